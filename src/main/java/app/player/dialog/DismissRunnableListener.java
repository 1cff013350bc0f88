/*
 * Adapts a Runnable to a dialog dismiss listener, running it each time the dialog is dismissed,
 * whatever the cause.
 */
package app.player.dialog;

import android.content.DialogInterface;

public final class DismissRunnableListener implements DialogInterface.OnDismissListener {
    private final Runnable action;

    public DismissRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        action.run();
    }
}
