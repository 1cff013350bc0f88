package app.contract.callback;

/**
 * Generic callback interface that is used to deliver the result from an
 * asynchronous operation.
 */
public interface ResultCallback<T> {

  /**
   * Delivers the result from an asynchronous operation/task.
   * @param result the result info
   */
  void onResult(T result);

}
