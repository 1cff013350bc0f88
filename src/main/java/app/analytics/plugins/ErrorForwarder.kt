/*
 * Turns each error it receives into a Result.Failure and hands it to the hub's trackCrash.
 */
package app.analytics.plugins

import app.analytics.schema.result.Result
import io.reactivex.functions.Consumer

class ErrorForwarder(private val hub: PluginHub) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        hub.trackCrash(Result.Failure(t))
    }
}
