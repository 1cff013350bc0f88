/*
 * Resolves the app's working colour palette as packed colour ints plus an overlay opacity
 * fraction. The constructor fills every value from the app's default colour and integer resources,
 * so a theme is complete before any config is applied. setColorConfig then layers a
 * ControlColorConfigData over it, and each entry falls back to the value already held.
 * ControlProfileData carries the resulting theme, and callers read it through the getters.
 */
package au.net.rentatia.iviewinternational.models.control;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import au.net.rentatia.iviewinternational.R;

import app.network.request.DeviceUtils;

import java.io.Serializable;

public final class ControlColorTheme implements Serializable {

    /**
     * The Context is needed only to look up resources and is not kept, so the object stays
     * Serializable. Every field is assigned here, so no field is left at its Java default on a
     * fresh instance.
     */
    public ControlColorTheme(Context context) {
        this.accentColour = ContextCompat.getColor(context, R.color.defaultAccentColour);
        this.fontMetadataColour = ContextCompat.getColor(context, R.color.defaultFontMetadataColour);
        this.fontPrimaryColour = ContextCompat.getColor(context, R.color.defaultFontPrimaryColour);
        this.fontSecondaryColour = ContextCompat.getColor(context, R.color.defaultFontSecondaryColour);
        this.iconDefaultColour = ContextCompat.getColor(context, R.color.defaultIconDefaultColour);
        this.labelBkg = ContextCompat.getColor(context, R.color.defaultLabelBkg);
        this.labelFontColour = ContextCompat.getColor(context, R.color.defaultLabelFontColour);
        this.navbarBkg = ContextCompat.getColor(context, R.color.defaultNavbarBkg);
        this.pageBkg = ContextCompat.getColor(context, R.color.defaultPageBkg);
        this.panelBkg = ContextCompat.getColor(context, R.color.defaultPanelBkg);
        this.progressDefaultColour = ContextCompat.getColor(context, R.color.defaultProgressDefaultColour);
        this.toastBkg = ContextCompat.getColor(context, R.color.defaultToastBkg);
        // The resource holds a percentage, and dividing by 100f gives the fraction kept in
        // overlayOpacity; for example 70 becomes 0.7f. Float division matters here, because
        // integer division would turn 70 into 0.
        this.overlayOpacity = ((float) context.getResources().getInteger(R.integer.defaultOverlayOpacity)) / 100f;
    }

    @ColorInt
    public final int getAccentColour() {
        return this.accentColour;
    }

    @ColorInt
    public final int getFontMetadataColour() {
        return this.fontMetadataColour;
    }

    @ColorInt
    public final int getFontPrimaryColour() {
        return this.fontPrimaryColour;
    }

    @ColorInt
    public final int getFontSecondaryColour() {
        return this.fontSecondaryColour;
    }

    @ColorInt
    public final int getIconDefaultColour() {
        return this.iconDefaultColour;
    }

    @ColorInt
    public final int getLabelBkg() {
        return this.labelBkg;
    }

    @ColorInt
    public final int getLabelFontColour() {
        return this.labelFontColour;
    }

    @ColorInt
    public final int getNavbarBkg() {
        return this.navbarBkg;
    }

    /**
     * Returns the stored fraction, which is the percentage divided by 100, rather than the
     * percentage that ControlColorConfigData holds.
     */
    public final float getOverlayOpacity() {
        return this.overlayOpacity;
    }

    @ColorInt
    public final int getPageBkg() {
        return this.pageBkg;
    }

    @ColorInt
    public final int getPanelBkg() {
        return this.panelBkg;
    }

    @ColorInt
    public final int getProgressDefaultColour() {
        return this.progressDefaultColour;
    }

    @ColorInt
    public final int getToastBkg() {
        return this.toastBkg;
    }

    /**
     * Changes this theme in place rather than returning a new one, so every holder of the same
     * instance sees the change. Each colour is passed to DeviceUtils.colorOrDefault with its
     * current value as the fallback. A first call after the constructor therefore starts from the
     * resource defaults, and a second call starts from the first call's results.
     */
    public void setColorConfig(@NonNull ControlColorConfigData controlColourConfig) {
        this.accentColour = DeviceUtils.colorOrDefault(controlColourConfig.getAccentColour(), this.accentColour);
        this.fontMetadataColour = DeviceUtils.colorOrDefault(controlColourConfig.getFontMetadataColour(), this.fontMetadataColour);
        this.fontPrimaryColour = DeviceUtils.colorOrDefault(controlColourConfig.getFontPrimaryColour(), this.fontPrimaryColour);
        this.fontSecondaryColour = DeviceUtils.colorOrDefault(controlColourConfig.getFontSecondaryColour(), this.fontSecondaryColour);
        this.iconDefaultColour = DeviceUtils.colorOrDefault(controlColourConfig.getIconDefaultColour(), this.iconDefaultColour);
        this.labelBkg = DeviceUtils.colorOrDefault(controlColourConfig.getLabelBkg(), this.labelBkg);
        this.labelFontColour = DeviceUtils.colorOrDefault(controlColourConfig.getLabelFontColour(), this.labelFontColour);
        this.navbarBkg = DeviceUtils.colorOrDefault(controlColourConfig.getNavbarBkg(), this.navbarBkg);
        this.pageBkg = DeviceUtils.colorOrDefault(controlColourConfig.getPageBkg(), this.pageBkg);
        this.panelBkg = DeviceUtils.colorOrDefault(controlColourConfig.getPanelBkg(), this.panelBkg);
        this.progressDefaultColour = DeviceUtils.colorOrDefault(controlColourConfig.getProgressDefaultColour(), this.progressDefaultColour);
        this.toastBkg = DeviceUtils.colorOrDefault(controlColourConfig.getToastBkg(), this.toastBkg);

        // Percentages outside 0..100 keep the current opacity
        final int percentage = controlColourConfig.getOverlayOpacity();
        // Examples: 25 gives 0.25f and 0 gives 0.0f, while 101 or -1 leave the existing fraction
        // in place.
        this.overlayOpacity = percentage >= 0 && percentage <= 100 ? ((float) percentage) / 100f : this.overlayOpacity;
    }

    /**
     * These fields are public and mutable, and direct writes skip the fallback handling in
     * setColorConfig. The colour fields hold packed ARGB ints as returned by
     * ContextCompat.getColor.
     */
    public int accentColour;
    public int fontMetadataColour;
    public int fontPrimaryColour;
    public int fontSecondaryColour;
    public int iconDefaultColour;
    public int labelBkg;
    public int labelFontColour;
    public int navbarBkg;
    public float overlayOpacity;
    public int pageBkg;
    public int panelBkg;
    public int progressDefaultColour;
    public int toastBkg;

}
