/*
 * Holds the last URI handed to this presenter: handleUri overwrites the public uri field on each
 * call, and nothing here reads it.
 */
package app.home.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.presenter.BasePresenter;
import app.storage.Datastore;
import app.view.UriView;

public final class UriPresenter extends BasePresenter<UriView> {
  public Uri uri;

  public UriPresenter(@NonNull UriView view, @NonNull Datastore datastore) {
    super(view, datastore);
  }

  @Override
  public void handleUri(Uri newUri) {
    this.uri = newUri;
  }
}
