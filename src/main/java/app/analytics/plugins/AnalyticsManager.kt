/*
 * Builds tracker plugins from module configs, installs them as the hub's pluginsList and then
 * marks startup as ready. initialize must run first. It creates the five-thread pool, resolves the
 * Application and runs setupPlugins, which assigns the list and then fires readySubject through
 * completeStartup.
 */
package app.analytics.plugins

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.VisibleForTesting
import app.analytics.plugins.config.GtmModuleConfig
import app.analytics.plugins.config.ModuleConfig
import app.media.model.LogParserPlugin
import app.analytics.BaseTracker
import app.analytics.FallbackTracker
import io.reactivex.Completable

object AnalyticsManager : PluginHub() {

    /**
     * This object, as a static field for Java callers such as AnalyticsTracker.
     */
    @JvmField
    val pluginHub: PluginHub = this

    @JvmStatic
    fun initialize(
        context: Context,
        configList: Collection<ModuleConfig>
    ) {
        createWorkers(5)
        val application: Application = resolveApplication(context)

        // There is no subscribeOn, so the callable runs on the calling thread during subscribe,
        // and the plugins are installed by the time initialize returns.
        Completable.fromCallable { setupPlugins(configList, application) }
            .subscribe()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun completeStartup() {
        // Signal the end of startup to every subscriber of the ready subject
        readySubject.onNext(true)
        readySubject.onComplete()
    }

    fun setupPlugins(configs: Collection<ModuleConfig>, application: Application) {
        // This is a HashSet, so equal trackers are kept only once, and the dispatch order need not
        // follow the config order.
        val plugins = HashSet<BaseTracker>()
        val gtmParsers = ArrayList<LogParserPlugin>()

        configs.forEach { config ->
            config.createPlugin(application).let { tracker ->
                plugins.add(tracker)
                if (tracker !is FallbackTracker) {
                    // Any config whose tracker is not a FallbackTracker must be a GtmModuleConfig,
                    // or this cast throws ClassCastException.
                    config as GtmModuleConfig
                    gtmParsers.add(
                        LogParserPlugin(AnalyticsVendor.GTM)
                    )
                }
            }
        }

        this.pluginsList = plugins
        completeStartup()
    }

    /**
     * For a context that is not an Activity, applicationContext must be an Application, or the
     * cast throws.
     */
    fun resolveApplication(context: Context): Application = when (context) {
        is Activity -> context.application
        else -> context.applicationContext as Application
    }

}
