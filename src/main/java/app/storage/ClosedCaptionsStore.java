/*
 * Keeps closed caption settings in their own preferences file and reads them back as a serialized
 * ClosedCaptions object.
 */
package app.storage;

import android.app.Application;

import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.ClosedCaptions;

/**
 * Stores closed caption settings in {@link android.content.SharedPreferences}.
 */
public class ClosedCaptionsStore extends PreferenceStore {

    public static ClosedCaptionsStore instance;

    public ClosedCaptionsStore(Application application) {

        super(application, "au.net.rentatia.iviewinternational.ClosedCaptionsStorage");
    }

    /**
     * The constructor does not assign instance, so this returns null until something else sets it.
     */
    public static ClosedCaptionsStore getInstance() {

        return instance;
    }

    @Nullable
    public ClosedCaptions getClosedCaptions() {

        return readSerializable("KEY_CC", ClosedCaptions.class);
    }
}
