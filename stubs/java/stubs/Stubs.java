// Stand-in for a server that can't be had here (test support, not part of the app); see stubs/README.md.
package stubs;

import java.io.IOException;

/**
 * Stand-in for the two servers that can't be had here: starts the content API stub, then the
 * control API stub with the content stub's address (the profile's apiAbcEndpoint), both on
 * 127.0.0.1, and sets the system properties "controlApi.baseUrl" and "drm.licenseUrl" (the content
 * stub's licence server) that the app reads.
 * <p>
 * From the command line: {@code java -cp <classes>:<gson> stubs.Stubs [controlPort [contentPort]]}
 * prints both addresses and serves until stopped (Ctrl-C).
 */
public final class Stubs {

    public static final String CONTROL_PROPERTY = "controlApi.baseUrl";
    public static final String LICENSE_PROPERTY = "drm.licenseUrl";

    public final ControlApiStub control;
    public final ContentApiStub content;

    private Stubs(ControlApiStub control, ContentApiStub content) {
        this.control = control;
        this.content = content;
    }

    /** Both stubs on free ports. */
    public static Stubs start() throws IOException {
        return start(0, 0);
    }

    /** Both stubs on the given ports (0: a free one); sets the "controlApi.baseUrl" property. */
    public static Stubs start(int controlPort, int contentPort) throws IOException {
        ContentApiStub content = new ContentApiStub();
        ControlApiStub control = new ControlApiStub();
        content.start(contentPort);
        try {
            control.setContentBaseUrl(content.baseUrl());
            control.start(controlPort);
        } catch (IOException | RuntimeException e) {
            content.stop();
            throw e;
        }
        System.setProperty(CONTROL_PROPERTY, control.baseUrl());
        System.setProperty(LICENSE_PROPERTY, content.baseUrl() + "/license");
        return new Stubs(control, content);
    }

    /** Stops both and clears their properties. */
    public void stop() {
        control.stop();
        content.stop();
        System.clearProperty(CONTROL_PROPERTY);
        System.clearProperty(LICENSE_PROPERTY);
    }

    public static void main(String[] args) throws Exception {
        int controlPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int contentPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Stubs stubs = start(controlPort, contentPort);
        Runtime.getRuntime().addShutdownHook(new Thread(stubs::stop));
        System.out.println("control API stub: " + stubs.control.baseUrl()
                + "  (-D" + CONTROL_PROPERTY + "=" + stubs.control.baseUrl() + ")");
        System.out.println("content API stub: " + stubs.content.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
