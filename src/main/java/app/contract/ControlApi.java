/*
 * One facade over the control API. Callers get the session calls, event sink, entry loader and
 * client holder from it, along with the application key and group id.
 */
package app.contract;

import app.contract.callback.ClientHolder;

/**
 * The control API client as a whole: its parts, its keys and the server time.
 */
public interface ControlApi {

  SessionApi asSessionApi();

  EventSink getEventSink();

  EntryLoader getEntryLoader();

  ClientHolder getClientHolder();

  String getApplicationKey();

  String getGroupId();

  /**
   * @return the current time of the server, in milliseconds since the epoch
   */
  long getServerTime();
}
