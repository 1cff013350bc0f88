package app.analytics.schema.event

import app.analytics.schema.ContentKey
import app.analytics.schema.EventKey
import app.media.model.EntryPoint

class ArticleEvent(
    articleId: String,
    launchSource: EntryPoint,
    timestamp: Long
) : BaseEvent() {

    /**
     * These five keys are the only ones putParam accepts on an ArticleEvent. The launch source is
     * sent as d_launch_source, e.g. "user" for a direct entry.
     */
    init {
        addKeys(ContentKey.TITLE, ContentKey.URI, ContentKey.CONTENT_TYPE, EventKey.SCREEN_TYPE, ContentKey.LAUNCH_SOURCE)
        putParam(ContentKey.LAUNCH_SOURCE, launchSource.value)
    }
}
