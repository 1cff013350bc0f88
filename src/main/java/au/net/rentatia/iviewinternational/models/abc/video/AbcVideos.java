/*
 * Holds a list of video records, returned by its getter as stored.
 */
package au.net.rentatia.iviewinternational.models.abc.video;

import java.util.List;

public final class AbcVideos {
    public List<AbcVideoData> items;

    public List<AbcVideoData> getItems() {
        return items;
    }

}
