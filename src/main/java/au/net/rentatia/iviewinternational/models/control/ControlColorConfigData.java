/*
 * Carries a colour configuration as raw values: twelve nullable colour strings and one integer
 * opacity percentage. ControlColorTheme.setColorConfig reads every getter here. It passes each
 * string to DeviceUtils.colorOrDefault with the theme's current colour as the fallback, and it
 * takes the opacity only when the value lies within 0 to 100.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public final class ControlColorConfigData implements Serializable {

    @Nullable
    public String getAccentColour() {
        return this.accentColour;
    }

    @Nullable
    public String getFontMetadataColour() {
        return this.fontMetadataColour;
    }

    @Nullable
    public String getFontPrimaryColour() {
        return this.fontPrimaryColour;
    }

    @Nullable
    public String getFontSecondaryColour() {
        return this.fontSecondaryColour;
    }

    @Nullable
    public String getIconDefaultColour() {
        return this.iconDefaultColour;
    }

    @Nullable
    public String getLabelBkg() {
        return this.labelBkg;
    }

    @Nullable
    public String getLabelFontColour() {
        return this.labelFontColour;
    }

    @Nullable
    public String getNavbarBkg() {
        return this.navbarBkg;
    }

    /**
     * This is a percentage, not a fraction: 40 becomes 0.4f in ControlColorTheme. As an int it has
     * no null state, so an unset value reads 0, which lies inside the accepted range and gives an
     * opacity of 0.0f.
     */
    public int getOverlayOpacity() {
        return this.overlayOpacity;
    }

    @Nullable
    public String getPageBkg() {
        return this.pageBkg;
    }

    @Nullable
    public String getPanelBkg() {
        return this.panelBkg;
    }

    @Nullable
    public String getProgressDefaultColour() {
        return this.progressDefaultColour;
    }

    @Nullable
    public String getToastBkg() {
        return this.toastBkg;
    }

    /**
     * This class only hands each string on to DeviceUtils.colorOrDefault; it never parses or
     * checks the string's format.
     */
    public String accentColour;
    public String fontMetadataColour;
    public String fontPrimaryColour;
    public String fontSecondaryColour;
    public String iconDefaultColour;
    public String labelBkg;
    public String labelFontColour;
    public String navbarBkg;
    public int overlayOpacity;
    public String pageBkg;
    public String panelBkg;
    public String progressDefaultColour;
    public String toastBkg;

}
