/*
 * Immutable group of strings describing one playable asset: identifiers, stream and caption
 * addresses, titles, type, warning, license and thumbnail. All nine fields are final and set once
 * by the constructor, so an instance can be passed around and serialized without being altered,
 * and the getters just return them. The static isLiveStream helper reads the type field to decide
 * whether the asset is a live stream.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Metadata for a playable asset.
 */
@Keep
public class AbcPlayableAssetInfo implements Serializable {
    public final String houseNumber;
    public final String url;
    public final String showTitle;
    public final String episodeTitle;
    public final String type;
    public final String warning;
    public final String license;
    public final String captionUrl;
    public final String thumbnail;

    public AbcPlayableAssetInfo(String houseNumber,
                                String url,
                                String showTitle,
                                String episodeTitle,
                                String type,
                                String warning,
                                String license,
                                String captionUrl,
                                String thumbnail) {
        this.houseNumber = houseNumber;
        this.url = url;
        this.showTitle = showTitle;
        this.episodeTitle = episodeTitle;
        this.type = type;
        this.warning = warning;
        this.license = license;
        this.captionUrl = captionUrl;
        this.thumbnail = thumbnail;
    }

    public String getCaptionUrl() {
        return captionUrl;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getLicense() {
        return license;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Compares with the literal first, so a null type yields false rather than throwing, but the
     * argument itself must not be null. Only the exact, case-sensitive value livestream counts.
     */
    public static boolean isLiveStream(AbcPlayableAssetInfo abcPlayableAssetInfo) {
        return "livestream".equals(abcPlayableAssetInfo.getType());
    }
}
