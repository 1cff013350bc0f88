/*
 * Wraps an OkHttpClient to send GET and form-encoded POST requests asynchronously. The response
 * body or an exception is delivered to Consumers on the Android main thread. get, getWithHeaders
 * and post each build a Request and pass it to execute. execute enqueues the call and returns a
 * WeakRequest wrapping it so the caller can cancel. Every callback is posted through one static
 * main-looper Handler shared by all instances.
 */
package app.cms;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.contract.callback.Cancellable;
import app.network.request.Consumer;
import app.network.request.ConsumerRunnable;
import app.network.request.WeakRequest;
import app.util.TextBuilder;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetworkClient {
    // store mainHandler for response callback
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    public final OkHttpClient client;

    /**
     * With a null networkCacheRoot, no cache is set. Otherwise the size limit is 10,485,760
     * bytes (10 × 1024 × 1024).
     */
    public NetworkClient(File networkCacheRoot) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // And use a cache if a dir is provided
        builder.cache(networkCacheRoot != null
                ? new Cache(networkCacheRoot, 10_485_760L) // 10mb
                : null);
        client = builder.build();
    }

    @NonNull
    public Cancellable get(String url, boolean noCache, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        return getWithHeaders(url, noCache, null, onSuccess, onError);
    }

    @NonNull
    public Cancellable getWithHeaders(String url, boolean noCache, Map<String, String> headers, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        Request.Builder request = new Request.Builder();
        request.url(url);
        if (noCache) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                request.addHeader(key, value);
            }
        }

        request.method("GET", null);
        return execute(request.build(), onSuccess, onError);
    }

    @NonNull
    public Cancellable post(String url, String body, boolean noCache, final Consumer<String> onSuccess,
                            final Consumer<Exception> onError) {
        Request.Builder request = new Request.Builder();
        request.url(url);
        // Every brace is stripped from the body before sending, so a string such as {a=1} goes out
        // as a=1.
        final String[] charsetToRemove = {"{", "}"};
        String text = body;
        for (String c : charsetToRemove) {
            text = text.replace(c, "");
        }
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        Charset charset = StandardCharsets.UTF_8;
        // The parsed type already names utf-8, so charset(null) returns UTF-8. The fallback that
        // appends a charset only applies to a type without one.
        if (mediaType != null) {
            charset = mediaType.charset(null);
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        RequestBody requestBody = RequestBody.create(mediaType, text.getBytes(charset));

        if (noCache) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }

        request.method("POST", requestBody);
        return execute(request.build(), onSuccess, onError);
    }

    /**
     * Returns as soon as the call is enqueued. Results arrive later on the main thread through
     * mainHandler.
     */
    public final WeakRequest execute(Request request, final Consumer<String> onSuccess, final Consumer<Exception> onError) {
        // Call is similar to a promise - it represents a request that either pending, executing, cancelled or done
        // Wrap it in a WeakRequest, which is what callers get back.
        final WeakRequest cancellable = new WeakRequest(client.newCall(request));
        // Enqueue (start the api call)
        cancellable.getRequest().enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                // The request has executed; the response may be successful or not.
                String msg = TextBuilder.create("Incoming response for ")
                        .append(response.request().url())
                        .append("\nResponse took: ").append(response.receivedResponseAtMillis() - response.sentRequestAtMillis()).append("ms")
                        .append("\nCached: ").append(response.cacheResponse() != null ? "YES" : "NO\n")
                        .append((response.code() >= 200 && response.code() < 300 ? "" : TextBuilder.create("Response failed\nRequest info: ").append(request.toString())
                                .append("\nResponse info: ").append(response.toString()).toString())).toString();

                // With a null onSuccess, nothing is delivered, even for an error status, though
                // the response is still closed. A 2xx body is read to a string on OkHttp's thread
                // before posting. Any other status, for example 404, posts an IOException carrying
                // the response description to onError. An exception while reading the body also
                // goes to onError when one is given.
                if (onSuccess != null) {
                    if (response.body() != null) {
                        try {
                            if (response.code() >= 200 && response.code() < 300) {
                                mainHandler.post(new ConsumerRunnable<>(onSuccess, response.body().string()));
                            } else {
                                mainHandler.post(new ConsumerRunnable<>(onError, new IOException(response.toString())));
                            }
                        } catch (Exception e) {
                            if (onError != null) {
                                mainHandler.post(new ConsumerRunnable<>(onError, e));
                            }
                        }
                    } else {
                        // A response without a body counts as success with an empty string,
                        // whatever its status code.
                        mainHandler.post(new ConsumerRunnable<>(onSuccess, ""));
                    }
                }
                // Runs on every path after the body has been read or skipped, which releases the
                // response's resources.
                response.close();
            }

            /**
             * The request did not complete (no connection, timeout, cancel): onError gets the
             * exception on the main thread, unless the caller cancelled the request.
             */
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (onError != null && !call.isCanceled()) {
                    mainHandler.post(new ConsumerRunnable<>(onError, e));
                }
            }
        });
        return cancellable;
    }
}
