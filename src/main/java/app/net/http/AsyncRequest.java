package app.net.http;

import android.os.AsyncTask;

import app.contract.callback.Cancellable;
import app.contract.callback.ResultCallback;
import app.model.ApiException;

/**
 * Simple abstract class for an asynchronous service method call.
 */
public abstract class AsyncRequest<Result,E extends Exception> extends AsyncTask<Void,Void,Result> implements Cancellable
{
    private ResultCallback<Result> successCallback;
    private ResultCallback<E>      errorCallback;
    private E                      error;


    /**
     * Create a new call task for an asynchronous service method call.
     *
     * @param success callback for execution on success
     * @param fault callback for execution on error
     */
    public AsyncRequest(ResultCallback<Result> success, ResultCallback<E> fault)
    {
        successCallback = success;
        errorCallback = fault;
    }


    /**
     * Create a new call task without callbacks.
     */
    public AsyncRequest()
    {}


    /**
     * Start this asynchronous task.
     *
     * @return this task
     */
    public AsyncRequest<Result,E> start()
    {
        // AsyncTask allows one execution per instance, so calling start() twice throws
        // IllegalStateException.
        execute();
        return this;
    }


    /**
     * Abstract method performing the request to the remote service. This is run in
     * a background thread.
     *
     * @return the result
     */
    public abstract Result compute() throws ApiException;


    @Override
    public void cancel()
    {
        // Interrupts the background thread; once cancelled, AsyncTask skips onPostExecute, so
        // neither callback nor hook runs.
        cancel(true);
    }


    @Override
    protected Result doInBackground(Void... unused)
    {
        // exception safe computation
        try
        {
            // A null result is still treated as success, since only a stored error selects the
            // error path.
            return compute();
        }
        catch(Exception exception)
        {
            try
            {
                // Any other failure is wrapped, so the error callbacks always get an ApiException
                error = (E)(exception instanceof ApiException ? exception
                        : new ApiException(ApiException.ErrorCode.UNKNOWN, exception));
            }
            catch(ClassCastException e)
            {
                // the exception does not match the declared error type
                throw new RuntimeException(exception);
            }
        }
        // Reached only after an error was stored; the result is ignored in that case.
        return null;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Result result)
    {
        // call the error callback if there is an error
        if(error != null)
        {
            // Callbacks are optional and run before the subclass hook, both on the UI thread.
            if(errorCallback != null)
                errorCallback.onResult(error);

            // call implementation method
            onError(error);
        }

        // else call the success callback
        else
        {
            // Receives the result even when it is null.
            if(successCallback != null)
                successCallback.onResult(result);

            // call implementation method
            onSuccess(result);
        }
    }


    /**
     * Method called by the system UI thread should the request complete with success.
     *
     * @param result the object loaded
     */
    protected void onSuccess(Result result)
    {}


    /**
     * Method called by the system UI thread should the request complete with an error.
     *
     * @param exception the API exception thrown
     */
    protected void onError(E exception)
    {}
}
