package app.tracking.tag

/**
 * Container parameterised by the tag manager type [GTM].
 */
interface TagContainer<GTM>
