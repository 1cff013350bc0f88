/*
 * Mutable holder for a button type code and an optional label.
 */
package app.player.dialog;

import androidx.annotation.Nullable;

public class ButtonInfo {

    public ButtonInfo(int buttonType) {
        this.buttonType = buttonType;
    }

    public int buttonType;

    @Nullable
    public String label;
}
