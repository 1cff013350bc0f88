/*
 * A no-op consumer that drops the readiness value at the end of trackMedia's chain.
 */
package app.analytics.plugins

import io.reactivex.functions.Consumer

object ResultIgnorer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {

    }
}
