package app.analytics.schema.event

/**
 * Render context of a media event. No field is read yet, so it carries nothing.
 */
class ContentMetadata
