/*
 * Runs FontCacheMigration.migrate on a font cache file and its .dep file in three states. In each
 * state both files must stay byte for byte as written, and no backup directory may appear. A cache
 * whose hash is not among the known ones, or a known cache whose dependency is unknown, must raise
 * an IOException naming what was kept. A cache already at the target hash must pass silently.
 * Hashes come from LanguageInstaller.hash, the same function the migration is handed values from.
 */
package org.selnenor.preseed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FontCacheMigration keeps caches it does not know, and one already at the target. (Moving a known one: PreseedActivityTest.) */
public class FontCacheMigrationTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unknownOrCurrentCachesStayInPlace() throws Exception {
        byte[] known = "old cache".getBytes("UTF-8"), knownDep = "old dep".getBytes("UTF-8"), other = "someone else's".getBytes("UTF-8");
        String[] knownHashes = {LanguageInstaller.hash(known)}, knownDeps = {LanguageInstaller.hash(knownDep)};
        // Each state is a cache content and a dependency content, and the matching reasons entry
        // is the expected IOException message, or null when no exception is expected.
        byte[][][] states = {{other, knownDep}, {known, other}, {"target".getBytes("UTF-8"), other}};
        String[] reasons = {"Unknown font cache preserved", "Unknown font dependency preserved", null};
        for (int i = 0; i < states.length; i++) {
            // A new folder for each state, so files from one state cannot affect the next.
            File root = temp.newFolder(), cache = new File(root, "cache/arts/res/ui/fonts/ht7000.ttf.u3dext"), dep = new File(cache.getPath() + ".dep");
            cache.getParentFile().mkdirs();
            Files.write(cache.toPath(), states[i][0]); Files.write(dep.toPath(), states[i][1]);
            // fail() throws an AssertionError, which the IOException catch does not take, so an
            // unexpected success fails the test.
            try { FontCacheMigration.migrate(root, LanguageInstaller.hash("target".getBytes("UTF-8")), knownHashes, knownDeps); if (reasons[i] != null) fail(reasons[i]); }
            catch (IOException expected) { assertEquals(reasons[i], expected.getMessage()); }
            assertArrayEquals(states[i][0], Files.readAllBytes(cache.toPath()));
            assertArrayEquals(states[i][1], Files.readAllBytes(dep.toPath()));
            // The migration must not leave a backup directory behind in any of these states.
            assertFalse(new File(root, ".llzb-language-backup").exists());
        }
    }
}
