/*
 * Plain holder of six nullable strings, which ControlProfileData carries and returns from
 * getApiAbcMethods. Each getter returns its field unchanged.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public final class ControlApiAbcMethodsData implements Serializable {

    @Nullable
    public String getCollection() {
        return this.collection;
    }

    @Nullable
    public String getDrmToken() {
        return this.drmToken;
    }

    @Nullable
    public String getJwtToken() {
        return this.jwtToken;
    }

    @Nullable
    public String getShow() {
        return this.show;
    }

    @Nullable
    public String getVideo() {
        return this.video;
    }

    @Nullable
    public String getVideos() {
        return this.videos;
    }

    public String collection;
    public String drmToken;
    public String jwtToken;
    public String show;
    public String video;
    public String videos;

}
