package standin;

import java.io.File;
import java.io.IOException;

/** Starts the stand-in server once and points the code's http hosts at it, before any Application starts. */
public final class StandIn {
    private static StandInServer server;

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(new File("stubs/standin/data"), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }
}
