/*
 * Sends screen views, launches and media events to Firebase Analytics as named events, with
 * parameter bundles built from the module's common arguments. Screen views are remembered so that
 * later media events which ask for it also carry the last screen's parameters. Media events go to
 * trackEvent when they name an event, and always go to a playback listener chosen by
 * config.debugOnly. Each logged event passes through logFirebaseEvent, which stamps the user id,
 * can write a debug line, and lowercases the event key.
 */
package app.analytics

import android.app.Application
import android.os.Bundle
import android.util.Log
import app.analytics.plugins.config.GtmModuleConfig
import app.analytics.plugins.hooks.AppLaunchListener
import app.analytics.plugins.hooks.ConfigListener
import app.analytics.plugins.hooks.DeepLinkListener
import app.analytics.plugins.hooks.ExitListener
import app.analytics.plugins.hooks.MediaListener
import app.analytics.plugins.hooks.MediaTracker
import app.analytics.plugins.hooks.ScreenViewListener
import app.analytics.plugins.hooks.SearchListener
import app.analytics.plugins.hooks.StateListener
import app.analytics.plugins.hooks.TimingListener
import app.analytics.schema.EventName
import app.analytics.schema.event.ArticleEvent
import app.analytics.schema.event.MediaEvent
import app.analytics.schema.event.PageEvent
import app.channel.enummap.MediaGtmArgs
import app.player.progress.MediaEventListener
import app.playback.enummap.MilestoneTracker
import app.playback.enummap.PlaybackEventReporter
import app.tracking.tag.TagListener
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import org.json.JSONObject

class FirebaseTracker(config: GtmModuleConfig, application: Application) : BaseTracker(config, application), ScreenViewListener, AppLaunchListener, MediaTracker, MediaListener, DeepLinkListener, SearchListener, ExitListener, TimingListener, StateListener, ConfigListener, TagListener {

    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(application.applicationContext)
    // Written on the hub's worker threads and read on the caller's thread by media events.
    @Volatile
    private var currentScreen: PageEvent? = null
    /**
     * Debug-only configs get a MilestoneTracker and all others get a PlaybackEventReporter;
     * trackMedia passes every media event to this listener.
     */
    private val mediaTrackers: MediaEventListener = if (config.debugOnly) {
        MilestoneTracker(this)
    } else {
        PlaybackEventReporter(this)
    }

    /**
     * The tag comes from the companion so it can be read without an instance, and BaseTracker's
     * init can call it safely.
     */
    override fun getTag() = getTagName()

    companion object {
        fun getTagName() = "c"
    }

    override fun trackScreenView(screenViewArgs: PageEvent) {
        val bundle = screenViewArgs.buildArgs(config.commonArgs)
        logFirebaseEvent(EventName.SCREEN_VIEW, bundle)
        // This is set after logging, so media events with includeScreenViewArgs pick up the most
        // recent screen.
        currentScreen = screenViewArgs
    }

    override fun trackAppLaunch(args: ArticleEvent) {
        logFirebaseEvent(EventName.ARTICLE_VIEW, args.buildArgs(config.commonArgs))
    }

    override fun trackMedia(mediaArgs: MediaEvent) {
        // Only a MediaEvents value with a non-null event is logged here; every MediaEvent still
        // reaches mediaTrackers.
        if (mediaArgs is MediaEvent.MediaEvents) mediaArgs.event?.let { trackEvent(it, mediaArgs.gtmArgs) }
        mediaTrackers.onMediaEvent(mediaArgs)

    }

    fun trackEvent(event: EventName, eventArgs: MediaGtmArgs?) {

        // Built from the common args, then event args, then screen args; each putAll overwrites
        // matching keys, so later sources win.
        val bundle = Bundle(config.commonArgs.args)
        eventArgs?.let {
            bundle.putAll(it.buildArgs(config.commonArgs))
        }
        if (eventArgs != null && eventArgs.includeScreenViewArgs) {
            currentScreen?.run {
                bundle.putAll(this.buildArgs(config.commonArgs))
            }
        }
        logFirebaseEvent(event, bundle)
    }

    fun logFirebaseEvent(event: EventName, parameters: Bundle) {
        // This runs on every event, overwrites any u_userid already present and changes the
        // caller's bundle.
        parameters.putString("u_userid", "guest")
        // The debug line is the key, a space and the JSON object of the parameters, logged under
        // tag "c"; LogParserPlugin's pattern captures these two parts.
        if (config.debugEnabled) {
            val argsOut = JSONObject()
            for (key in parameters.keySet()) {
                argsOut.put(key, parameters.get(key))
            }
            val sb = StringBuilder().apply {
                append(event.key)
                append(' ')
                append(argsOut.toString())
            }
            Log.d(getTag(), sb.toString())
        }
        // The debug line shows the key unchanged, while Firebase receives it lowercased with
        // Locale.US so the result does not depend on the device locale.
        firebase.logEvent(event.key.lowercase(Locale.US), parameters)
    }
}
