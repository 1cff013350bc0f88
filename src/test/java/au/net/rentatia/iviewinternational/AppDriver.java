/*
 * Keeps every activity controller it started, in start order; top, controllerOf and leaveApp read
 * that list. runUntil is the central loop: it idles the main looper in 20 ms steps, starts any
 * activity the app asked for, then checks the condition, sleeping 20 ms of real time between steps
 * so work on other threads has time to arrive. waitFor, waitForDialog, click and screen build on
 * it and on a recursive walk of shown views, and describe the visible texts when a wait or click
 * fails.
 */
package au.net.rentatia.iviewinternational;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PrivacyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the app the way Android does (the manifest's launcher intent, the real application) and
 * runs its main looper, following the activities it starts; used by the tests and by AppStart.
 */
public final class AppDriver {

    /**
     * Only grows; finished screens stay in it, and top skips them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and start would then fail.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            // The class comes from the intent's component name, so an intent without a component
            // throws NullPointerException here; followStartedActivities filters those out.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible in one call
            // before it is recorded.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of a started screen, to take it through its lifecycle. */
    public ActivityController<? extends Activity> controllerOf(Activity activity) {
        // Matches by identity; an activity not started here makes get throw
        // NoSuchElementException.
        return screens.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    /** Pauses and stops every started screen, as leaving the app for another does. */
    public void leaveApp() {
        for (ActivityController<? extends Activity> controller : screens) {
            // The state is read once, before any call, so a resumed screen is both paused and
            // stopped and a started one only stopped. The cast requires every started activity to
            // be a LifecycleOwner.
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
        }
    }

    /** The newest activity that is not finishing, or null. */
    public Activity top() {
        // Searches from the newest back, so finishing the top screen uncovers the one below it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the main looper in step with the clock until the condition holds or the time is up. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        // The deadline is in real time, not looper time. A timeout of 0 still runs one step and
        // checks the condition once.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Moves the looper clock 20 ms and runs whatever falls due, so delayed posts such as
            // timers fire as the loop advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Activities started during that step are built before the condition is checked, so
            // conditions on top() already see them.
            followStartedActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    /** Runs the app until the given screen is on top, and returns it; fails with what is shown instead. */
    public <T extends Activity> T waitFor(Class<T> screen) {
        if (!runUntil(() -> screen.isInstance(top()), 15000)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", shown: " + screen());
        }
        return screen.cast(top());
    }

    /** Runs the app until a dialog is shown, and returns it; fails with what is shown instead. */
    public Dialog waitForDialog() {
        if (!runUntil(() -> dialog() != null, 15000)) {
            throw new AssertionError("expected a dialog, shown: " + screen());
        }
        return dialog();
    }

    /** From the launcher through the stored launch message and the consent screen to the main screen. */
    public NavigationActivity launchToMain() {
        launch();
        passLaunchMessageAndConsent();
        return waitFor(NavigationActivity.class);
    }

    /** Continues past the stored launch message and accepts the consent screen, as on a first start. */
    public void passLaunchMessageAndConsent() {
        // The stored launch message comes first, as a dialog; the consent screen is awaited only
        // after its Continue is clicked.
        waitForDialog();
        click("Continue");
        waitFor(PrivacyActivity.class);
        click("I accept");
        // Both clicks go to the consent screen only while no dialog shows, since click always
        // prefers a showing dialog.
        click("Continue");
    }

    private void followStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains every pending start. Intents without a component or for another package are
        // consumed and dropped, not started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            }
        }
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows, so a dismissed one reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What a person sees: the top activity's visible texts, and the dialog on top of it. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity activity = top();
        // The activity's simple class name comes first, then each visible text on its own indented
        // line.
        sb.append(activity == null ? "(no screen)" : activity.getClass().getSimpleName());
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), sb);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("\n  [dialog]");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Clicks the shown view whose text is the given one, in the dialog if one is shown, else on the top screen. */
    public void click(String text) {
        Dialog dialog = dialog();
        // With no dialog showing, a top screen is needed, or top() is null and this throws.
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen());
        }
        view.performClick();
        // Idling after the click runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under the given one that is the wanted one, or null. */
    public static View find(View view, Predicate<View> wanted) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // Depth-first, parent before children, so the first match in child order wins.
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under the given one with that text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches the plain string.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so blank fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
