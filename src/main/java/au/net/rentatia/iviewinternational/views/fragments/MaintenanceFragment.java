/*
 * Shows a maintenance message for a page whose id arrives in the arguments. onCreate rejects a
 * missing id with a fatal report and an exception. applyTheme looks the page up in the presenter's
 * data cache and writes its maintenance message into the title. If the cache has no entry, it
 * reports a non-fatal error that offers a cancel button. showLoading does nothing, so the cache
 * lookup in applyTheme is the only load.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;

import app.storage.Datastore;
import app.error.AppError;
import app.error.ErrorHandler;
import app.presenter.BasePresenter;
import app.presenter.PageView;
import app.presenter.PresenterLifecycle;
import app.home.presenter.ContainerPresenter;
import app.view.ContainerView;

public class MaintenanceFragment extends MVPBaseFragment implements ContainerView{

    public AppCompatTextView titleTextView;

    public String pageId;

    @Override
    public void applyTheme(ControlColorTheme colorTheme) {
        dialogHost.colorTheme = colorTheme;
        if(colorTheme != null){
            titleTextView.setTextColor(colorTheme.getFontPrimaryColour());
        }
        // The cast checks that the presenter is a ContainerPresenter. The result is held as a
        // BasePresenter, and that is the type through which dataCache, errorHandler and className
        // are read below.
        BasePresenter presenter = (ContainerPresenter) getPresenter();
        ControlPageData pageData = presenter.dataCache.get(pageId, ControlPageData.class, Datastore.StorageMode.AUTO);
        if (pageData != null) {
            // The message is set through the presenter's view, cast back to this fragment. When
            // the presenter has no view, the message is dropped without an error.
            if (presenter.getView() != null) {
                PageView view = presenter.getView();
                String maintenanceMessage = pageData.getMaintenanceMessage();
                ((MaintenanceFragment) view).titleTextView.setText(maintenanceMessage);
            }
        } else {
            // Page data is missing from the cache: show an error with a cancel button
            ErrorHandler errorHandler = presenter.errorHandler;
            String tag = presenter.className;
            // The page id in the details identifies which lookup failed. The Cancel pair carries
            // null as its second element, so it has no action of its own.
            String details = "Failing page id: " + pageId;
            Pair cancelButton = new Pair<>("Cancel", null);
            errorHandler.report(new AppError(AppError.ErrorType.API_ACCEDO, tag, "Failed to load maintenance page", details, false, null, cancelButton, null));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_maintenance;
    }

    @Override
    public void showLoading(boolean useCache) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("MaintenanceFragment.BUNDLE_MORE_ID");
        }
        // A null bundle and an empty id both land here. The error is reported before the throw, so
        // it still surfaces even though creation stops.
        if (TextUtils.isEmpty(pageId)) {
            final AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while creating a maintenance page");
            builder.extendedData = "maintenance";
            builder.fatal = true;
            final AppError error = builder.build();
            new ErrorHandler(getDialogHost(), null).reportNow(error);
            throw new IllegalArgumentException(error.message);
        }
    }

    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        return new ContainerPresenter(this, getDataCache());
    }

}
