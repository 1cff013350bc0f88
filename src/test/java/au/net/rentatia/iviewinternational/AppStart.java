/*
 * Prints both stub base URLs, then polls app.screen() at every runUntil step, printing it only
 * when it changed. The condition is always false, so it runs the full time.
 */
package au.net.rentatia.iviewinternational;

import org.junit.Test;

/**
 * The README's start command: starts the stubs and the app from its launcher intent, runs its main
 * looper for app.seconds (default 30) and prints each screen it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() {
        System.out.println("control API stub: " + stubs.control.baseUrl()
                + ", content API stub: " + stubs.content.baseUrl());
        app.launch();
        // The last printed screen, in an array so the lambda can replace it.
        String[] shown = {""};
        app.runUntil(() -> {
            String screen = app.screen();
            if (!screen.equals(shown[0])) {
                System.out.println("--- " + screen);
                shown[0] = screen;
            }
            return false;
        }, Long.getLong("app.seconds", 30) * 1000);
    }
}
