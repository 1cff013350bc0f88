/*
 * Holds the embedded parts of a details record: the highlight video, the selected series and the
 * list of series. Each getter may return null. AbcDetailsInfo.isLive reads the highlight video's
 * type from here.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import java.util.List;

public class AbcEmbedded
{
    public AbcEpisodeInfo    highlightVideo;
    public AbcSelectedSeries selectedSeries;
    public List<AbcSeriesInfo> seriesList;

    @Nullable
    public AbcEpisodeInfo getHighlightVideo()
    {
        return highlightVideo;
    }

    @Nullable
    public AbcSelectedSeries getSelectedSeries()
    {
        return selectedSeries;
    }

    @Nullable
    public List<AbcSeriesInfo> getSeriesList()
    {
        return seriesList;
    }
}
