/*
 * Exercises TalkRayEngine's init, upload and download against StubServer. A Java subclass records
 * each callback as a string. Calls made to the engine return at once, and their callbacks are
 * collected by running the main looper in await or next. Each test registers first through
 * registered(), which expects "onInit true", except the last test, which checks behaviour before
 * init and after a refused init.
 */
package org.fennolor.Speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralvevia.llyt.tw.tw.ZLPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TalkRayEngineTest {
    private Activity activity;
    private File dir;

    /** The game's native side, played in Java: records each callback it gets. */
    static class Game extends TalkRayEngine {
        /**
         * One string per callback, with its arguments joined by single spaces, so an empty
         * argument shows as two spaces.
         */
        final List<String> calls = new ArrayList<>();

        Game(Activity activity) {
            super(activity);
        }

        @Override public void onInit(boolean result) { calls.add("onInit " + result); }
        @Override public void onUpload(String file, String url, boolean success) { calls.add("onUpload " + file + " " + url + " " + success); }
        @Override public void onDownload(String file, boolean success) { calls.add("onDownload " + file + " " + success); }
        @Override public void onError(String error) { calls.add("onError " + error); }

        /** Runs the main looper until count callbacks have arrived. */
        List<String> await(int count) throws InterruptedException {
            // Idles the looper and sleeps for up to ten seconds. On timeout it returns whatever
            // arrived, and the caller checks the count.
            for (long end = System.currentTimeMillis() + 10000; calls.size() < count && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return calls;
        }

        String next() throws InterruptedException {
            int n = calls.size();
            // Fails if no callback arrives or if more than one new callback arrives.
            assertEquals("one callback", n + 1, await(n + 1).size());
            return calls.get(n);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        // Not created here. The first test expects init to have created the directory.
        dir = new File(activity.getFilesDir(), "talk");
    }

    private Game registered() throws Exception {
        Game game = new Game(activity);
        game.init("app", "pwd", "appkey", 1, dir.getPath());
        assertEquals("onInit true", game.next());
        return game;
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        Game game = registered();
        assertTrue(dir.isDirectory());
        File up = new File(dir, "up.amr");
        byte[] data = {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a, 0, (byte) 0x80, 9};
        Files.write(up.toPath(), data);

        game.uploadfile(up.getPath());
        // Splitting on spaces assumes the file path and the URL contain none.
        String[] upload = game.next().split(" ");
        assertEquals("onUpload", upload[0]);
        assertEquals(up.getPath(), upload[1]);
        // A successful upload reports a URL under StubServer's /speech/files/ path, which is then
        // used as the download source.
        assertTrue(upload[2], upload[2].startsWith(StubServer.BASE + "/speech/files/"));
        assertEquals("true", upload[3]);

        File down = new File(dir, "down.amr");
        game.downloadfile(upload[2], down.getPath());
        assertEquals("onDownload " + down.getPath() + " true", game.next());
        // The download must give back the uploaded bytes exactly.
        assertArrayEquals(data, Files.readAllBytes(down.toPath()));
    }

    @Test
    public void failuresReportEmptyUrlOrTheTargetPath() throws Exception {
        Game game = registered();
        String missing = new File(dir, "missing.amr").getPath();
        game.uploadfile(missing);
        // A file that does not exist is reported as a failed upload with an empty URL.
        assertEquals("onUpload " + missing + "  false", game.next());

        File down = new File(dir, "none.amr");
        game.downloadfile(StubServer.BASE + "/speech/files/0/none.amr", down.getPath());
        assertEquals("onDownload " + down.getPath() + " false", game.next());
        // A failed download leaves no file at the target path and does not raise the general error
        // callback.
        assertFalse(down.exists());
        assertFalse(game.calls.contains("onError ifly error"));
    }

    @Test
    public void refusedRegistrationReportsInitFalseAndTheFixedError() throws Exception {
        Game game = new Game(activity);
        game.uploadfile("before-init.amr");
        game.downloadfile(StubServer.BASE + "/speech/files/0/x", "x.amr");
        // Upload and download before init record no callbacks.
        assertEquals(List.of(), game.calls);

        game.init("app", "", "appkey", 1, dir.getPath());
        // An empty second argument to init makes registration fail, which reports onInit false and
        // then the fixed error text.
        assertEquals(List.of("onInit false", "onError ifly error"), game.await(2));

        File up = new File(dir, "up.amr");
        Files.write(up.toPath(), new byte[] {1, 2, 3});
        game.uploadfile(up.getPath());
        // Uploads after a refused init still answer with a failed onUpload and an empty URL.
        assertEquals("onUpload " + up.getPath() + "  false", game.next());
    }
}
