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
     * These six keys are the only ones putParam accepts on an ArticleEvent. The article id is sent
     * as d_id and the launch source as d_launch_source, e.g. "user" for a direct entry.
     */
    init {
        addKeys(ContentKey.TITLE, ContentKey.URI, ContentKey.CONTENT_TYPE, EventKey.SCREEN_TYPE, ContentKey.LAUNCH_SOURCE, ContentKey.ID)
        putParam(ContentKey.ID, articleId)
        putParam(ContentKey.LAUNCH_SOURCE, launchSource.value)
    }
}
