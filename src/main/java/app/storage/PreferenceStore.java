/*
 * Wraps one private SharedPreferences file, named by the constructor argument, with typed read and
 * write helpers. When no Application is given the preferences field is null, so reads return
 * false, null or an empty map and writes do nothing. Objects are stored as strings by
 * Java-serializing them and Base64-encoding the bytes. They are read back by reversing both steps,
 * so writeSerializable and readSerializable must be used as a pair for any key.
 */
package app.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

    public final SharedPreferences preferences;

    public final String fileName;

    public PreferenceStore(@Nullable Application application, String fileName) {

        this.fileName = fileName;
        if (application != null) {
            preferences = application.getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
        } else {
            preferences = null;
        }
    }

    public void clearAllKey() {

        if (preferences != null) {
            // commit writes synchronously, unlike the apply calls elsewhere, so the file is
            // already cleared when this returns.
            preferences.edit().clear().commit();
        }
    }

    public void delete(@NonNull String key) {

        if (preferences != null && preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }
    }

    public Map<String, ?> getAllKeys() {

        // A fresh empty map stands in when there is no preferences file.
        return preferences != null ? preferences.getAll() : new HashMap<>();
    }

    public boolean readBoolean(@NonNull String key) {

        if (preferences != null && preferences.contains(key)) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    // Reads an entry that should be a serializable object
    @Nullable
    public <T> T readSerializable(String key, Class<T> clss) {
        try {
            // Any failure below, such as text that is not Base64, bytes that are not a serialized
            // object or a stored class that no longer loads, is swallowed and yields null.
            if (preferences != null && preferences.contains(key)) {
                String base64 = preferences.getString(key, "");

                byte[] objBytes = Base64.decode(base64, Base64.DEFAULT);
                ObjectInputStream readStream = new ObjectInputStream(new ByteArrayInputStream(objBytes));
                Object obj = readStream.readObject();
                // A stored object of another type also yields null rather than a
                // ClassCastException.
                if (clss.isInstance(obj))
                    return clss.cast(obj);
            }
        } catch (Exception e) {
            // unreadable entries are treated as missing
        }
        return null;
    }

    public String readString(@NonNull String key) {

        if (preferences != null && preferences.contains(key)) {
            return preferences.getString(key, null);
        }
        return null;
    }

    public void writeBoolean(@NonNull String key, boolean v) {

        if (preferences != null) {
            preferences.edit().putBoolean(key, v).apply();
        }
    }

    // Writes an entry as a serialized object back to shared prefs
    public void writeSerializable(@NonNull String key, @NonNull Serializable obj) {
        //store an object in a string for the shared prefs
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
            out.writeObject(obj);
            out.flush();
            // Flag 0 is Base64.DEFAULT, the same flag readSerializable decodes with.
            String b64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);

            out.close();

            //store our object in the shared prefs
            if (b64 != null) writeString(key, b64);
        } catch (Exception e) {
            // write failures are ignored
        }
    }

    public void writeString(@NonNull String key, @NonNull String v) {

        if (preferences != null) {
            preferences.edit().putString(key, v).apply();
        }
    }
}
