package app.contract;

/**
 * Marker interface for sinks that collect logs and flush them in batches.
 */
public interface LogSink {

}
