package app.analytics.schema.event

/**
 * Navigation link of a Play event. No field is read yet, so it carries nothing.
 */
class NavigationMetadata
