/*
 * Details record for one title: descriptive fields, participants, status and social links. It also
 * holds an _embedded block with the highlight video and series, and an _links block;
 * SerializedName maps both underscored keys. The getters only return fields, apart from the static
 * isLive, which derives live state from the status and then from the embedded highlight video.
 * captions and episodeCount are primitives, so when unset they read false and 0 rather than null.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbcDetailsInfo
{
    public String availability;
    public boolean captions;
    public String description;
    public String displayTitle;
    public int episodeCount;
    public String id;
    public List<AbcParticipants> participants;
    public String slug;
    public String thumbnail;
    public String title;
    public String type;
    /**
     * Can be null, so any path through embedded to the highlight video or series must check each
     * level, as isLive does.
     */
    @SerializedName("_embedded")
    @Nullable
    public AbcEmbedded embedded;
    @SerializedName("_links")
    @Nullable
    public AbcEpisodeLinks links;

    public AbcSocialLink socialLinks;

    public AbcStatus status;

    /**
     * True when the status title equals "live" in any letter case, for example "LIVE". Otherwise
     * true when the embedded highlight video's type equals "livestream". The status is checked
     * first. The status, its title, embedded, the highlight video and its type may each be null.
     * abcResultData itself must not be null. toLowerCase uses the default locale.
     */
    public static boolean isLive(AbcDetailsInfo abcResultData)
    {
        // For example, status title "LIVE" returns true without reading embedded. Status title
        // "Upcoming" still falls through to the second test, so highlight type "LiveStream" gives
        // true. The match is exact after lowering case, so a title such as "live now" does not
        // count. Each getter is called again at every step, which works because the getters return
        // fields without side effects.
        return (abcResultData.getStatus() != null && abcResultData.getStatus().getTitle() != null
                    && abcResultData.getStatus().getTitle().toLowerCase().equals("live")) || (abcResultData.getEmbedded() != null
                                                                                                  && abcResultData.getEmbedded().getHighlightVideo() != null
                                                                                                  && abcResultData.getEmbedded().getHighlightVideo().getType() != null && abcResultData.getEmbedded()
                                                                                                                                                                             .getHighlightVideo()
                                                                                                                                                                             .getType()
                                                                                                                                                                             .toLowerCase()
                                                                                                                                                                             .equals("livestream"));
    }

    @Nullable
    public String getAvailability()
    {
        return availability;
    }

    public boolean getCaptions()
    {
        return captions;
    }

    @Nullable
    public String getDescription()
    {
        return description;
    }

    @Nullable
    public String getDisplayTitle()
    {
        return displayTitle;
    }

    @Nullable
    public AbcEmbedded getEmbedded()
    {
        return embedded;
    }

    public int getEpisodeCount()
    {
        return episodeCount;
    }

    @Nullable
    public String getId()
    {
        return id;
    }

    @Nullable
    public AbcEpisodeLinks getLinks()
    {
        return links;
    }

    @Nullable
    public List<AbcParticipants> getParticipants()
    {
        return participants;
    }

    @Nullable
    public String getSlug()
    {
        return slug;
    }

    @Nullable
    public AbcSocialLink getSocialLinks()
    {
        return socialLinks;
    }

    @Nullable
    public AbcStatus getStatus()
    {
        return status;
    }

    @Nullable
    public String getThumbnail()
    {
        return thumbnail;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }

    @Nullable
    public String getType()
    {
        return type;
    }
}
