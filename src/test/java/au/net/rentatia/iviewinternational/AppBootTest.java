/*
 * Checks that the application has its settings and cast manager before any screen exists, and that
 * the manifest's launcher intent opens the splash screen with its presenter attached.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import au.net.rentatia.iviewinternational.views.activities.SplashActivity;

public class AppBootTest extends AppTestBase {

    @Test
    public void launcherIntentStartsTheApplicationAndTheSplashScreen() {
        ABCApplication application = (ABCApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.getSettings());
        assertNotNull(application.getCastManager());

        // launch follows the manifest's launcher intent, so this also checks which activity the
        // manifest names.
        Activity splash = app.launch();

        assertTrue(splash instanceof SplashActivity);
        assertNotNull(((SplashActivity) splash).getPresenter());
    }
}
