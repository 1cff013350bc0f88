/*
 * Runs backgroundAction when the observed lifecycle reaches ON_STOP and foregroundAction on
 * ON_START.
 */
package au.net.rentatia.analytics.abcanalyticslibrary.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppVisibilityObserver : LifecycleObserver {

    /**
     * Both lambdas are lateinit, so they must be set before the first start or stop event, or that
     * event throws. Their return values are ignored.
     */
    lateinit var backgroundAction: () -> Any
    lateinit var foregroundAction: () -> Any

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        backgroundAction()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        foregroundAction()
    }


}
