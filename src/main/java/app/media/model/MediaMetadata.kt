/*
 * Normalises loosely typed media fields into a model whose text properties are never null. Missing
 * strings become empty, the duration text is parsed to a number, and the access method string is
 * matched to a ClientPlatform. Every property stays mutable after construction, so later writes
 * are held only by the Kotlin types, not by these rules.
 */
package app.media.model

/**
 * Every String property is non-null: null arguments become "". duration stays nullable.
 */
class MediaMetadata(
    title: String?, id: String?,
    href: String?, durationtext: String?, housenumber: String?,
    seriestitle: String?, rating: String?, channel: String?, livestream: Boolean,
    date: String?, category: String?,
    sourceSystem: SourceSystem?, contentType: ContentType?, accessMethod: String?
) {
    var title: String
    var id: String
    var href: String
    var duration: Float?
    var seriesHouseNumber: String
    var seriesTitle: String
    var rating: String
    var channel: String
    var isLiveStream: Boolean
    var date: String
    var category: String
    /**
     * Nullable by type, yet init always gives it a platform, APP when nothing matches.
     */
    var accessMethod: ClientPlatform?
    var sourceSystem: SourceSystem? = sourceSystem
    var contentType: ContentType? = contentType

    init {

        this.title = title ?: ""
        this.id = id ?: ""
        this.href = href ?: ""
        duration = 0F
        // A null durationtext leaves duration null, not 0. Text that fails to parse gives 0F. For
        // example, "90.5" gives 90.5f and "abc" gives 0F.
        try {
            duration = durationtext?.toFloat()
        } catch (e: NumberFormatException) {
            duration = 0F
        }

        seriesHouseNumber = housenumber ?: ""
        seriesTitle = seriestitle ?: ""
        this.rating = rating ?: ""
        this.channel = channel ?: ""
        isLiveStream = livestream
        this.date = date ?: ""
        this.category = category ?: ""
        // An accessMethod that matches no platform label, "" included, gives APP, so toString
        // prints "App".
        this.accessMethod = ClientPlatform.values().firstOrNull { it.label == accessMethod } ?: ClientPlatform.APP
    }

    override fun toString(): String {
        // Fields print in a fixed order with title after channel; a null duration prints as
        // "null", and the access method prints its label.
        return StringBuilder().append("id: ").append(id)
            .append("; href: ").append(href)
            .append("; duration: ").append(duration.toString())
            .append("; seriesHouseNumber: ").append(seriesHouseNumber)
            .append("; series title: ").append(seriesTitle)
            .append("; rating: ").append(rating)
            .append("; channel: ").append(channel)
            .append("; title: ").append(title)
            .append("; isLiveStream: ").append(isLiveStream)
            .append("; date: ").append(date)
            .append("; category: ").append(category)
            .append("; accessMethod: ").append(accessMethod?.label)
            .toString()
    }
}
