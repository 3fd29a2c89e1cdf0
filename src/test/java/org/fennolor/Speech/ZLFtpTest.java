/*
 * Exercises ZLFtp's upload and download against StubServer. A Java subclass records each callback
 * as a string, and next runs the main looper until exactly one new callback has arrived. setUp
 * builds a player activity and calls init with the StubServer upload endpoint and a voice
 * directory, so every test starts from an initialised instance.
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
public class ZLFtpTest {
    /**
     * Upload endpoint passed to init.
     */
    private static final String SERVER = StubServer.BASE + "/speech/upload";
    private Game game;
    private File dir;

    /** The game's native side, played in Java: records each callback it gets. */
    static class Game extends ZLFtp {
        /**
         * One string per callback, with arguments joined by spaces, so an empty URL shows as two
         * spaces.
         */
        final List<String> calls = new ArrayList<>();

        Game(Activity activity) {
            super(activity);
        }

        @Override public void onInit(boolean result) { calls.add("onInit " + result); }
        @Override public void onUpload(String file, String url, boolean success) { calls.add("onUpload " + file + " " + url + " " + success); }
        @Override public void onDownload(String file, boolean success) { calls.add("onDownload " + file + " " + success); }
        @Override public void onError(String error) { calls.add("onError " + error); }

        /** Runs the main looper until the next callback arrives and returns it. */
        String next() throws InterruptedException {
            int n = calls.size();
            // Idles the looper and sleeps until the count changes or ten seconds pass.
            for (long end = System.currentTimeMillis() + 10000; calls.size() == n && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails on a timeout and also when more than one callback arrived at once.
            assertEquals("one callback", n + 1, calls.size());
            return calls.get(n);
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        game = new Game(activity);
        dir = new File(activity.getFilesDir(), "voice");
        // Runs before every test, so each test starts after a completed init.
        game.init("key", SERVER, dir.getPath());
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        assertTrue(dir.isDirectory());
        // Checked without idling the looper, so init is expected to report before the test body
        // begins, and to create the directory.
        assertEquals(List.of("onInit true"), game.calls);
        File up = new File(dir, "up.amr");
        byte[] data = {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a, 0, (byte) 0xff, 7};
        Files.write(up.toPath(), data);

        game.uploadfile(up.getPath());
        String[] upload = game.next().split(" ");
        assertEquals("onUpload", upload[0]);
        assertEquals(up.getPath(), upload[1]);
        // The upload is expected to land under StubServer's /speech/files/ path, which then serves
        // as the download source.
        assertTrue(upload[2], upload[2].startsWith(StubServer.BASE + "/speech/files/"));
        assertEquals("true", upload[3]);

        File down = new File(dir, "down.amr");
        game.downloadfile(upload[2], down.getPath());
        assertEquals("onDownload " + down.getPath() + " true", game.next());
        assertArrayEquals(data, Files.readAllBytes(down.toPath()));
    }

    @Test
    public void failuresReportEmptyUrlOrTheTargetPath() throws Exception {
        String missing = new File(dir, "missing.amr").getPath();
        game.uploadfile(missing);
        // Uploading a file that does not exist reports failure with an empty URL.
        assertEquals("onUpload " + missing + "  false", game.next());

        String unknown = StubServer.BASE + "/speech/files/0/none.amr";
        File down = new File(dir, "none.amr");
        game.downloadfile(unknown, down.getPath());
        assertEquals("onDownload " + down.getPath() + " false", game.next());
        // A failed download leaves no file behind.
        assertFalse(down.exists());
    }
}
