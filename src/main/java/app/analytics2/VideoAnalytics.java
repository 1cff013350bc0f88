/*
 * Plain data holder with public mutable fields and no behaviour; strings stay null, flags false
 * and times 0 until a caller writes them.
 */
package app.analytics2;

/**
 * What the player reports about the video it starts: filled by VideoPlayerPresenter.playAsset and
 * read by AnalyticsTracker.trackVideo. Times are in seconds.
 */
public class VideoAnalytics {
    public String houseNumber;
    public String seriesId;
    public String seriesTitle;
    public String url;
    public boolean live;
    public boolean casting;
    public boolean autoplay;
    public int progressSeconds;
    public int durationSeconds;
    // Filled by the tracker: the share of the video watched.
    public String progress;
}
