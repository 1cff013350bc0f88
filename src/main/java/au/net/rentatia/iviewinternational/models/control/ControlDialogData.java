/*
 * Holds the text and behaviour of a message shown to the user. That covers a title, a message, two
 * button labels with their raw action strings, a presentation style and whether a touch outside
 * closes it. The raw action strings stay behind private getters. getButtonPositiveAction and
 * getButtonNegativeAction turn them into ButtonInfo objects through parseButtonAction.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.player.dialog.ButtonInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

@Keep
public class ControlDialogData implements Serializable {

    public static final String MESSAGE_DIALOG = "dialog";
    public static final String MESSAGE_TOAST = "toast";

    @Nullable
    public String getButtonNegative() {
        return this.buttonNegative;
    }

    @Nullable
    private String getButtonNegativeActionData() {
        return this.buttonNegativeActionData;
    }

    /**
     * The action string is parsed on each call, so every call returns a new ButtonInfo, or null,
     * rather than a cached one.
     */
    @Nullable
    public ButtonInfo getButtonNegativeAction() {
        return ControlDialogData.parseButtonAction(getButtonNegativeActionData());
    }

    @Nullable
    public String getButtonPositive() {
        return this.buttonPositive;
    }

    @Nullable
    private String getButtonPositiveActionData() {
        return this.buttonPositiveActionData;
    }

    @Nullable
    public ButtonInfo getButtonPositiveAction() {
        return ControlDialogData.parseButtonAction(getButtonPositiveActionData());
    }

    @Nullable
    public String getDisplayTitle() {
        return this.displayTitle;
    }

    @Nullable
    public String getMessage() {
        return this.message;
    }

    public ControlMetaData getMeta() {
        return this.meta;
    }

    public String getPresentationStyle() {
        return this.presentationStyle;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isCloseOnOutsideTouch() {
        return this.closeOnOutsideTouch;
    }

    /**
     * Only the word exit is recognised, in any letter case: "EXIT" or "Exit" give new
     * ButtonInfo(2). A null string, an empty string or any other text gives null.
     */
    @Nullable
    public static ButtonInfo parseButtonAction(@Nullable String actionData) {
        if (actionData == null) {
            return null;
        }

        // Locale.ROOT keeps the lowercasing independent of the device language, so the match does
        // not shift under locales with special casing rules.
        if (actionData.toLowerCase(Locale.ROOT).equals("exit")) {
            return new ButtonInfo(2);
        }

        return null;
    }

    public boolean closeOnOutsideTouch;

    public String buttonNegative;
    public String buttonNegativeActionData;
    public String buttonPositive;
    public String buttonPositiveActionData;
    public String displayTitle;
    public String message;
    public String presentationStyle;
    public String title;

    @SerializedName("_meta")
    public ControlMetaData meta;

}
