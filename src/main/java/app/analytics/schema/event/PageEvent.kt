/*
 * Page-view analytics event built on BaseEvent. It registers content keys when it is constructed,
 * then adds the title, uri, content type label and screen type to the bundle the base class
 * builds.
 */
package app.analytics.schema.event

import android.os.Bundle
import app.analytics.schema.ContentKey
import app.analytics.schema.EventKey
import app.media.model.ContentType

open class PageEvent(
        name: String,
        val title: String,
        group: String,
        val uri: String,
        duration: Double,
        channel: String?,
        var screenType: String,
        var contentType: ContentType) : BaseEvent() {

    /**
     * Runs for every instance, including those of subclasses, since the class is open.
     */
    init {
        addKeys(
                ContentKey.CANONICAL_URL,
                ContentKey.ID,
                ContentKey.PROGRAM_ID,
                ContentKey.PROGRAM_NAME,
                ContentKey.SERIES_ID,
                ContentKey.SERIES_NAME
        )
    }

    override fun buildArgs(commonArgs: CommonArgs): Bundle {
        // The base bundle is built first, so these puts replace any entries with the same keys.
        return super.buildArgs(commonArgs).apply {
            putString(ContentKey.TITLE.key, title)
            putString(ContentKey.URI.key, uri)
            // screenType and contentType are vars, so the bundle gets whatever they hold at the
            // time buildArgs is called.
            putString(ContentKey.CONTENT_TYPE.key, contentType.label)
            putString(EventKey.SCREEN_TYPE.key, screenType)
        }
    }
}
