package app.net.task;

import app.contract.SessionApi;
import app.contract.callback.ClientHolder;

/**
 * Holds a session API; StatusTask casts it to ApiClient before use.
 */
public class ConfigHolder implements ClientHolder
{
    private SessionApi config;


    public ConfigHolder(SessionApi config)
    {
        this.config = config;
    }


    public SessionApi getConfig()
    {
        return config;
    }
}
