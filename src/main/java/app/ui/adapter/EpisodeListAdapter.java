/*
 * Feeds a RecyclerView for a show's details screen as one flat list: a details header, an optional
 * highlight video, the selected series' episodes, then an extras title row and the extra videos.
 * The constructor pulls the highlight, episode and extra lists out of the details once.
 * `getItemCount`, `getItemViewType` and `onBindViewHolder` then share the same index arithmetic
 * over those lists, so changing one of them means changing the others to match.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcDetailsInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcEpisodeInfo;
import au.net.rentatia.iviewinternational.models.abc.details.AbcSelectedSeries;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.ui.EpisodeListView;
import au.net.rentatia.iviewinternational.ui.HighlightVideoView;
import au.net.rentatia.iviewinternational.ui.TopEpisodeDetailView;

import app.player.collection.CollectionMarker;
import app.ui.adapter.viewholder.EpisodeViewHolder;
import app.ui.adapter.viewholder.GenericViewHolder;
import app.ui.adapter.viewholder.HighlightVideoViewHolder;
import app.ui.adapter.viewholder.TopEpisodeViewHolder;

import java.util.List;
import java.util.Map;

@SuppressWarnings ({"unused", "RedundantSuppression"})
public class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final AbcDetailsInfo details;
  public Map<String, LocalVideoInfo> localVideos;
  public CollectionMarker actions;
  public ControlColorTheme colorTheme;
  public boolean skipHighlight;

  // These stay null when the details lack the embedded data, and `highlightEpisode` also stays
  // null when the highlight is not playable.
  @Nullable public AbcEpisodeInfo highlightEpisode = null;
  @Nullable public List<AbcEpisodeInfo> episodes = null;
  @Nullable public List<AbcEpisodeInfo> extras = null;


  public EpisodeListAdapter (@NonNull final AbcDetailsInfo details,
                             final CollectionMarker actions,
                             final Map<String, LocalVideoInfo> localVideos,
                             final ControlColorTheme colorTheme,
                             final boolean skipHighlight) {
    super();

    this.details = details;
    this.actions = actions;
    this.localVideos = localVideos;
    this.colorTheme = colorTheme;
    this.skipHighlight = skipHighlight;

    if (this.details.getEmbedded() != null)
    {
      if (this.details.getEmbedded().getHighlightVideo() != null &&
          this.details.getEmbedded().getHighlightVideo().isPlayable()) {
        // A highlight that is not playable is dropped here, so it is never counted or shown.
        highlightEpisode = this.details.getEmbedded().getHighlightVideo();
      }

      final AbcSelectedSeries selectedSeries = this.details.getEmbedded().getSelectedSeries();
      if (selectedSeries != null && selectedSeries.getEmbedded() != null) {

        if (selectedSeries.getEmbedded().getVideoEpisodes() != null) {
          this.episodes = selectedSeries.getEmbedded().getVideoEpisodes();
        }

        if (selectedSeries.getEmbedded().getVideoExtras() != null) {
          this.extras = selectedSeries.getEmbedded().getVideoExtras();
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    int itemCount = 1; // Details view

    if (this.details.getEmbedded() != null) {

      if (!skipHighlight && highlightEpisode != null ) ++itemCount;

      // Episodes and extras are counted only when the type is exactly "series"; any other type
      // shows just the header and possibly the highlight.
      if ("series".equals(details.getType())) {
        if (episodes != null && !episodes.isEmpty()) itemCount += episodes.size();
        // The added 1 is the extras title row. For example, a highlight, 3 episodes and 2 extras
        // give 1 + 1 + 3 + 2 + 1 = 8 rows.
        if (extras != null && !extras.isEmpty()) itemCount += extras.size() + 1;
      }
    }

    return itemCount;
  }

  @Override
  public int getItemViewType (final int index) {
    if (index == 0) return 0; // Details view
    if (!skipHighlight && index == 1 && highlightEpisode != null ) return 1; // Highlight view
    // Episode rows take the indices after the header and the optional highlight: with a shown
    // highlight and 3 episodes, indices 2 to 4 return 2.
    if (episodes != null && index <= (episodes.size() + (!skipHighlight && highlightEpisode != null ? 1 : 0)) && index > (!skipHighlight && highlightEpisode != null ? 1 : 0)) return 2; // Other episodes
    // The title row sits just before the extras at the end of the list. In the 8-row example it is
    // index 5, and indices 6 and 7 fall through to 4.
    if (extras != null && index == getItemCount() - extras.size() - 1) return 3; // Extra title
    return 4; // Extra videos
  }

  @Override
  public void onBindViewHolder (@NonNull final RecyclerView.ViewHolder holder, final int index)
  {
    // Uses the same highlight test as `getItemCount`, so the offsets below line up with the
    // counted rows; `skipHighlight` hides the row even when `highlightEpisode` is set.
    boolean hasHighlight = !skipHighlight && highlightEpisode != null;

    switch (getItemViewType(index)) {
      // The header is bound with the highlight's local video entry even when `skipHighlight` hides
      // the highlight row.
      case 0 : ((TopEpisodeViewHolder) holder).detailView.bind(details, highlightEpisode != null ? localVideos.get(highlightEpisode.getHouseNumber()) : null); break;

      case 1 : {
          ((HighlightVideoViewHolder) holder).videoView.bindDetails(details, localVideos.get(highlightEpisode.getHouseNumber()));
          break;
      }

      case 2 : {
          // Subtracts the header and the optional highlight: index 2 with a shown highlight gives
          // episode 0.
          int position = index - ((hasHighlight ? 2 : 1));
          ((EpisodeViewHolder)holder).bindEpisode(episodes.get(position), localVideos.get(episodes.get(position).getHouseNumber()));
          break;
      }

      case 3 :
        // Nothing to do here, extra title will be static
        break;

      case 4 : {
          // Subtracts the episodes, the header, the optional highlight and the title row. In the
          // 8-row example, index 6 gives 6 - 3 - 2 - 1 = 0, the first extra.
          int position = index - (episodes != null ? episodes.size() : 0) - (hasHighlight ? 2 : 1) - 1;
          ((EpisodeViewHolder)holder).bindEpisode(extras.get(position), localVideos.get(extras.get(position).getHouseNumber()));
          break;
      }
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (@NonNull final ViewGroup parent, int viewType)
  {
    switch (viewType)
    {
      case 0 : {
        TopEpisodeDetailView detailView = new TopEpisodeDetailView(parent.getContext(), actions, colorTheme);
        return new TopEpisodeViewHolder(detailView);
      }

      case 1 : {
        HighlightVideoView videoView = new HighlightVideoView(parent.getContext(), actions, colorTheme);
        return new HighlightVideoViewHolder(videoView);
      }

      case 2 :
      {
        EpisodeListView listView = new EpisodeListView(parent.getContext(), actions, colorTheme);
        return new EpisodeViewHolder(listView);
      }

      case 3 :
      {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_extra_title, null);
        return new GenericViewHolder(view);
      }
    }

    // Type 4, and any type not matched above, gets an episode row; the extra videos use this same
    // view.
    EpisodeListView listView = new EpisodeListView(parent.getContext(), actions, colorTheme);
    return new EpisodeViewHolder(listView);
  }
}
