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
     * These four keys are the only ones putParam accepts on an ArticleEvent.
     */
    init {
        addKeys(ContentKey.TITLE, ContentKey.URI, ContentKey.CONTENT_TYPE, EventKey.SCREEN_TYPE)
    }
}
