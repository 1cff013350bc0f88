/*
 * Contract for showing or hiding a loading state and for querying whether it is shown.
 */
package app.presenter;

public interface LoadingIndicator {

    void showLoading(boolean show);

    boolean isLoading();
}
