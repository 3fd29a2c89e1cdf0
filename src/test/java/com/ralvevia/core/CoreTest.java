package com.ralvevia.core;

import android.content.Context;
import android.os.Looper;

import com.ralvevia.core.cipher.CfllCipher;
import com.ralvevia.core.db.CfllDatabase;
import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.task.CfllCommandCallBack;
import com.ralvevia.core.task.CfllCommandExecute;
import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.tc.network.CfllTcUiRequest;
import com.ralvevia.tc.ui.view.base.BaseButtonView;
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            hits.add(ex.getRequestURI().getPath() + "?" + body);
            byte[] out = ex.getRequestURI().getPath().equals("/empty") ? new byte[0]
                    : ("answer from " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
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
        java.util.Map<String, String> params = Collections.singletonMap("gameCode", "llyt 1");
        assertEquals("answer from /pre", CfllTcUiRequest.doCfllTcUiRequest(params, url("/pre"), url("/spare")));
        assertEquals(Collections.singletonList("/pre?gameCode=llyt+1"), hits);

        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, url("/empty"), url("/spare")));
        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, url("/refused"), url("/spare")));
        assertEquals("answer from /spare", CfllTcUiRequest.doCfllTcUiRequest(params, "http://127.0.0.1:1/down", url("/spare")));
        assertEquals("", CfllTcUiRequest.doCfllTcUiRequest(params, url("/empty"), url("/empty")));
    }

    @Test
    public void asynExecuteRunsOffMainThreadAndCallsBackOnIt() throws Exception {
        final Thread main = Thread.currentThread();
        final CountDownLatch ran = new CountDownLatch(1);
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
        assertEquals("", CfllCipher.decryptCfllData("not-ours"));
        assertEquals("", CfllCipher.decryptCfllData(null));
    }

    @Test
    public void databaseKeepsValuesPerNameAcrossReads() {
        CfllDatabase.saveSimpleInfo(context, "Cfll.db", "name", "player01");
        CfllDatabase.saveSimpleInfo(context, "Cfll.db", "open", true);
        CfllDatabase.saveSimpleInteger(context, "Cfll.db", "code", 2);
        Context fresh = context.getApplicationContext();
        assertEquals("player01", CfllDatabase.getSimpleString(fresh, "Cfll.db", "name"));
        assertTrue(CfllDatabase.getSimpleBoolean(fresh, "Cfll.db", "open"));
        assertEquals(2, CfllDatabase.getSimpleInteger(fresh, "Cfll.db", "code"));
        assertEquals("", CfllDatabase.getSimpleString(fresh, "Other.db", "name"));
        assertEquals(0, CfllDatabase.getSimpleInteger(fresh, "Other.db", "code"));
    }

    @Test
    public void md5AndSettingsByName() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", CfllStringUtil.toMd5("hello", false));
        assertEquals("5D41402ABC4B2A76B9719D911017C592", CfllStringUtil.toMd5("hello", true));
        assertEquals("llyt", CfllResConfiguration.getGameCode(context));
        assertEquals("", CfllResourceUtil.findStringByName(context, "no_such_setting"));
        assertEquals(0, CfllResourceUtil.findDrawableIdByName(context, "no_such_image"));
    }

    @Test
    public void buttonShowsRightImageOnlyForType2() {
        BaseButtonView plain = new BaseButtonView(context);
        plain.setContentName("any");
        plain.setRightName("arrow");
        plain.invalidateView();
        assertEquals(1, plain.getChildCount());
        BaseButtonView arrow = new BaseButtonView(context);
        arrow.setBtnType(2);
        arrow.setContentName("any");
        arrow.setRightName("arrow");
        arrow.setRightSize(new int[]{10, 10});
        arrow.invalidateView();
        arrow.invalidateView();
        assertEquals(2, arrow.getChildCount());
    }
}
