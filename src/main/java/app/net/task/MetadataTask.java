/*
 * Wraps the profile fetch as an AsyncRequest that hands its map to the success callback or its
 * ApiException to the fault callback. The holder and context are stored at construction, and the
 * client is read from the holder only when compute runs.
 */
package app.net.task;

import android.content.Context;

import java.util.Map;

import app.client.ApiClient;
import app.contract.callback.ResultCallback;
import app.model.ApiException;
import app.net.http.AsyncRequest;

/**
 * Runs fetchMetadata (the application profile) for the held client off the UI thread; it does not
 * start itself, so the caller must call start().
 */
public class MetadataTask extends AsyncRequest<Map<String, String>, ApiException>
{
    private ConfigHolder holder;
    private Context      context;


    public MetadataTask(ConfigHolder holder, ResultCallback<Map<String, String>> success,
                        ResultCallback<ApiException> fault, Context context)
    {
        super(success, fault);

        this.holder = holder;
        this.context = context;
    }


    @Override
    public Map<String, String> compute() throws ApiException
    {
        // The config is read at run time, so a config swapped into the holder after construction
        // is the one used.
        ApiClient client = (ApiClient)holder.getConfig();
        return client.fetchMetadata(context);
    }
}
