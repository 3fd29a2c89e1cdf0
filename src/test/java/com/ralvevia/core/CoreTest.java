/*
 * Tests three core pieces against a local HTTP server: CfllTcUiRequest falling back from the
 * preferred to the spare address, CfllCommandExecute running a command off the main thread and
 * calling back on it, and CfllCipher's round trip.
 */
package com.ralvevia.core;

import android.content.Context;
import android.os.Looper;

import com.ralvevia.core.cipher.CfllCipher;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.tc.network.CfllTcUiRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private HttpServer server;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request is logged as path?body. /empty answers 200 with no body, /refused answers
        // 500, and any other path answers 200 with "answer from" followed by the path.
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            hits.add(ex.getRequestURI().getPath() + "?" + body);
            byte[] out = ex.getRequestURI().getPath().equals("/empty") ? new byte[0]
                    : ("answer from " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/refused") ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void tcUiRequestUsesSpareOnlyWhenPreferredGivesNothing() {
        // The space in "llyt 1" arrives form-encoded as "+", as the first hit shows.
        java.util.Map<String, String> params = Collections.singletonMap("gameCode", "llyt 1");
        assertEquals("answer from /pre", CfllTcUiRequest.doCfllTcUiRequest(params, url("/pre"), url("/spare")));
        // A preferred address that answers leaves the spare untouched: one hit only.
        assertEquals(Collections.singletonList("/pre?gameCode=llyt+1"), hits);

        // An empty body, a 500 and an unreachable port 1 all fall through to the spare; if the
        // spare is empty too, the result is "".
        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, url("/empty"), url("/spare")));
        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, url("/refused"), url("/spare")));
        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, "http://127.0.0.1:1/down", url("/spare")));
        assertEquals("", CfllTcUiRequest.doCfllTcUiRequest(params, url("/empty"), url("/empty")));
    }

    @Test
    public void asynExecuteRunsOffMainThreadAndCallsBackOnIt() throws Exception {
        final Thread main = Thread.currentThread();
        final CountDownLatch ran = new CountDownLatch(1);
        // seen[0] holds the thread execute ran on, and seen[1] the thread of the callback.
        final Thread[] seen = new Thread[2];
        CfllCommand cmd = new CfllCommand() {
            String response;

            @Override
            public void execute() {
                seen[0] = Thread.currentThread();
                response = "done";
                ran.countDown();
            }

            @Override
            public String getResponse() {
                return response;
            }
        };
        final String[] answer = new String[1];
        cmd.setCallback(new CfllCommandCallBack() {
            @Override
            public void cmdCallBack(CfllCommand c) {
                seen[1] = Thread.currentThread();
                answer[0] = c.getResponse();
            }
        });
        CfllCommandExecute.getInstance().asynExecute(context, cmd);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The callback arrives through the main looper, which runs only when idled here, for up to
        // 50 rounds of 20 ms.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(main, seen[0]);
        assertSame(main, seen[1]);
        assertEquals("done", answer[0]);
    }

    @Test
    public void cipherRoundTripAndForeignText() {
        String stored = CfllCipher.encryptCfllData("player01");
        assertNotEquals("player01", stored);
        assertEquals("player01", CfllCipher.decryptCfllData(stored));
        // Text not produced by encryptCfllData, and null as well, both decrypt to "".
        assertEquals("", CfllCipher.decryptCfllData("not-ours"));
        assertEquals("", CfllCipher.decryptCfllData(null));
    }
}
