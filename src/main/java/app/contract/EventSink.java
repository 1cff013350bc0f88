package app.contract;

/**
 * Marker interface for the part that sends usage events.
 */
public interface EventSink {

}
