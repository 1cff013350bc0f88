/*
 * Adapts a WebView value callback to the splash presenter: the received value is cast to an API
 * status and passed, with the stored version data, to checkAppVersion.
 */
package app.home.presenter;

import android.webkit.ValueCallback;

import au.net.rentatia.iviewinternational.models.control.android.VersionData;

import app.model.ApiStatus;

public final class VersionCallback implements ValueCallback {
    private final SplashPresenter handler;
    private final VersionData versionData;

    public VersionCallback(SplashPresenter handler, VersionData versionData) {
        this.handler = handler;
        this.versionData = versionData;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        handler.checkAppVersion(versionData, (ApiStatus) obj);
    }
}
