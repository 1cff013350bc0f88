/*
 * Backs a single-choice list with the tracks of one renderer and maps list rows to track options.
 * Rows use the platform's single-choice layout. Each label is either the Off string or a name the
 * selection helper builds from the track's first value.
 */
package app.home.player.core.tracks.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.net.rentatia.iviewinternational.R;

import app.player.tracks.PlayerTrackForwarder;

import lib.exo.wrapper.media.player.selection.TrackSelectionHelper;

import java.util.List;

/**
 * Rows of the track dialog: the tracks of one type, with an "Off" row first when hasOffRow is set, so
 * row i + 1 stands for track i.
 */
public class TrackChoiceAdapter extends BaseAdapter {
    public final TrackSelectionHelper trackSelectionHelper;
    public final List<PlayerTrackForwarder.TrackOption> tracks;
    public final boolean hasOffRow;

    public TrackChoiceAdapter(TrackSelectionHelper trackSelectionHelper, PlayerTrackForwarder forwarder, int trackType, boolean hasOffRow) {
        this.trackSelectionHelper = trackSelectionHelper;
        // The list is fetched once here; getCount and getItem read this reference and never fetch
        // again.
        this.tracks = forwarder.getTracks(forwarder.getRendererIndex(trackType));
        this.hasOffRow = hasOffRow;
    }

    @Override
    public int getCount() {
        // With three tracks and hasOffRow set, the list shows four rows.
        return tracks.size() + (hasOffRow ? 1 : 0);
    }

    @Override
    public PlayerTrackForwarder.TrackOption getItem(int position) {
        // The "Off" row has no track.
        int index = hasOffRow ? position - 1 : position;
        // With the Off row, position 0 gives index -1 and so null, and position 2 gives track 1;
        // getView uses that null to pick the Off label.
        return index >= 0 ? tracks.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text is always overwritten below, so no earlier
        // label survives.
        View view = convertView != null ? convertView
            : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.select_dialog_singlechoice, parent, false);
        PlayerTrackForwarder.TrackOption track = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(track == null
            ? parent.getContext().getString(R.string.trackOff) : trackSelectionHelper.buildTrackName(track.first));
        return view;
    }
}
