package app.net.task;

import android.content.Context;

import java.util.List;

import app.client.ApiEntryLoader;
import app.contract.EntryLoader;
import app.contract.callback.Cancellable;
import app.contract.callback.ResultCallback;
import app.contract.callback.TaskCreator;
import app.model.ApiException;
import app.model.ApiResponse;
import app.net.http.AsyncRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task factory creating asynchronous tasks calling services to load data.
 */
public class TaskFactory implements TaskCreator
{
    /**
     * This is cast to ApiEntryLoader only when a task runs, not at construction.
     */
    private EntryLoader service;


    /**
     * Task factory constructor.
     *
     * @param service service to use for loading objects or arrays
     */
    public TaskFactory(EntryLoader service)
    {
        this.service = service;
    }


    /**
     * Create a task to load the specified object.
     *
     * @param context context
     * @param key key to identify the object
     * @param params optional parameters, may be null
     * @param success callback for execution on success
     * @param fault callback for execution on error
     * @return cancellable holding the task
     */
    @Override
    public Cancellable loadObject(final Context context, final String key, final ApiResponse params,
                                  ResultCallback<JSONObject> success, ResultCallback<ApiException> fault)
    {
        // The task captures the context, key and params until it finishes, so they stay
        // referenced while the request is pending.
        AsyncRequest<JSONObject, ApiException> task =
                new AsyncRequest<JSONObject, ApiException>(success, fault)
                {
                    @Override
                    public JSONObject compute() throws ApiException
                    {
                        // This runs on a background thread; its result or exception is delivered
                        // to the callbacks on the UI thread.
                        return ((ApiEntryLoader)service).fetchObject(context, key, params);
                    }
                };
        // The task starts immediately; the returned Cancellable is the running task, and
        // cancelling it suppresses both callbacks.
        return task.start();
    }


    /**
     * Create and start a task to load the specified JSON array.
     *
     * @param context context
     * @param keys this list identifies the array to load
     * @param success callback for execution on success
     * @param fault callback for execution on error
     * @return cancellable holding the task
     */
    @Override
    public Cancellable loadArray(final Context context, final List<String> keys,
                                 ResultCallback<JSONArray> success, ResultCallback<ApiException> fault)
    {
        // The key list is read when the task runs, so changes made to it before then are seen by
        // the request.
        AsyncRequest<JSONArray, ApiException> task =
                new AsyncRequest<JSONArray, ApiException>(success, fault)
                {
                    @Override
                    public JSONArray compute() throws ApiException
                    {
                        return ((ApiEntryLoader)service).fetchArray(context, keys);
                    }
                };
        // Each call creates a new task, since an AsyncTask can run only once.
        return task.start();
    }
}
