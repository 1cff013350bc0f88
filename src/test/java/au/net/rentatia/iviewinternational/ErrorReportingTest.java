/*
 * Tests the consent screen's ErrorHandler and the control service's LogQueue. report() queues
 * dialogs shown one at a time, reportNow() only logs, and a fatal error finishes the screen and
 * posts QUIT. Log entries are batched and posted after a flush delay, filtered by a server log
 * level that is cached for fifteen minutes, and retried after a failed post. Every test starts
 * with consentScreenErrors(), which also sets logsBefore so posted() sees only that test's
 * entries. advance() moves the looper clock, while await() runs pending work without moving it, so
 * flush times can be pinned to the second.
 */
package au.net.rentatia.iviewinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.client.LogQueue;
import app.cms.AccedoControlService;
import app.error.AppError;
import app.error.AppError.ErrorType;
import app.error.ErrorHandler;
import app.model.LogLevel;
import au.net.rentatia.iviewinternational.views.activities.PrivacyActivity;

public class ErrorReportingTest extends AppTestBase {

    /**
     * Size of the server's log-entry list once the start-up chain is done; posted() slices from
     * here.
     */
    private int logsBefore;

    /**
     * Restores the log level and session TTL the tests change, so each test starts from "warn" and
     * 3600 s.
     */
    @After
    public void serverDefaults() {
        stubs.control.setLogLevel("warn");
        stubs.control.setSessionTtlSeconds(3600);
    }

    /** The consent screen's own error handler, once the start-up chain has reached it. */
    private ErrorHandler consentScreenErrors() {
        app.launch();
        // Dismisses the launch dialog with Continue so the chain reaches the consent screen.
        app.waitForDialog();
        app.click("Continue");
        PrivacyActivity privacy = app.waitFor(PrivacyActivity.class);
        // Counted after the consent screen is up, so logs from start-up are not counted as this
        // test's posts.
        logsBefore = stubs.control.getLogEntries().size();
        return privacy.getPresenter().errorHandler;
    }

    private static AppError error(ErrorType type, String message, boolean fatal,
                                  Pair<String, Runnable> positive, Pair<String, Runnable> negative) {
        return new AppError(type, "Test", message, null, fatal, positive, negative);
    }

    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static AppError logged(String message) {
        return error(ErrorType.GENERAL, message, false, null, null);
    }

    /** Runs the main looper without moving its clock until the condition holds. */
    private static boolean await(BooleanSupplier condition) {
        // The 10-second wall-clock bound and the 20 ms sleeps give off-looper work, such as the
        // HTTP post, time to finish while the looper clock stays put.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private List<JsonObject> posted() {
        List<JsonObject> all = stubs.control.getLogEntries();
        return all.subList(logsBefore, all.size());
    }

    private List<String> postedMessages() {
        List<String> messages = new ArrayList<>();
        for (JsonObject entry : posted()) {
            messages.add(entry.get("message").getAsString());
        }
        return messages;
    }

    private static LogQueue queue() {
        return AccedoControlService.getInstance().client.logQueue;
    }

    private boolean pendingFlushed() {
        return queue().pendingEntries.isEmpty();
    }

    @Test
    public void errorsShowOneAtATimeInOrderAndAFatalOneClosesTheScreen() {
        ErrorHandler errors = consentScreenErrors();
        Activity screen = app.top();
        int events = stubs.control.getEvents().size();
        // A one-element array lets the Retry lambda record that it ran.
        boolean[] retried = {false};

        // The first report shows at once; the three after it queue behind it. reportNow only logs,
        // so "Only logged" never gets a dialog.
        errors.report(error(ErrorType.API_CUSTOMER, "Collection failed", false,
                new Pair<>("Retry", () -> retried[0] = true), new Pair<>("Cancel", null)));
        for (String message : Arrays.asList("Second", "Third", "Fourth")) {
            errors.report(logged(message + " problem"));
        }
        errors.reportNow(logged("Only logged"));

        // Only the first dialog is up, with its title, message and negative button, while later
        // ones wait.
        assertTrue(app.screen(), app.screen().contains("Error") && app.screen().contains("Collection failed")
                && app.screen().contains("Cancel") && !app.screen().contains("Second"));
        // Retry runs the positive action, and each OK then brings up the next queued dialog in the
        // order reported.
        app.click("Retry");
        assertTrue(retried[0]);
        for (String message : Arrays.asList("Second", "Third", "Fourth")) {
            assertTrue(app.screen(), app.screen().contains(message + " problem"));
            app.click("OK");
        }
        assertNull(app.screen(), AppDriver.dialog());

        // OK on a fatal error finishes the screen, and the only event sent afterwards is QUIT.
        errors.report(error(ErrorType.GENERAL, "Cannot go on", true, null, null));
        app.click("OK");
        assertTrue(screen.isFinishing());
        app.runUntil(() -> false, 1000);
        List<String> types = stubs.control.getEventTypes();
        assertEquals(Arrays.asList("QUIT"), types.subList(events, types.size()));
    }

    @Test
    public void reportedErrorsArePostedWithTheirCodesAfterTheFlushDelay() {
        ErrorHandler errors = consentScreenErrors();
        for (ErrorType type : ErrorType.values()) {
            // One entry per ErrorType; there are six, which is the number expected to be posted.
            errors.reportNow(error(type, "failed " + type, false, null, null));
        }

        // At 29 s nothing is posted; one more second reaches the 30 s flush delay. await(() ->
        // true) just runs the pending work once.
        advance(29);
        assertTrue(await(() -> true) && posted().isEmpty());
        advance(1);
        assertTrue(await(() -> posted().size() == 6));
        List<Integer> codes = new ArrayList<>();
        for (JsonObject entry : posted()) {
            assertEquals("error", entry.get("logType").getAsString());
            codes.add(entry.get("code").getAsInt());
        }
        // Each type's code, in the order of ErrorType.values(); API_ACCEDO is the second entry.
        assertEquals(Arrays.asList(10, 40, 50, 30, 30, 20), codes);
        assertTrue(postedMessages().get(1).contains("failed API_ACCEDO"));
    }

    @Test
    public void serverLevelDecidesWhatIsPostedAndIsKeptForFifteenMinutes() {
        consentScreenErrors();
        AccedoControlService service = AccedoControlService.getInstance();
        // With the level "off", the entry is dropped when the queue flushes.
        stubs.control.setLogLevel("off");
        service.enqueueLog(LogLevel.error, "while off", 10);
        advance(30);
        assertTrue(await(this::pendingFlushed));

        // The level change is not seen yet, because the fetched level is kept, so nothing is
        // posted.
        stubs.control.setLogLevel("warn");
        service.enqueueLog(LogLevel.error, "still off", 10);
        advance(30);
        assertTrue(await(this::pendingFlushed));
        assertTrue(posted().isEmpty());

        // After fifteen minutes the level is fetched again as "warn". Only error and warn entries
        // pass; info, debug, the oversized code 100000 and the null level are dropped.
        advance(15 * 60);
        service.enqueueLog(LogLevel.error, "error", 10);
        service.enqueueLog(LogLevel.warn, "warn", 10);
        service.enqueueLog(LogLevel.info, "info", 10);
        service.enqueueLog(LogLevel.debug, "debug", 10);
        service.enqueueLog(LogLevel.error, "code too big", 100000);
        service.enqueueLog(null, "no level", 10);
        advance(30);
        assertTrue(await(this::pendingFlushed));
        assertEquals(Arrays.asList("error", "warn"), postedMessages());
    }

    @Test
    public void failedPostIsRetriedAfterThreeMinutes() {
        // A 150 s session TTL keeps sessions shorter than the default.
        stubs.control.setSessionTtlSeconds(150);
        ErrorHandler errors = consentScreenErrors();
        errors.reportNow(logged("first"));
        advance(30);
        assertTrue(await(() -> posted().size() == 1));

        // Expiring the sessions makes the next post fail.
        stubs.control.expireSessions();
        errors.reportNow(logged("second"));
        advance(30);
        // Message 1 waiting on flushHandler shows that a retry has been scheduled.
        assertTrue(await(() -> queue().flushHandler.hasMessages(1)));
        assertEquals(1, posted().size());

        // 170 s after the failed flush nothing is resent; 10 s more reaches the three-minute
        // retry, and "second" is posted.
        advance(170);
        assertTrue(await(() -> true) && posted().size() == 1);
        advance(10);
        assertTrue(await(() -> posted().size() == 2));
        assertTrue(postedMessages().get(1).contains("second"));
    }

    @Test
    public void moreThanHundredEntriesAreFlushedAtOnce() {
        ErrorHandler errors = consentScreenErrors();
        // 101 entries are posted without moving the clock, so going over a hundred must flush at
        // once instead of after the delay.
        for (int i = 0; i < 101; i++) {
            errors.reportNow(error(ErrorType.GENERAL, "burst " + i, false, null, null));
        }

        assertTrue(await(() -> posted().size() == 101));
    }
}
