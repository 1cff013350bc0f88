package app.storage;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.control.ControlDialogData;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;

import app.logging.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Store implementation based on {@link android.content.SharedPreferences}.
 *
 * <p>Provides access modes for various items, specifying if reading or writing from
 * memory-only, disk-only or mixed storage is desired.</p>
 *
 * <p><i>The actual implementation is controlled by {@link #get(String, Class, StorageMode)} and
 * {@link #put(String, Object, StorageMode)} which you can override if you prefer.</i></p>
 */
public class Datastore extends PreferenceStore {

    /**
     * Enumeration for storage modes of various items.
     */
    public enum StorageMode {
        AUTO, NO_DISK, DISK_ONLY;
    }

    /**
     * This is static, so every Datastore instance shares one memory cache, and the cache outlives
     * any single instance.
     */
    @NonNull
    public static final Map<String, Object> memory = new ConcurrentHashMap<>();

    /**
     * Also static, so toggling it on one instance affects all of them. It gates disk reads only;
     * put and remove touch disk regardless.
     */
    public static boolean diskEnabled = false;

    public Datastore(@Nullable Application application) {

        super(application, "au.net.rentatia.iviewinternational.Datastore");
    }

    public void setDiskEnabled(boolean enabled) {

        diskEnabled = enabled;
    }

    public boolean isDiskEnabled() {

        return diskEnabled;
    }

    public void put(@NonNull String key, @Nullable Object object, StorageMode mode) {

        // A null object is ignored rather than clearing the key; use remove for that.
        if (object != null) {
            if (mode != StorageMode.DISK_ONLY) {
                memory.put(key, object);
            }
            if (mode != StorageMode.NO_DISK) {
                // In AUTO mode, a non-serializable object still lands in memory; only the disk
                // copy is skipped.
                if (object instanceof Serializable) {
                    writeSerializable(key, (Serializable) object);
                } else {
                    Logger.log("Datastore", Log.ERROR, null, "Trying to store non-serializable object to local storage", new Object[0]);
                }
            }
        }
    }

    /**
     * Get a object from the source designated by the {@code mode} parameter.
     * {@code clazz} parameter is needed to deserialize the object if it is fetched from disk.
     *
     * @param key   The key to search for.
     * @param clazz The class of the object being stored (for disk cast and sanity check).
     * @param mode  If this call should retrieve from memory only, disk only or mixed.
     * @param <T>   A class that extends Object.
     * @return The found object or null.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull String key, @NonNull Class<T> clazz, StorageMode mode) {

        Object object = null;
        if (mode != StorageMode.DISK_ONLY) {
            object = memory.get(key);
        }
        // A memory hit of the wrong type yields null without falling back to disk.
        if (object != null) {
            if (clazz.isInstance(object)) {
                object = clazz.cast(object);
            } else {
                object = null;
            }
        } else if (mode != StorageMode.NO_DISK && diskEnabled) {
            object = readSerializable(key, clazz);
        }
        return (T) object;
    }

    public void remove(@NonNull String key, StorageMode mode) {

        if (mode != StorageMode.DISK_ONLY) {
            memory.remove(key);
        }
        if (mode != StorageMode.NO_DISK) {
            // Disk deletion does not depend on diskEnabled.
            delete(key);
        }
    }

    @Nullable
    public ControlProfileData getProfile() {

        // Reads memory only, so the profile is never read back from disk.
        return get("meta#", ControlProfileData.class, StorageMode.NO_DISK);
    }

    @Nullable
    public ControlDialogData getLaunchDialog(StorageMode mode) {

        return get("launchdlg#", ControlDialogData.class, mode);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public final List<ControlMenuData> getMenuItems(StorageMode mode) {

        // Unlike get, this does not check the stored value's type before the cast, and a disk read
        // accepts any class.
        Object value = null;
        if (mode != StorageMode.DISK_ONLY) {
            value = memory.get("menuitems#");
        }
        if (value == null && mode != StorageMode.NO_DISK && diskEnabled) {
            value = readSerializable("menuitems#", Object.class);
        }
        return (List<ControlMenuData>) value;
    }
}
