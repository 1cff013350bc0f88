/*
 * One episode or video entry: descriptive strings, duration as an int and as display text, a
 * captions flag, participants, status, and an _links block mapped by SerializedName. It serves as
 * the highlight video in AbcEmbedded and fills the episode and extras lists of AbcVideoEpisodes.
 * The getters return fields unchanged.
 */
package au.net.rentatia.iviewinternational.models.abc.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbcEpisodeInfo
{
    public String availability;
    public boolean captions;
    public String classification;
    public String description;
    public String displayDuration;
    public String displayTitle;
    /**
     * A plain int with no unit stated here; it reads 0 when unset, and displayDuration holds the
     * separate text form.
     */
    public int duration;
    public String highlightTitle;
    public String houseNumber;
    public List<AbcParticipants> participants;
    public String showTitle;
    public String thumbnail;
    public String title;
    /**
     * When this entry is the highlight video, AbcDetailsInfo.isLive compares this value with
     * "livestream", ignoring case.
     */
    public String type;
    /**
     * Starts true, so an entry counts as playable until something sets it false. Gson builds
     * objects through an available no-argument constructor, so JSON without this key leaves it
     * true.
     */
    public boolean playable = true;
    @SerializedName("_links")
    @Nullable
    public AbcEpisodeLinks links;

    public AbcStatus status;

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
    public String getClassification()
    {
        return classification;
    }

    @Nullable
    public String getDescription()
    {
        return description;
    }

    @Nullable
    public String getDisplayDuration()
    {
        return displayDuration;
    }

    @Nullable
    public String getDisplayTitle()
    {
        return displayTitle;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getHighlightTitle()
    {
        return highlightTitle;
    }

    @Nullable
    public String getHouseNumber()
    {
        return houseNumber;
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
    public String getShowTitle()
    {
        return showTitle;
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

    public boolean isPlayable()
    {
        return playable;
    }
}
