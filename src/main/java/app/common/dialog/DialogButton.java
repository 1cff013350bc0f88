/*
 * Adds nothing to Pair; both values are fixed at construction and read through first and second.
 */
package app.common.dialog;

import android.util.Pair;

/**
 * A dialog button: its label and what it runs.
 */
public class DialogButton<F, S> extends Pair<F, S> {

    public DialogButton(F first, S second) {
        super(first, second);
    }
}
