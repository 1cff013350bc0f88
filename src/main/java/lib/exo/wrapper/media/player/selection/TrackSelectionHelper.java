/*
 * Builds a human-readable track name from an ExoPlayer Format for a track list, joining the parts
 * it finds with commas.
 */
package lib.exo.wrapper.media.player.selection;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the label a track is listed under: its own label or its language, then its channel
 * count and bitrate when the format gives them.
 */
public class TrackSelectionHelper {

    @NonNull
    public String buildTrackName(@NonNull Format format) {
        List<String> parts = new ArrayList<>();
        // A label wins over the language, and the language "und" is skipped.
        if (!TextUtils.isEmpty(format.label)) {
            parts.add(format.label);
        } else if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            // The display name is given in the device's default locale, so "fr" reads "French" on
            // an English device.
            parts.add(new Locale(format.language).getDisplayLanguage());
        }
        if (format.channelCount != Format.NO_VALUE) {
            parts.add(format.channelCount + "ch");
        }
        if (format.bitrate != Format.NO_VALUE) {
            // The bitrate is in bits per second, so 128,000 shows as "0.13 Mbit/s". For example,
            // no label, language "fr", 2 channels and that bitrate give "French, 2ch, 0.13
            // Mbit/s".
            parts.add(String.format(Locale.US, "%.2f Mbit/s", format.bitrate / 1000000f));
        }
        if (parts.isEmpty()) {
            // A format with no label, language, channel count or bitrate falls back to its id, or
            // to an empty string.
            return format.id != null ? format.id : "";
        }
        return TextUtils.join(", ", parts);
    }
}
