package app.contract.callback;

/**
 * Generic interface to be used where operations can be cancelled. Use case is
 * a light object that represents a running task of some sorts (e.g. an http
 * request).
 */
public interface Cancellable {

  /**
   * Asks the running task to stop; it is the handle that LogQueue.flush returns.
   */
  void cancel();

}
