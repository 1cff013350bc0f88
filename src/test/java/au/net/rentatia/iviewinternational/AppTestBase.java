package au.net.rentatia.iviewinternational;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubs.Stubs;

/**
 * Starts the control and content API stubs on this machine before the app is created, so that the
 * app's start-up talks to them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Stubs stubs;

    protected final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startStubs() throws IOException {
        stubs = Stubs.start();
    }

    @AfterClass
    public static void stopStubs() {
        stubs.stop();
    }
}
