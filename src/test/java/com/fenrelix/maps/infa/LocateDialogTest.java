/*
 * Serves a chosen reply from a local HTTP server and checks which locate.json the app keeps. The
 * server listens on localhost:8642 at /locate.json for every test. The test build's locateJsonUrl
 * must name that address for the first test's fetch to reach it.
 */
package com.fenrelix.maps.infa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.fenrelix.maps.MapActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocateDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads what the test thread sets.
     */
    private volatile String reply;

    @Before
    public void serveAtTheLocateJsonUrl() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        server.createContext("/locate.json", exchange -> {
            // A length of 0 makes HttpServer send the body chunked; closing the stream ends it.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.getBytes("UTF-8"));
            }
        });
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private String locateJson() throws Exception {
        return new String(Files.readAllBytes(app.getFileStreamPath("locate.json").toPath()), "UTF-8");
    }

    @Test
    public void startingTheMapKeepsTheServedJson() throws Exception {
        reply = "{\"stations\":[\"Seoul Station\"]}";
        Robolectric.buildActivity(MapActivity.class).setup();
        // Waits up to 100 × 50 ms = 5 s for any DebugLog line, since LocateDialog logs once it has
        // finished, whether it kept or replaced the file.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("DebugLog").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(reply, locateJson());
    }

    @Test
    public void aReplyThatIsNotJsonKeepsTheEarlierCopy() throws Exception {
        // Seeds an earlier copy that the rejected reply must leave in place.
        try (OutputStream out = app.openFileOutput("locate.json", Context.MODE_PRIVATE)) {
            out.write("[1]".getBytes("UTF-8"));
        }
        reply = "not json";
        LocateDialog.updateLocateJson(app);
        assertEquals("[1]", locateJson());
    }
}
