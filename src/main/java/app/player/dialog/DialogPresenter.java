/*
 * Shows Android alert dialogs for the error handler, holding its Context only weakly so the
 * presenter does not keep it alive. showDialog builds a dialog from an optional title, an HTML
 * message and up to two buttons, each of which runs its action and then dismisses the dialog. When
 * colorTheme is set, button and link colours use its accent colour, so the theme must be set
 * before showDialog is called.
 */
package app.player.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import au.net.rentatia.iviewinternational.models.control.ControlColorTheme;

import app.error.ErrorHandler;
import app.common.dialog.DialogButton;

import java.lang.ref.WeakReference;

public class DialogPresenter implements ErrorHandler.ErrorDisplay {
    public WeakReference<Context> contextRef;
    public ControlColorTheme colorTheme;

    public DialogPresenter(@Nullable Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Runs the pair's optional Runnable and then onSubmit, which must be non-null; dialog and
     * which are ignored.
     */
    public static void runPositiveActions(Pair positiveButton, Runnable onSubmit, DialogInterface dialog, int which) {
        if (positiveButton.second != null) {
            ((Runnable) positiveButton.second).run();
        }

        onSubmit.run();
    }

    /**
     * Same order as runPositiveActions: the button's own action runs first, then onSubmit.
     */
    public static void runNegativeActions(Pair negativeButton, Runnable onSubmit, DialogInterface dialog, int which) {
        if (negativeButton.second != null) {
            ((Runnable) negativeButton.second).run();
        }
        onSubmit.run();
    }

    /**
     * Calls applyButtonColors, which needs colorTheme to be non-null.
     */
    public void onDialogShown(AlertDialog dialog, DialogInterface listener) { applyButtonColors(dialog); }

    public void showDialog(boolean isCancelable, @Nullable String title, @Nullable String message, @Nullable DialogButton<String, Runnable> positiveButton, @Nullable DialogButton<String, Runnable> negativeButton) {
        // Does nothing once the Context has been collected.
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(message != null && !message.isEmpty() ? HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY) : message)
                    .setCancelable(isCancelable);
            if (positiveButton != null) {
                builder.setPositiveButton(positiveButton.first, (dialog, which) -> {
                    if (positiveButton.second != null) {
                        positiveButton.second.run();
                    }
                    dialog.dismiss();
                });
            }
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton.first, (dialog, which) -> {
                    if (negativeButton.second != null) {
                        negativeButton.second.run();
                    }
                    dialog.dismiss();
                });
            }

            AlertDialog dialog = builder.create();
            // The show listener is set only when a theme exists, because applyButtonColors reads
            // colorTheme without a null check.
            if (colorTheme != null)
                dialog.setOnShowListener(dialogInterface -> applyButtonColors(dialog));
            dialog.show();

            // The message view can be found only after show, so it is looked up here;
            // LinkMovementMethod makes the HTML links in it clickable.
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null && message != null && !message.isEmpty()) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                if (colorTheme != null)
                    messageView.setLinkTextColor(colorTheme.getAccentColour());
            }
        }
    }

    /**
     * Each of the three buttons is recoloured only if the dialog has it, so dialogs with fewer
     * buttons work too.
     */
    public final void applyButtonColors(AlertDialog dialog) {
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorTheme.getAccentColour());
        }

        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorTheme.getAccentColour());
        }

        if (dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(colorTheme.getAccentColour());
        }
    }

    public final Context getContext() {
        // Returns null when the reference itself or its referent is null.
        return contextRef != null ? contextRef.get() != null ? contextRef.get() : null : null;
    }
}
