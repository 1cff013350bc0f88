package app.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.R;

import app.cms.AccedoControlService;
import app.model.LogLevel;
import app.player.dialog.DialogPresenter;
import app.player.dialog.DismissRunnableListener;
import app.presenter.BasePresenter;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Error handler that logs errors and shows them one at a time.
 */

public class ErrorHandler {

    // Errors waiting to be shown, and whether an error dialog is currently showing.
    public static final ConcurrentLinkedQueue<AppError> pendingErrors = new ConcurrentLinkedQueue<>();
    /**
     * Static, so the queue and the flag are shared by every handler and only one error dialog
     * shows at a time.
     */
    public static final AtomicBoolean dialogShowing = new AtomicBoolean(false);

    public final ErrorDisplay display;
    public final ErrorPresenter presenter;

    /**
     * Error handler constructor.
     *
     * @param display   display
     * @param presenter presenter whose view is reloaded on fatal errors
     */
    public ErrorHandler(@Nullable ErrorDisplay display, @Nullable ErrorPresenter presenter) {
        // With a null display, report() only logs and handles the fatal flag.
        this.display = display;
        this.presenter = presenter;
    }

    /**
     * Handles appError fatal flag.
     *
     * @param appError appError to test
     * @return true if fatal was detected and handled
     */
    public final boolean handleFatal(@NonNull AppError appError) {
        // Returns true for any fatal error, even when there is no live view to reload. presenter
        // must be a BasePresenter.
        if (appError.fatal) {
            if (presenter != null && ((BasePresenter<?>) presenter).getView() != null) {
                AccedoControlService.getInstance().quit();
                ((BasePresenter<?>) presenter).getView().reload();
            }
            return true;
        }
        return false;
    }

    /**
     * Logs to logcat and the service log.
     */
    public final void logAndReport(@NonNull AppError appError) {
        // Errors without a tag are logged under "ErrorHandler".
        if (TextUtils.isEmpty(appError.tag)) {
            Log.e("ErrorHandler", appError.describe());
        } else {
            Log.e(appError.tag, appError.describe());
        }

        // Queue the error in the service log with a level per error type.
        switch (appError.errorType) {
            // The last argument differs by type: 50 customer API, 40 control API, 30 video or DRM,
            // 20 exception, 10 otherwise.
            case API_CUSTOMER:
                AccedoControlService.getInstance().enqueueLog(LogLevel.error, appError.describe(), 50);
                break;
            case API_ACCEDO:
                AccedoControlService.getInstance().enqueueLog(LogLevel.error, appError.describe(), 40);
                break;
            case VIDEO:
            case DRM:
                AccedoControlService.getInstance().enqueueLog(LogLevel.error, appError.describe(), 30);
                break;
            case EXCEPTION:
                AccedoControlService.getInstance().enqueueLog(LogLevel.error, appError.describe(), 20);
                break;
            case GENERAL:
            default: {
                AccedoControlService.getInstance().enqueueLog(LogLevel.error, appError.describe(), 10);
                break;
            }
        }
    }

    /**
     * Reports an error.
     * The error may be shown over time (if other errors are being shown).
     *
     * @param appError error to show
     */
    public synchronized void report(AppError appError) {
        // While a dialog is showing, the error only waits in the queue and is shown after the
        // current one is dismissed. appError must not be null here, since ConcurrentLinkedQueue
        // rejects null.
        if (display != null) {
            pendingErrors.add(appError);
            if (!dialogShowing.get()) {
                showNext();
            }
        } else {
            reportNow(appError);
        }
    }

    /**
     * Logs an error and handles its fatal flag without showing a dialog.
     *
     * @param appError error to report
     */
    public synchronized void reportNow(AppError appError) {
        if (appError == null) {
            // Nothing to report.
            return;
        }

        logAndReport(appError);
        handleFatal(appError);
    }

    /**
     * Shows the next pending error, if any, and goes on with the queue once it is dismissed.
     */
    public final void showNext() {
        // An empty queue returns without touching dialogShowing.
        AppError appError = pendingErrors.poll();
        if (appError == null) {
            return;
        }

        // Queued errors are logged when they are shown, not when they are queued.
        logAndReport(appError);

        // Set before the dialog appears so that report() calls made meanwhile only queue.
        dialogShowing.set(true);
        String message = appError.message;
        Pair<String, Runnable> positiveAction = appError.positiveAction;
        Pair<String, Runnable> negativeAction = appError.negativeAction;
        // A fatal error stops the queue here; handleFatal takes over instead of the next dialog.
        Runnable onDismissed = () -> {
            dialogShowing.set(false);
            // Report next error
            if (!handleFatal(appError)) {
                showNext();
            }
        };
        // display must be a DialogPresenter whose context is an Activity.
        DialogPresenter dialogHost = (DialogPresenter) display;
        Activity activity = (Activity) dialogHost.getContext();
        // When the activity is gone, no dialog is shown but onDismissed still runs, so the queue
        // keeps draining.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogHost.getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(dialogHost.getContext().getString(R.string.DLG_ERROR))
                    .setMessage(message)
                    // Only errors without actions can be cancelled.
                    .setCancelable(positiveAction == null && negativeAction == null);
            if (positiveAction != null) {
                builder.setPositiveButton(positiveAction.first,
                        (dialogInterface, which) -> DialogPresenter.runPositiveActions(positiveAction,
                                onDismissed, dialogInterface, which));
            }
            if (negativeAction != null) {
                builder.setNegativeButton(negativeAction.first,
                        (dialogInterface, which) -> DialogPresenter.runNegativeActions(negativeAction,
                                onDismissed, dialogInterface, which));
            }
            // Only these dialogs are cancellable, so the dismiss listener covers both OK and closing
            // them with back.
            if (positiveAction == null && negativeAction == null) {
                builder.setNeutralButton(dialogHost.getContext().getString(R.string.DLG_BUTTON_OK),
                        null);
                builder.setOnDismissListener(new DismissRunnableListener(onDismissed));
            }
            AlertDialog dialog = builder.create();
            // The show callback (button colours) is added only when the host has a colour theme.
            if (dialogHost.colorTheme != null) {
                dialog.setOnShowListener(dialogInterface -> dialogHost.onDialogShown(dialog, dialogInterface));
            }
            dialog.show();
        } else {
            onDismissed.run();
        }
    }

    public interface ErrorDisplay {
    }

    public interface ErrorPresenter {
    }
}
