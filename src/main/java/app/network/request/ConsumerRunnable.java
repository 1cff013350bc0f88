/*
 * Binds a consumer to one fixed value, so handing it to any Runnable executor delivers that value
 * later; the value may be null.
 */
package app.network.request;

import androidx.annotation.NonNull;

public final class ConsumerRunnable<T> implements Runnable {
    public final Consumer<T> consumer;
    public final T value;

    public ConsumerRunnable(@NonNull Consumer<T> consumer, T value) {
        this.consumer = consumer;
        this.value = value;
    }

    @Override
    public void run() {
        consumer.accept(value);
    }
}
