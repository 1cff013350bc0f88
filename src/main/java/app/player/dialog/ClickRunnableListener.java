/*
 * Adapts a Runnable to a dialog click listener, running it on every click and ignoring which
 * button was pressed.
 */
package app.player.dialog;

import android.content.DialogInterface;

public final class ClickRunnableListener implements DialogInterface.OnClickListener {
    private final Runnable action;

    public ClickRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
