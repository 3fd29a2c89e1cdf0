/*
 * Drives PreseedActivity under Robolectric. A click on one of three language buttons runs a job
 * that installs that language's lua.png and ui.png, writes game_ver.sw and records the choice in
 * shared preferences; the activity then starts the game and finishes, or shows a message and Retry
 * on failure. Views are found by their position in the activity's root layout: child 0 is the
 * message, child 2 the Retry button and child 3 the row of language buttons. await runs the main
 * looper until one of the two outcomes appears, and installed files are compared against hashes
 * read from the bundled catalog.
 */
package org.selnenor.preseed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher as a user meets it: a language button, the prepared files, the game activity. */
@RunWith(RobolectricTestRunner.class)
public class PreseedActivityTest {
    /**
     * The class name every successful run must start.
     */
    static final String GAME = "com.ralvevia.llyt.tw.tw.ZLPlayerActivity";

    /**
     * The first child of the content frame, i.e. the layout the activity set.
     */
    static ViewGroup root(PreseedActivity activity) { return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0); }

    /** Runs the main looper until the job has opened the game or shown Retry. */
    static Intent await(PreseedActivity activity) throws Exception {
        // Retry is child 2 of the root layout. Its becoming visible is how failure is detected.
        Button retry = (Button) root(activity).getChildAt(2);
        // Polls every 20 ms for up to 20 s, since the job runs off the main thread and posts its
        // result back.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs whatever the job has posted, such as starting the game or revealing Retry.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            if (retry.getVisibility() == View.VISIBLE) return null;
        }
        throw new AssertionError("job did not finish");
    }

    static String catalogHash(String language, String name) throws Exception {
        JSONArray entries = OnlineResourcesTest.bundled().getJSONObject("languages").getJSONArray(language);
        // A linear search over the language's entries. An unknown name fails the test rather than
        // returning null.
        for (int i = 0; i < entries.length(); i++) if (entries.getJSONObject(i).getString("name").equals(name)) return entries.getJSONObject(i).getString("sha256");
        throw new AssertionError(name);
    }

    @Test
    public void eachLanguageButtonPreparesResourcesAndOpensTheGame() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // An older font cache the catalog knows is retired before the game starts.
        File cache = new File(files, "cache/arts/res/ui/fonts/ht7000.ttf.u3dext"), dep = new File(cache.getPath() + ".dep");
        // Plants a font cache and its .dep file with versioned content, which the run is expected
        // to move into the backup.
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "ht7000 font cache 0.2.365".getBytes("UTF-8"));
        Files.write(dep.toPath(), "ht7000 font cache dependency 0.2.365".getBytes("UTF-8"));
        String[] languages = {"zh-Hans", "zh-Hant", "en"};
        // Button index 0, 1 and 2 maps to zh-Hans, zh-Hant and en. All three runs share one files
        // directory, so each click replaces the previous language's files.
        for (int button = 0; button < 3; button++) {
            PreseedActivity activity = Robolectric.buildActivity(PreseedActivity.class).setup().get();
            ((ViewGroup) root(activity).getChildAt(3)).getChildAt(button).performClick();
            Intent started = await(activity);
            assertNotNull("game not opened for " + languages[button], started);
            assertEquals(GAME, started.getComponent().getClassName());
            // The started intent must resolve to an activity declared in the app.
            assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
            assertTrue(activity.isFinishing());
            assertEquals(languages[button], activity.getSharedPreferences("llzb_language", 0).getString("selected", null));
            for (String name : new String[] {"lua.png", "ui.png"})
                assertEquals(catalogHash(languages[button], name), LanguageInstaller.hash(new File(files, "package/" + name)));
            assertEquals(OnlineResourcesTest.bundled().getString("version_content"), new String(Files.readAllBytes(new File(files, "patcher/config/game_ver.sw").toPath()), "US-ASCII"));
        }
        // The previous language's files are kept in the backup under their hashes.
        assertTrue(new File(files, ".llzb-language-backup/" + catalogHash("zh-Hant", "lua.png") + "-lua.png").isFile());
        assertFalse(cache.exists() || dep.exists());
        // The cache is backed up under cache- plus the hash of its old content plus its name.
        assertTrue(new File(files, ".llzb-language-backup/cache-" + LanguageInstaller.hash("ht7000 font cache 0.2.365".getBytes("UTF-8")) + "-ht7000.ttf.u3dext").isFile());
        // Nothing answers at the local catalog setting, so the bundled catalog is the committed one.
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(new File(files, "llzb-online-resources/committed.json").toPath()), "UTF-8")).getInt("sequence"));
    }

    @Test
    public void unknownResourceShowsFailureThenRetryPreparesTheSameLanguage() throws Exception {
        File seeded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "package/lua.png");
        seeded.getParentFile().mkdirs();
        // Content whose hash no catalog lists, standing for a file the user put there.
        byte[] unknown = "a resource this app never shipped".getBytes("UTF-8");
        Files.write(seeded.toPath(), unknown);
        PreseedActivity activity = Robolectric.buildActivity(PreseedActivity.class).setup().get();
        ((ViewGroup) root(activity).getChildAt(3)).getChildAt(2).performClick();
        // null from await means Retry was shown instead of the game being started.
        assertEquals(null, await(activity));
        Button retry = (Button) root(activity).getChildAt(2);
        assertEquals("Resource update is incomplete. Check your network and free space, then retry.", ((TextView) root(activity).getChildAt(0)).getText().toString());
        assertEquals("Retry", retry.getText().toString());
        // The refused install leaves the user's file untouched.
        assertArrayEquals(unknown, Files.readAllBytes(seeded.toPath()));
        // No language is recorded when preparation fails.
        assertFalse(activity.getSharedPreferences("llzb_language", 0).contains("selected"));
        // Once the user's file is gone, Retry prepares English again and opens the game.
        assertTrue(seeded.delete());
        // Retry repeats the last choice, English, now that the blocking file is gone.
        retry.performClick();
        Intent started = await(activity);
        assertNotNull(started);
        assertEquals(GAME, started.getComponent().getClassName());
        assertEquals("en", activity.getSharedPreferences("llzb_language", 0).getString("selected", null));
        assertEquals(catalogHash("en", "lua.png"), LanguageInstaller.hash(seeded));
        // The game activity accepts the intent and stays open.
        assertFalse(Robolectric.buildActivity(com.ralvevia.llyt.tw.tw.ZLPlayerActivity.class, started).setup().get().isFinishing());
    }
}
