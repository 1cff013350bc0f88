/*
 * Links for an episode or series: a list of category links, plus single AbcHref links for
 * deeplink, highlight video, self, series and show. All six getters are marked @Nullable, so
 * callers should check each before use.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.abc.AbcHref;

import java.util.List;

public class AbcEpisodeLinks
{
    public @Nullable List<AbcHref> categories;
    public AbcHref deeplink;
    public        @Nullable AbcHref highlightVideo;
    public AbcHref self;
    public @Nullable AbcHref series;
    public @Nullable AbcHref show;

    @Nullable
    public List<AbcHref> getCategories()
    {
        return categories;
    }

    @Nullable
    public AbcHref getDeeplink()
    {
        return deeplink;
    }

    @Nullable
    public AbcHref getHighlightVideo()
    {
        return highlightVideo;
    }

    @Nullable
    public AbcHref getSelf()
    {
        return self;
    }

    @Nullable
    public AbcHref getSeries()
    {
        return series;
    }

    @Nullable
    public AbcHref getShow()
    {
        return show;
    }
}
