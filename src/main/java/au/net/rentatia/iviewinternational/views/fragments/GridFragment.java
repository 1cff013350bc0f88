/*
 * Shows one container's items as a grid page. newInstance packs the container id, an optional
 * display name, the root-tab flag and an optional immediate-refresh flag into the arguments, and
 * onCreate reads them back, stopping creation when the id is empty. applyTheme colours the
 * progress bar and background before it may start the first load. showLoading clears the title,
 * description and list, then asks the collection presenter to load the container. Selecting an
 * item opens a detail fragment through the hosting NavigationActivity, and page data is handed to
 * the presenter's currentPage field.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.abc.AbcHref;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollection;
import au.net.rentatia.iviewinternational.models.abc.collection.AbcCollectionItem;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlContainerData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;

import app.player.collection.CollectionListener;
import app.error.AppError;
import app.error.ErrorHandler;
import app.presenter.PresenterLifecycle;
import app.home.presenter.CollectionPagePresenter;
import app.view.CollectionView;
import app.view.PageView;

import java.security.InvalidParameterException;

public class GridFragment extends MVPBaseFragment implements CollectionView, CollectionListener, PageView {

    /**
     * GridFragment_ViewBinding fills these view references and sets them back to null on unbind,
     * so they can only be used between binding and unbinding.
     */
    public View rootView;
    public AppCompatTextView titleTextView;
    public AppCompatTextView descriptionTextView;
    public AppCompatTextView webLinkTextView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * Read from the arguments in applyTheme. It defaults to true when the key is absent, but is
     * false when the fragment has no arguments at all.
     */
    public boolean rootTab;
    public String containerId;
    public String displayName;

    /**
     * Kept alongside the copy given to dialogHost. applyTheme dereferences it only after checking
     * the incoming theme for null.
     */
    public ControlColorTheme colorTheme;

    @NonNull
    public static GridFragment newInstance(String containerId, String displayName, boolean immediateRefresh, boolean rootTab) {

        GridFragment gridFragment = new GridFragment();
        Bundle args = new Bundle();
        // An empty or null display name is left out of the bundle, so onCreate reads back null for
        // it.
        if(!TextUtils.isEmpty(displayName)) {
            args.putString("MVPBaseFragment.DISPLAY_NAME", displayName);
        }
        args.putString("MVPBaseFragment.BUNDLE_CONTAINER_ID", containerId);
        args.putBoolean("MVPBaseFragment.ROOT_TAB", rootTab);
        // The refresh flag is written only when true. A missing key reads as false in applyTheme,
        // which gives the same result as storing false.
        if(immediateRefresh) {
            args.putBoolean("bundleImmediateRefresh", true);
        }

        gridFragment.setArguments(args);
        return gridFragment;
    }

    @Override
    public void applyTheme(ControlColorTheme theme) {
        dialogHost.colorTheme = theme;
        colorTheme = theme;
        if (theme != null){
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(colorTheme.getAccentColour()));
            rootView.setBackgroundColor(colorTheme.getPageBkg());
        }
        Bundle args = getArguments();
        rootTab = (args != null && args.getBoolean("MVPBaseFragment.ROOT_TAB", true));
        // The first load happens here only if the fragment was created with immediate refresh.
        // Otherwise it waits for an outside call to showLoading.
        if (args != null && args.getBoolean("bundleImmediateRefresh")) {
            showLoading(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void showLoading(boolean useCache) {
        // Clearing first means a reload never shows the previous container's text or items while
        // the new load runs.
        titleTextView.setText(null);
        descriptionTextView.setText(null);
        recyclerView.setAdapter(null);
        // The presenter receives the inverse of useCache, so showLoading(true) passes false.
        setLoading(true);
        ((CollectionPagePresenter) getPresenter()).loadContainer(containerId, !useCache);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if(args != null) {
            containerId = args.getString("MVPBaseFragment.BUNDLE_CONTAINER_ID");
            displayName = args.getString("MVPBaseFragment.DISPLAY_NAME");
        }
        // Checked after the arguments are read, so a null bundle, a missing id and an empty id all
        // end here. The error is reported at once, then the exception aborts onCreate.
        if (TextUtils.isEmpty(containerId)) {
            final AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while creating a page");
            builder.extendedData = "grid";
            builder.fatal = true;
            final AppError error = builder.build();
            new ErrorHandler(getDialogHost(), null).reportNow(error);
            throw new InvalidParameterException(error.message);
        }
    }

    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        // The presenter gets this fragment as its view, together with the fragment's data cache.
        return new CollectionPagePresenter(this, getDataCache());
    }

    @Override
    public void onCollectionLoaded(@NonNull AbcCollection abcCollection, @NonNull ControlContainerData containerData) {
    }
    
    public void openHref(AbcHref href, View view) {
        // The href string goes straight to Uri.parse and is opened with an ACTION_VIEW intent, so
        // the system chooses the app that handles it.
        String urlString = href.getHref();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
    }
    
    @Override
    public void onItemSelected(@NonNull AbcCollectionItem item) {
        // Skipped when the fragment has no activity or its activity is finishing, so a late
        // selection does nothing.
        if (getActivity() != null && !getActivity().isFinishing()){
            // The detail page is pushed over containerLayout on the back stack, so Back returns to
            // this grid.
            ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance(item.getLinks().getDeeplink().getHref(), true);
            ((NavigationActivity) getActivity()).showFragment(showDetailFragment);
        }
    }

    /**
     * Stores the page data on the presenter instead of keeping a copy in the fragment.
     */
    @Override
    public void setPageData(ControlPageData pageData) {
        ((CollectionPagePresenter)getPresenter()).currentPage = pageData;
    }
}
