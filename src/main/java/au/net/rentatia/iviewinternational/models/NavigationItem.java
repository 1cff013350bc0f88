/*
 * Pairs one menu entry with the state built up for it at run time: loaded page data, a menu icon,
 * a refresh flag and the loading indicator view that shows it. The menu entry is final and set by
 * the constructor. The other fields start null or false and are filled later through setters or
 * direct assignment. The view is held only through a WeakReference, so this item does not keep it
 * alive. getView returns null before any setView call, after setView(null), and after the view has
 * been collected.
 */
package au.net.rentatia.iviewinternational.models;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.control.ControlPageData;

import app.presenter.LoadingIndicator;

import java.lang.ref.WeakReference;

public class NavigationItem
{
    public final ControlMenuData            menuItem;
    public       ControlPageData            pageData;
    public       WeakReference<LoadingIndicator> viewRef;
    public       Drawable                   menuIcon;
    public       boolean                    requireRefresh;

    public NavigationItem(@NonNull ControlMenuData menuItem)
    {
        this.menuItem = menuItem;
    }

    @Nullable
    public Drawable getMenuIcon()
    {
        return menuIcon;
    }

    @NonNull
    public ControlMenuData getMenuItem()
    {
        return menuItem;
    }

    @Nullable
    public ControlPageData getPageData()
    {
        return pageData;
    }

    @Nullable
    public LoadingIndicator getView()
    {
        // Copying the field to a local means the null check and get() use the same reference, even
        // if setView replaces it in between.
        WeakReference<LoadingIndicator> viewRef = this.viewRef;
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isRequireRefresh()
    {
        return requireRefresh;
    }

    public void setMenuIcon(Drawable menuIcon)
    {
        this.menuIcon = menuIcon;
    }

    public void setPageData(ControlPageData pageData)
    {
        this.pageData = pageData;
    }

    public void setRequireRefresh(boolean requireRefresh)
    {
        this.requireRefresh = requireRefresh;
    }

    public void setView(LoadingIndicator view)
    {
        this.viewRef = new WeakReference<>(view);
    }
}
