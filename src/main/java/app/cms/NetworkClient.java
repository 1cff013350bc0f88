package app.cms;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.contract.callback.Cancellable;
import app.network.request.Consumer;
import app.network.request.ConsumerRunnable;
import app.network.request.WeakRequest;
import app.util.TextBuilder;

import j.a0;
import j.b0;
import j.d0;
import j.e0;
import j.g0;
import j.h0;
import j.h_2;
import j.i_2;
import j.j_2;
import j.k_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Responses are handed to callers on the main thread through the shared mainHandler.
 */
public class NetworkClient {
    // store mainHandler for response callback
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    public final b0 client;

    /**
     * With a null networkCacheRoot, builder.j_3 stays null. Otherwise the size limit is 10,485,760
     * bytes (10 × 1024 × 1024).
     */
    public NetworkClient(File networkCacheRoot) {
        b0.b_2 builder = new b0.b_2();
        // And use a cache if a dir is provided
        builder.j_3 = networkCacheRoot != null
                ? new h_2(networkCacheRoot, 10_485_760L) // 10mb
                : null;
        builder.k = null;
        client = new b0(builder);
    }

    @NonNull
    public Cancellable get(String url, boolean noCache, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        // Same as getWithHeaders with no extra headers.
        return getWithHeaders(url, noCache, null, onSuccess, onError);
    }

    @NonNull
    public Cancellable getWithHeaders(String url, boolean noCache, Map<String, String> headers, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        e0.a_2 request = new e0.a_2();
        request.a(url);
        if (noCache) {
            request.a(i_2.n);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                request.c.a(key, value);
            }
        }

        request.a("GET", null);
        return execute(request.a(), onSuccess, onError);
    }

    @NonNull
    public Cancellable post(String url, String body, boolean noCache, final Consumer<String> onSuccess,
                            final Consumer<Exception> onError) {
        e0.a_2 request = new e0.a_2();
        request.a(url);
        // Every "{" and "}" is stripped from body, e.g. "{a=1}" is sent as "a=1". A null body
        // throws NullPointerException here.
        final String[] charsetToRemove = {"{", "}"};
        String text = body;
        for (String c : charsetToRemove) {
            text = text.replace(c, "");
        }
        a0 mediaType = a0.b("application/x-www-form-urlencoded; charset=utf-8");
        Charset charset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            charset = mediaType.a((Charset) null);
            // If no charset is read from the media type, UTF-8 is used and also appended to the
            // media type.
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                mediaType = a0.b(mediaType + "; charset=utf-8");
            }
        }
        g0 bodyString = g0.a(mediaType, text.getBytes(charset));

        if (noCache) {
            request.a(i_2.n);
        }

        request.a("POST", bodyString);
        return execute(request.a(), onSuccess, onError);
    }

    /**
     * Returns at once. The outcome arrives later, posted to the main thread.
     */
    public final WeakRequest execute(e0 request, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        // Call is similar to a promise - it represents a request that either pending, executing, cancelled or done
        // Wrap it in a WeakRequest, which is what callers get back.
        final WeakRequest cancellable = new WeakRequest(client.a(request));
        // Enqueue (start the api call)
        ((d0) cancellable.getRequest()).a(new k_2() {
            @Override
            public void a(@NonNull j_2 call, @NonNull h0 response) {

                // The request has executed; the response may be successful or not.
                String msg = TextBuilder.create("Incoming response for ")
                        .append(response.a.a.h)
                        .append("\nResponse took: ").append(response.l - response.k).append("ms")
                        .append("\nCached: ").append(response.i != null ? "YES" : "NO\n")
                        .append((response.c >= 200 && response.c < 300 ? "" : TextBuilder.create("Response failed\nRequest info: ").append(request.toString())
                                .append("\nResponse info: ").append(response.toString()).toString())).toString();

                // With a null onSuccess nothing is posted, even for a failed status, so onError is
                // never called in that case.
                if (onSuccess != null) {
                    if (response.g != null) {
                        // The body is read on the callback thread before posting. Only 200..299
                        // counts as success, and a read failure goes to onError.
                        try {
                            if (response.c >= 200 && response.c < 300) {
                                mainHandler.post(new ConsumerRunnable<>(onSuccess, response.g.t()));
                            } else {
                                mainHandler.post(new ConsumerRunnable<>(onError, new IOException(response.toString())));
                            }
                        } catch (Exception e) {
                            if (onError != null) {
                                mainHandler.post(new ConsumerRunnable<>(onError, e));
                            }
                        }
                    } else {
                        // A null body is treated as success with an empty string, whatever the
                        // status code.
                        mainHandler.post(new ConsumerRunnable<>(onSuccess, ""));
                    }
                }
                // Closed after the body has been read, since the posted runnables only hold the
                // extracted string.
                response.close();
            }

        });
        return cancellable;
    }
}
