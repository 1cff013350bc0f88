/*
 * Forwards Cast remote media client metadata updates to an optional listener, calling its refresh
 * method each time metadata changes while a listener is set.
 */
package app.cast.progress;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class MetadataCallback extends RemoteMediaClient.Callback {

    public MetadataListener listener;

    public MetadataCallback(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMetadataUpdated() {
        if (listener != null) {
            listener.refresh();
        }
    }

    public interface MetadataListener {

        void refresh();
    }
}
