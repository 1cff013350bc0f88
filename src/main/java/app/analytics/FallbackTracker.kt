/*
 * Minimal tracker that supplies a fixed tag for its preference key.
 */
package app.analytics

class FallbackTracker protected constructor() : BaseTracker(config = null!!, application = null!!) {

    override fun getTag() = "b"
}
