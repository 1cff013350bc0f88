package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.method.LinkMovementMethod;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.cms.AbcCmsService;
import app.storage.Datastore;
import au.net.rentatia.iviewinternational.models.control.ControlMenuData;
import au.net.rentatia.iviewinternational.models.preferences.HomeMessageEntity;
import au.net.rentatia.iviewinternational.storage.AppSettingsLocalStorage;
import au.net.rentatia.iviewinternational.views.activities.NavigationActivity;
import au.net.rentatia.iviewinternational.views.activities.PrivacyActivity;
import au.net.rentatia.iviewinternational.views.activities.SplashActivity;

public class StartupChainTest extends AppTestBase {

    private static final Uri LINK = Uri.parse("intiview://show/harbour-lights");
    private static final String STORE = "market://details?id=au.net.rentatia.iviewinternational";

    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void activeServer() {
        stubs.control.setStatus("active", "");
    }

    private Intent launcher() {
        return application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    }

    private Datastore store() {
        return ((ABCApplication) application).getSettings();
    }

    private void editProfile(Consumer<JsonObject> edit) throws IOException {
        Path file = changeData(stubs.control).resolve("profile.json");
        JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(file), "UTF-8")).getAsJsonObject();
        edit.accept(profile);
        Files.write(file, profile.toString().getBytes("UTF-8"));
    }

    private void editVersion(int minimum, boolean force) throws IOException {
        editProfile(p -> {
            JsonObject version = p.getAsJsonObject("android").getAsJsonObject("version");
            version.addProperty("minimum", minimum);
            version.addProperty("force", force);
        });
    }

    private boolean shows(String text) {
        return app.screen().contains(text);
    }

    private void assertEventSoon(String type, int after) {
        assertTrue(type, app.runUntil(() -> {
            List<String> types = stubs.control.getEventTypes();
            return types.subList(Math.min(after, types.size()), types.size()).contains(type);
        }, 5000));
    }

    @Test
    public void splashLoadsProfileThemeEndpointAndMenuThenOpensConsentWithTheLink() {
        int events = stubs.control.getEvents().size();
        app.start(launcher().setData(LINK));

        AlertDialog message = (AlertDialog) app.waitForDialog();
        assertEventSoon("START", events);
        assertTrue(app.screen(), shows("Welcome") && shows("New episodes of Harbour Lights"));
        assertEquals(Color.parseColor("#FF7A00"), message.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(stubs.content.baseUrl(), AbcCmsService.getInstance().getEndpoint());
        assertEquals("/collection/{id}", AbcCmsService.getInstance().getApiAbcMethods().getCollection());
        assertEquals("menu-main", store().getProfile().getMainMenuEntryId());

        app.click("Continue");
        assertEquals(LINK, app.waitFor(PrivacyActivity.class).getIntent().getData());
        List<String> menu = new ArrayList<>();
        for (ControlMenuData item : store().getMenuItems(Datastore.StorageMode.NO_DISK)) {
            menu.add(item.getMeta().getId());
        }
        assertEquals(Arrays.asList("menu-home", "menu-browse", "menu-featured", "menu-live", "menu-more"), menu);
    }

    @Test
    public void acceptedConsentGoesStraightToTheMainScreenWithTheLink() {
        new AppSettingsLocalStorage(application).setGdprConsentAccepted();
        app.start(launcher().setData(LINK));
        app.waitForDialog();
        app.click("Continue");

        assertEquals(LINK, app.waitFor(NavigationActivity.class).getIntent().getData());
    }

    @Test
    public void consentScreenShowsThemedMessageAndContinuesOnlyOnceAccepted() {
        app.start(launcher().setData(LINK));
        app.waitForDialog();
        app.click("Continue");
        PrivacyActivity privacy = app.waitFor(PrivacyActivity.class);

        assertTrue(app.screen(), shows("Your privacy"));
        assertTrue(privacy.htmlTextView.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(Color.parseColor("#262626"), ((ColorDrawable) privacy.rootView.getBackground()).getColor());
        assertFalse(privacy.continueButton.isEnabled());

        app.click("I accept");
        assertTrue(privacy.continueButton.isEnabled());
        privacy.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyActivity recreated = (PrivacyActivity) app.top();
        assertTrue(recreated != privacy && recreated.continueButton.isEnabled());

        app.click("Continue");
        assertTrue(new AppSettingsLocalStorage(application).getGdprConsentAccepted());
        assertEquals(LINK, app.waitFor(NavigationActivity.class).getIntent().getData());
    }

    private Activity openLink(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = application.getPackageManager().resolveActivity(view, 0);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity bridge = app.start(view);
        assertTrue(bridge.isFinishing());
        return bridge;
    }

    @Test
    public void deepLinkBridgeOpensSplashWithoutProfileAndMainScreenWithOne() {
        openLink(LINK);
        assertEquals(LINK, app.waitFor(SplashActivity.class).getIntent().getData());
        app.passLaunchMessageAndConsent();
        app.waitFor(NavigationActivity.class);

        Uri other = Uri.parse("intiview://show/night-garden");
        openLink(other);
        assertEquals(other, app.waitFor(NavigationActivity.class).getIntent().getData());
    }

    @Test
    public void profileFailureFallsBackToTheDiskCopy() throws IOException {
        app.launch();
        app.waitForDialog();
        app.click("Exit");
        assertNull(app.top());
        Datastore.memory.clear();
        Files.delete(changeData(stubs.control).resolve("profile.json"));

        app.launch();
        app.waitForDialog();
        assertTrue(app.screen(), shows("Welcome"));
        assertTrue(store().isDiskEnabled());
        app.click("Continue");
        app.waitFor(PrivacyActivity.class);
        assertTrue(app.screen(), shows("Your privacy"));
    }

    @Test
    public void profileFailureWithoutDiskCopyShowsFatalErrorAndQuits() throws IOException {
        Files.delete(changeData(stubs.control).resolve("profile.json"));
        int events = stubs.control.getEvents().size();
        Activity splash = app.launch();

        app.waitForDialog();
        assertTrue(app.screen(), shows("Error") && shows("Oops! It looks our systems are down"));
        app.click("OK");
        assertTrue(splash.isFinishing());
        assertEventSoon("QUIT", events);
    }

    @Test
    public void maintenanceOffersOnlyClosingTheApp() {
        stubs.control.setStatus("maintenance", "Back in an hour");
        Activity splash = app.launch();

        AlertDialog dialog = (AlertDialog) app.waitForDialog();
        assertTrue(app.screen(), shows("Maintenance") && shows("Back in an hour"));
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        app.click("Close");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void outdatedVersionOffersUpdateAndLaterContinues() throws IOException {
        editVersion(62, false);
        app.launch();

        app.waitForDialog();
        assertTrue(app.screen(), shows("A newer version of the app is available.") && shows("Update"));
        app.click("Later");
        app.runUntil(() -> shows("Welcome"), 10000);
        assertTrue(app.screen(), shows("Welcome"));
    }

    @Test
    public void forcedUpdateHasNoLaterAndOpensTheStore() throws IOException {
        editVersion(62, true);
        app.launch();

        app.waitForDialog();
        assertFalse(app.screen(), shows("Later"));
        app.click("Update");
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(STORE), next.getData());
    }

    @Test
    public void launchMessageOutOfItsRetentionIsSkipped() throws IOException {
        String text = JsonParser.parseString(new String(Files.readAllBytes(
                stubs.control.getDataDir().resolve("entries/dialog-welcome.json")), "UTF-8"))
                .getAsJsonObject().get("message").getAsString();
        new AppSettingsLocalStorage(application).setHomeMessageLog(HomeMessageEntity.newBuilder()
                .withMessage(text).withTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).build());

        app.launch();
        app.waitFor(PrivacyActivity.class);
        assertNull(AppDriver.dialog());
    }
}
