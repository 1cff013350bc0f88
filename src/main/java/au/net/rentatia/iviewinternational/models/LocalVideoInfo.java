/*
 * Holds one video's saved watch position as a Serializable bean with public fields and plain
 * accessors. The player position arrives as a long and is stored as an int, so a 90-minute video's
 * 5,400,000 ms stay well under the int limit of 2,147,483,647.
 */
package au.net.rentatia.iviewinternational.models;

import java.io.Serializable;

/**
 * Watch progress of one video, stored under its id (house number). Duration and progress are in
 * milliseconds; timestamp is when the entry was last saved.
 */
public class LocalVideoInfo implements Serializable
{
    public String id;
    public int    duration;
    public int    progress;
    public long   timestamp;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getProgress()
    {
        return progress;
    }

    /**
     * Takes a player position (long); positions fit an int for any video shorter than 24 days.
     */
    public void setProgress(long progress)
    {
        // The narrowing cast is what turns the player's long position into the stored int.
        this.progress = (int) progress;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
