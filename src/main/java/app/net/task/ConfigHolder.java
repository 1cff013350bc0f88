package app.net.task;

import app.contract.SessionApi;
import app.contract.callback.CallbackFactory;

/**
 * Holds a session API; StatusTask casts it to ApiClient before use.
 */
public class ConfigHolder implements CallbackFactory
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
