/*
 * Single-method callback that receives one value of type T.
 */
package app.network.request;

public interface Consumer<T> {
    void accept(T data);
}
