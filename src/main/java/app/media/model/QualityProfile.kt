/*
 * Quality levels; labels are private, so callers see only constant names.
 */
package app.media.model

enum class QualityProfile(private val label: String) {
    LOW("Low"),
    MEDIUM("Medium"),
    HIGH("High")
}
