/*
 * Passes each tracking call to the enabled plugins in pluginsList that implement the matching
 * listener interface. Screen-view and app-launch calls go through runInBackground onto the pool
 * built by createWorkers. Media calls run on the caller's thread, and crash reports run on the
 * pool with their own errors only logged. Each chain then subscribes to readySubject, so it stays
 * open until startup emits and completes. Setup must assign pluginsList and ioScheduler before
 * tracking calls are made, and dispatch failures are routed back into trackCrash.
 */
package app.analytics.plugins

import android.util.Log
import app.analytics.plugins.hooks.AppLaunchListener
import app.analytics.plugins.hooks.ConfigListener
import app.analytics.plugins.hooks.CrashListener
import app.analytics.plugins.hooks.DeepLinkListener
import app.analytics.plugins.hooks.EventListener
import app.analytics.plugins.hooks.ExitListener
import app.analytics.plugins.hooks.LifecycleListener
import app.analytics.plugins.hooks.MediaListener
import app.analytics.plugins.hooks.MediaTracker
import app.analytics.plugins.hooks.PageViewListener
import app.analytics.plugins.hooks.PrivacyListener
import app.analytics.plugins.hooks.ScreenViewListener
import app.analytics.plugins.hooks.SearchListener
import app.analytics.plugins.hooks.ShutdownListener
import app.analytics.plugins.hooks.StateListener
import app.analytics.plugins.hooks.TimingListener
import app.analytics.plugins.hooks.UserListener
import app.analytics.schema.event.ArticleEvent
import app.analytics.schema.event.MediaEvent
import app.analytics.schema.event.PageEvent
import app.analytics.schema.result.Result
import app.analytics.BaseTracker
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executors

open class PluginHub : AppLaunchListener,
    MediaTracker, CrashListener,
    LifecycleListener, PageViewListener, ConfigListener, StateListener, ShutdownListener,
    MediaListener, UserListener, TimingListener, EventListener, PrivacyListener,
    ScreenViewListener, DeepLinkListener, SearchListener, ExitListener {

    /**
     * Assigned by setupPlugins. Every dispatch loop reads it, so a call made before that throws
     * UninitializedPropertyAccessException inside the chain.
     */
    lateinit var pluginsList: Collection<BaseTracker>
    /**
     * Built by createWorkers. trackCrash and runInBackground subscribe on it.
     */
    lateinit var ioScheduler : Scheduler
    /**
     * Emits true once and then completes when startup ends. As a PublishSubject it replays
     * nothing, so a chain that subscribes later sees only onComplete.
     */
    val readySubject = PublishSubject.create<Boolean>()

    /**
     * Wraps a fixed pool of initialSize threads as a scheduler. AnalyticsManager passes 5, so at
     * most five tasks on ioScheduler run at the same time.
     */
    fun createWorkers(initialSize: Int) {
        val executor = Executors.newFixedThreadPool(initialSize)
        ioScheduler = Schedulers.from(executor)
    }



    /**
     * The loop runs on a pool thread. An exception from one plugin stops it, skips the remaining
     * plugins and goes to trackCrash.
     */
    override fun trackScreenView(args: PageEvent) {
        runInBackground(
            Runnable {
                pluginsList
                    .forEach { plugin ->
                        if (plugin is ScreenViewListener && plugin.enabled) {
                            plugin.trackScreenView(args)
                        }
                    }

            }
        )
    }

    override fun trackAppLaunch(args: ArticleEvent) {
        runInBackground(AppLaunchTask(this, args))
    }

    /**
     * A named Runnable doing the same filtered dispatch for launch events. It reads
     * hub.pluginsList when it runs, not when it is built.
     */
    class AppLaunchTask(private val hub: PluginHub, private val args: ArticleEvent) :
        Runnable {
        override fun run() {
            hub.pluginsList.forEach { plugin ->
                if (plugin is AppLaunchListener && plugin.enabled) {
                    plugin.trackAppLaunch(args)
                }
            }

        }
    }



    /**
     * Without subscribeOn, the plugin loop runs on the caller's thread. Errors go through
     * ErrorForwarder to trackCrash, and ResultIgnorer drops the readiness value.
     */
    override fun trackMedia(args: MediaEvent) {
        Completable.fromRunnable { pluginsList.forEach { analytic ->
                if (analytic is MediaListener && analytic.enabled) analytic.trackMedia(args)
            }
            }.andThen(readySubject)
            .subscribe(ResultIgnorer, ErrorForwarder(this))
    }

    /**
     * The failure is logged here first. A failure while passing it on is only logged, so it never
     * comes back to trackCrash.
     */
    override fun trackCrash(args: Result) {
        if (args is Result.Failure) Log.e("PluginHub", "Tracker failure", args.exception)
        // Only a Result.Failure is logged. Other Result values reach the CrashListener plugins
        // alone.
        Completable.fromRunnable {
                pluginsList.forEach { plugin ->
                    if (plugin is CrashListener && plugin.enabled) {
                        plugin.trackCrash(args)
                    }
                }
            }.andThen(readySubject)
            .subscribeOn(ioScheduler)
            .subscribe(StartupResultIgnorer, Consumer<Throwable> { t -> Log.e("PluginHub", "Crash tracking failed", t) })
    }

    /**
     * Discards the true emitted by readySubject, since these chains are kept only for their side
     * effects.
     */
    private object StartupResultIgnorer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
        }
    }

    /**
     * The runnable runs before readySubject is subscribed, so the work is not held until startup;
     * only the chain's completion waits. Errors from either part become a Result.Failure for
     * trackCrash.
     */
    fun runInBackground(runnable: Runnable) {
        Completable.fromRunnable(runnable)
            .andThen(readySubject)
            .subscribeOn(ioScheduler)
            .subscribe(StartupResultIgnorer, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    trackCrash(Result.Failure(t))
                }
            })
    }
}
