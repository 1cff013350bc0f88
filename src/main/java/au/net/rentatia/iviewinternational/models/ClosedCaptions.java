/*
 * Immutable caption setting: an on/off flag plus a track type and a track index. The constructor
 * sets all three once, and getters read them back. Implementing Serializable lets an instance be
 * written with Java serialization.
 */
package au.net.rentatia.iviewinternational.models;

import java.io.Serializable;

public class ClosedCaptions implements Serializable
{
    public final boolean isEnabled;
    public final int     trackType;
    public final int     trackIndex;

    public ClosedCaptions(boolean isEnabled,int trackType,int trackIndex)
    {
        this.isEnabled = isEnabled;
        this.trackType = trackType;
        this.trackIndex = trackIndex;
    }

    public int getTrackIndex()
    {
        return trackIndex;
    }

    public int getTrackType()
    {
        return trackType;
    }

    public boolean isEnabled()
    {
        return isEnabled;
    }
}
