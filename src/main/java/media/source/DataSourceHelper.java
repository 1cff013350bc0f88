/*
 * Builds the ExoPlayer DataSource.Factory used to load media. HTTP requests carry the given user
 * agent, and a DefaultDataSourceFactory around them also handles local URIs. The process-wide
 * bandwidth meter can be added, and so can a disk cache that is shared by every factory.
 */
package media.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Data source factories for media loads: HTTP with the given user agent, optionally measured by
 * the shared bandwidth meter and read through a disk cache.
 */
public final class DataSourceHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SimpleCache cache;

    private DataSourceHelper() {
    }

    public static DataSource.Factory createDataSourceFactory(Context context, String userAgent, boolean useBandwidthMeter, boolean useCache) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        DataSource.Factory factory = new DefaultDataSourceFactory(context,
            useBandwidthMeter ? DefaultBandwidthMeter.getSingletonInstance(context) : null, httpFactory);
        if (useCache) {
            // The cache sits on top of the whole upstream chain, so cached reads skip the network.
            factory = new CacheDataSource.Factory().setCache(getCache(context)).setUpstreamDataSourceFactory(factory);
        }
        return factory;
    }

    /**
     * The method is synchronized and the cache is kept in a static field, because SimpleCache
     * allows only one instance per directory in a process.
     */
    private static synchronized SimpleCache getCache(Context context) {
        if (cache == null) {
            Context app = context.getApplicationContext();
            // The application context is used, so the static cache does not keep an activity
            // alive; NoOpCacheEvictor removes no entries.
            cache = new SimpleCache(new File(app.getCacheDir(), "media"), new NoOpCacheEvictor(), new ExoDatabaseProvider(app));
        }
        return cache;
    }
}
