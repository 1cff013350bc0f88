/*
 * Sets up what every app test shares: the stubs for the whole class, a new AppDriver per test, and
 * the device's decoders and content providers before each test. changeData lets a test edit a
 * throwaway copy of a stub's data. newProcess undoes everything a test left behind in static
 * state: it lets in-flight replies land, restores stub data, resets singletons and caches, and
 * returns the process lifecycle to its initial state.
 */
package au.net.rentatia.iviewinternational;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import app.analytics2.AnalyticsTracker;
import app.cast.progress.ProgressSaver;
import app.cms.AbcCmsService;
import app.error.ErrorHandler;
import app.home.presenter.NavigationPresenter;
import app.storage.ClosedCaptionsStore;
import app.storage.Datastore;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import stubs.StubServer;
import stubs.Stubs;
import stubs.device.MediaDecoders;

/**
 * Starts the control and content API stubs on this machine before the app is created, so that the
 * app's start-up talks to them. After each test the process-wide state is what a new process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Stubs stubs;

    /**
     * For each stub changed during the test, the directory it served before its first change.
     * putIfAbsent keeps that first one when a test changes the same stub twice, so teardown
     * restores the real data and not an earlier copy.
     */
    private static final Map<StubServer, Path> ORIGINAL_DATA = new HashMap<>();

    protected final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startStubs() throws IOException {
        stubs = Stubs.start();
    }

    @AfterClass
    public static void stopStubs() {
        stubs.stop();
    }

    /** Points the stub at a copy of its data that the test may change; undone after the test. */
    protected static Path changeData(StubServer stub) {
        try {
            Path from = stub.getDataDir();
            // Files.walk lists the root first and each directory before its contents, so
            // directories exist before their files are copied. The root resolves to the copy
            // itself, and REPLACE_EXISTING lets it be copied onto that empty directory.
            Path copy = Files.createTempDirectory("stubdata");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, copy.resolve(from.relativize(file).toString()),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            ORIGINAL_DATA.putIfAbsent(stub, from);
            // From here on the stub serves the copy; the returned path is where the test makes its
            // edits.
            stub.setDataDir(copy);
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device's decoders, as a device lists them. */
    @Before
    public void device() {
        MediaDecoders.install();
    }

    /** The manifest's content providers, which Android creates as the process starts. */
    @Before
    public void contentProviders() throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Every provider the manifest lists is created and registered under its authority.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    @After
    public void newProcess() throws ReflectiveOperationException {
        // Replies still on their way land in this test, not in the next one.
        app.runUntil(() -> (AbcCmsService.getInstance() == null
                || AbcCmsService.getInstance().httpCache.client.dispatcher().runningCallsCount() == 0)
                && (NavigationPresenter.navigationItems == null || NavigationPresenter.navigationItems.values()
                        .stream().allMatch(item -> item.getMenuIcon() != null)), 5000);
        // Half a second more, for anything those replies posted.
        app.runUntil(() -> false, 500);
        // The progress timer of a video still playing would tick on into the next test.
        new AnalyticsTracker().reset();
        // Points each changed stub back at its real data before the map is cleared.
        ORIGINAL_DATA.forEach(StubServer::setDataDir);
        ORIGINAL_DATA.clear();
        Datastore.memory.clear();
        Datastore.diskEnabled = false;
        ErrorHandler.pendingErrors.clear();
        ErrorHandler.dialogShowing.set(false);
        ProgressSaver.instance = null;
        NavigationPresenter.navigationItems = null;
        VideoInfoLocalStorage.instance = null;
        VideoInfoLocalStorage.lastUpdatedTimestamp = 0;
        ClosedCaptionsStore.instance = null;
        // The process lifecycle outlives this test's application: it starts again with no screens
        // and no observers.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        // The observers are taken from LifecycleRegistry's private map, which offers no public
        // listing, and removed one by one.
        for (Map.Entry<LifecycleObserver, ?> observer : (Iterable<Map.Entry<LifecycleObserver, ?>>) observers.get(process)) {
            process.removeObserver(observer.getKey());
        }
        // CREATED is the state before any activity has started.
        process.setCurrentState(Lifecycle.State.CREATED);
        for (String field : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field state = ProcessLifecycleOwner.class.getDeclaredField(field);
            state.setAccessible(true);
            // Counters go back to 0 and both sent flags to true, the values ProcessLifecycleOwner
            // holds before its first activity, so the next test's first screen starts the process
            // lifecycle afresh.
            state.set(ProcessLifecycleOwner.get(), field.endsWith("Sent") ? (Object) true : (Object) 0);
        }
    }
}
