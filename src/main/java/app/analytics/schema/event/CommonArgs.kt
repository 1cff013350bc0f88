/*
 * Builds the bundle of fields shared by every event once, at construction. The first init block
 * fixes brand and channel and stores the platform. The second reads those fields to fill args, so
 * the two blocks must keep this order. BaseEvent.buildArgs copies args and lays the event's own
 * params over the copy.
 */
package app.analytics.schema.event

import android.os.Bundle
import androidx.core.os.bundleOf
import app.analytics.schema.AppKey
import app.analytics.schema.Brand
import app.analytics.schema.ContentKey
import app.analytics.schema.Environment
import app.analytics.schema.Platform
import app.analytics.schema.SystemKey
import app.analytics.schema.UserKey
import app.channel.enummap.Brand as AppProduct
import app.media.model.SourceSystem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The common fields, added onto every event.
 *
 */
class CommonArgs(
    platformValue: Platform,
    val appVersion: String,
    appVersionCode: String,
    val environment: Environment,
) {

    val brand: Brand

    /**
     * The source + service of media content
     */
    val channel: SourceSystem?

    val platform: Platform

    init {
        // brand and content source are fixed
        this.brand = Brand.IVIEW_INTERNATIONAL
        this.channel = SourceSystem.IVIEW;
        this.platform = platformValue
    }

    /**
     * A bundle of the common parameters that are appended onto the event.
     *
     */
    val args: Bundle

    init {
        // Maps the fixed brand to a product; its code is sent as the generator name and its label
        // as the app name.
        val product = AppProduct.fromApp(brand)

        args = bundleOf(
            SystemKey.PLATFORM.key to platform.key,
            SystemKey.ENVIRONMENT.key to environment.key,
            SystemKey.GENERATOR_NAME.key to product.code,
            SystemKey.GENERATOR_VERSION.key to appVersion,
            AppKey.APP_NAME.key to product.label,
            AppKey.APP_VERSION.key to appVersion,
            UserKey.TIMEZONE.key to timezoneOffset()
        )

        // channel is set to IVIEW above, so CONTENT_SOURCE is written here.
        channel?.let {
            args.putString(
                ContentKey.CONTENT_SOURCE.key,
                it.code,
            )
        }
    }

    /**
     * Return the device's UTC offset formatted as e.g. +10:00
     */
    private fun timezoneOffset(): String {
        val gmtCalendar = Calendar.getInstance(
            TimeZone.getTimeZone("GMT"),
            Locale.getDefault()
        )
        // The formatter uses the device's default zone, so the GMT calendar only supplies the
        // current instant and the output is the local offset.
        val localDateFormat = SimpleDateFormat("Z")
        val tmz = localDateFormat.format(gmtCalendar.time)
        // Z yields e.g. +1000, split after sign and hours into +10:00; -0530 becomes -05:30.
        return tmz.substring(0, 3) + ":" + tmz.substring(3, 5)
    }
}
