/*
 * Wraps the status fetch as an AsyncRequest that delivers an ApiStatus or an ApiException. It
 * stores the holder and context when built, and compute reads the client from the holder only when
 * the task runs.
 */
package app.net.task;

import android.content.Context;

import app.client.ApiClient;
import app.contract.callback.ResultCallback;
import app.model.ApiException;
import app.model.ApiStatus;
import app.net.http.AsyncRequest;

/**
 * Runs fetchStatus for the held client off the UI thread; it does not start itself, so the caller
 * must call start().
 */
public class StatusTask extends AsyncRequest<ApiStatus, ApiException>
{
    private ConfigHolder holder;
    private Context      context;


    public StatusTask(ConfigHolder holder, ResultCallback<ApiStatus> success, ResultCallback<ApiException> fault,
                      Context context)
    {
        super(success, fault);

        this.holder = holder;
        this.context = context;
    }


    @Override
    public ApiStatus compute() throws ApiException
    {
        // The cast happens when the task runs, so a config that is not an ApiClient fails in the
        // background thread.
        ApiClient client = (ApiClient)holder.getConfig();
        // The context given at construction is passed through unchanged, so the task holds on to
        // it until it finishes.
        return client.fetchStatus(context);
    }
}
