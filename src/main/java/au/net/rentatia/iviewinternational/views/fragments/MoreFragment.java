/*
 * Builds the menu page. showLoading clears the menu container and asks the presenter to load the
 * page named by moreId, and onClick maps a tapped row's integer tag to the presenter's menuItems.
 * An "action" item opens the clear-history dialog. A "text" item either renders its HTML in an
 * embedded HtmlFragment beside the menu on tablets, or pushes a new HtmlFragment through
 * NavigationActivity on phones. selectedIndex and selectedView track the highlighted row on
 * tablets, and the index is saved and restored with the instance state.
 */
package au.net.rentatia.iviewinternational.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import au.net.rentatia.iviewinternational.R;
import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;
import au.net.rentatia.iviewinternational.mvp.MVPBaseFragment;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;

import app.error.AppError;
import app.error.ErrorHandler;
import app.presenter.PresenterLifecycle;
import app.presenter.ResourceResolver;
import app.home.presenter.MorePresenter;
import app.view.MoreView;
import app.view.PageView;

public class MoreFragment extends MVPBaseFragment implements MoreView, View.OnClickListener, PageView {

    public View rootView;
    public LinearLayout containerView;
    public AppCompatTextView versionTextView;
    @Nullable
    public FrameLayout htmlLayout;

    /**
     * The menu id comes from the arguments, and onCreate refuses to continue without it.
     */
    public String moreId;
    public ControlColorTheme colorTheme;
    /**
     * The row whose title is currently highlighted. It only changes on tablets, where at most one
     * row is selected at a time.
     */
    public AppCompatTextView selectedView;
    /**
     * -1 means no row is selected. onCreate sets it to -1, and -1 is also the restore default. A
     * tap on the row at this index returns early.
     */
    public int selectedIndex;
    public boolean isTablet;
    public HtmlFragment htmlFragment;

    @Override
    public void applyTheme(ControlColorTheme colorTheme) {
        dialogHost.colorTheme = colorTheme;
        this.colorTheme = colorTheme;

        // Read from a resource, so the layout variant decides the mode. On tablets the child
        // HtmlFragment starts with empty text and onClick fills it later.
        isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            htmlFragment = HtmlFragment.newInstance("");
            getChildFragmentManager().beginTransaction().add(R.id.htmlLayout, htmlFragment).commit();
        }

        String versionStamp = versionTextView.getContext().getString(R.string.more_app_version_format, "1.0.3", 61);
        versionTextView.setText(versionStamp);

        if (colorTheme != null) {
            rootView.setBackgroundColor(colorTheme.getPageBkg());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more_layout;
    }

    @Override
    public void showLoading(boolean useCache) {
        containerView.removeAllViews();
        ((MorePresenter) getPresenter()).loadPage(moreId);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Rows without a tag are ignored. The tag must be an Integer, or the unboxing cast
            // throws.
            int index = (int) v.getTag();
            if (index == selectedIndex) {
                return;
            }
            MorePresenter presenter = (MorePresenter) getPresenter();
            ControlMenuData item = null;
            // If the list has not loaded yet, or the index is past its end, there is no item and
            // the tap is dropped.
            if (presenter.menuItems != null && index < presenter.menuItems.size()) {
                item = presenter.menuItems.get(index);
            }
            if (item == null) {
                return;
            }

            // Focus and accessibility focus are cleared from the tapped row before the item is
            // handled.
            v.clearFocus();
            v.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);

            // The action name is compared with the constant first, so a null action matches
            // neither branch and nothing happens.
            if ("action".equals(item.getAction())) {
                MorePresenter morePresenter = (MorePresenter) getPresenter();
                morePresenter.showClearHistoryDialog(item, getContext(), colorTheme);

            } else if ("text".equals(item.getAction())) {

                AppCompatTextView textView = v.findViewById(R.id.titleTextView);

                // Example: tapping row 2 after row 0 selects row 2's title and deselects row 0's.
                // It then stores 2, so a second tap on row 2 returns early.
                if (isTablet) {
                    textView.setSelected(true);
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = textView;

                    selectedIndex = index;

                    htmlFragment.renderHtml(item.getActionData());
                } else {
                    // The instanceof test also rules out a detached fragment, because getActivity
                    // is then null.
                    if (getActivity() != null && getActivity() instanceof NavigationActivity) {
                        NavigationActivity activity = (NavigationActivity) getActivity();
                        activity.showFragment(HtmlFragment.newInstance(item.getActionData()));
                    }
                }

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moreId = args.getString("MoreFragment.BUNDLE_MORE_ID");
        }
        if (TextUtils.isEmpty(moreId)) {
            final AppError.AppErrorBuilder builder = AppError.withMessage("Missing argument while creating a custom page");
            builder.extendedData = "homepage";
            builder.fatal = true;
            final AppError error = builder.build();
            new ErrorHandler(getDialogHost(), null).reportNow(error);
            throw new IllegalArgumentException(error.message);
        }
        // Reset here. onViewStateRestored runs later in the lifecycle and replaces this with any
        // saved value.
        selectedIndex = -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the index is saved, under the key that onViewStateRestored reads back.
        outState.putInt("MoreFragment.SELECTED_INDEX", selectedIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Without saved state the index falls back to -1, and a bundle that lacks the key also
        // gives -1.
        selectedIndex = savedInstanceState != null ? savedInstanceState.getInt("MoreFragment.SELECTED_INDEX",-1) : -1;
    }

    @NonNull
    @Override
    public PresenterLifecycle createPresenter() {
        // The resource resolver gets the application context rather than the hosting activity.
        return new MorePresenter(this, getDataCache(), VideoInfoLocalStorage.getInstance(), new ResourceResolver(getContext().getApplicationContext()));
    }

    /**
     * The page data is only forwarded to the presenter's analytics tracker, with null as the
     * second argument. The fragment keeps none of it.
     */
    @Override
    public void setPageData(ControlPageData pageData) {
        ((MorePresenter) getPresenter()).analyticsTracker.trackPage(pageData, null);
    }
}
