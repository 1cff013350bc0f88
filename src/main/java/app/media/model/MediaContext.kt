/*
 * Holds mutable playback context: media and play type, channel, connectivity, caption,
 * audio-description and casting flags, stream type, quality and buffering figures. equals,
 * hashCode and toString are written by hand over all thirteen properties in the same order, so two
 * instances are equal exactly when every property matches. Because every property is a var, an
 * instance used as a hash key or set member must not change while stored.
 */
package app.media.model

/**
 * streamType is a plain string, not the StreamType enum, so any text is accepted.
 */
class MediaContext(

    var mediaType: MediaType?,
    var playType: PlayType?,
    var channel: String?,
    var isOffline: Boolean,
    var isMetered: Boolean,
    var isCaptionsOn: Boolean,
    var isAudiodescOn: Boolean,
    var isChromecastActive: Boolean,
    var isAirplayActive: Boolean,
    var streamType: String?,
    var qualityProfile: QualityProfile?,
    var timeSpentBufferingInitial: Int,
    var percentTimeSpentBuffering: Int
) {

    /**
     * Nullable properties start as null, flags as false and buffering figures as 0.
     */
    constructor() : this(
        null,
        null,
        null,
        false,
        false,
        false,
        false,
        false,
        false,
        null,
        null,
        0,
        0
    )

    /**
     * A new property must also be added to hashCode and toString, or equal instances could hash or
     * print differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so only MediaContext instances get past this check.
        if (other !is MediaContext) return false

        if (mediaType != other.mediaType) return false
        if (playType != other.playType) return false
        if (channel != other.channel) return false
        if (isOffline != other.isOffline) return false
        if (isMetered != other.isMetered) return false
        if (isCaptionsOn != other.isCaptionsOn) return false
        if (isAudiodescOn != other.isAudiodescOn) return false
        if (isChromecastActive != other.isChromecastActive) return false
        if (isAirplayActive != other.isAirplayActive) return false
        if (streamType != other.streamType) return false
        if (qualityProfile != other.qualityProfile) return false
        if (timeSpentBufferingInitial != other.timeSpentBufferingInitial) return false
        if (percentTimeSpentBuffering != other.percentTimeSpentBuffering) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next property's hash, with
        // null and false as 0 and true as 1; Int overflow wraps. For the no-arg instance every
        // term is 0, so the hash is 0.
        val result = (mediaType?.hashCode() ?: 0)
            .times(31).plus(playType?.hashCode() ?: 0)
            .times(31).plus(channel?.hashCode() ?: 0)
            .times(31).plus(if (isOffline) 1 else 0)
            .times(31).plus(if (isMetered) 1 else 0)
            .times(31).plus(if (isCaptionsOn) 1 else 0)
            .times(31).plus(if (isAudiodescOn) 1 else 0)
            .times(31).plus(if (isChromecastActive) 1 else 0)
            .times(31).plus(if (isAirplayActive) 1 else 0)
            .times(31).plus(streamType?.hashCode() ?: 0)
            .times(31).plus(qualityProfile?.hashCode() ?: 0)
            .times(31).plus(timeSpentBufferingInitial)
            .times(31).plus(percentTimeSpentBuffering)
        return result
    }

    override fun toString(): String {
        // Enums print their constant names, e.g. mediaType=VIDEO rather than "video"; the no-arg
        // instance starts "MediaContextData(mediaType=null, playType=null".
        return StringBuilder().append("MediaContextData(mediaType=").append(mediaType)
            .append(", playType=").append(playType)
            .append(", channel=").append(channel)
            .append(", isOffline=").append(isOffline)
            .append(", isMetered=").append(isMetered)
            .append(", isCaptionsOn=").append(isCaptionsOn)
            .append(", isAudiodescOn=").append(isAudiodescOn)
            .append(", isChromecastActive=").append(isChromecastActive)
            .append(", isAirplayActive=").append(isAirplayActive)
            .append(", streamType=").append(streamType)
            .append(", qualityProfile=").append(qualityProfile)
            .append(", timeSpentBufferingInitial=").append(timeSpentBufferingInitial)
            .append(", percentTimeSpentBuffering=").append(percentTimeSpentBuffering)
            .append(")")
            .toString()
    }
}
