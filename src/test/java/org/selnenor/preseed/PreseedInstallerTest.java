/*
 * Tests PreseedInstaller.install. It copies entries, each with a name, size and hash, from a
 * Source into root/package, writes PreseedInstaller.VERSION to patcher/config/game_ver.sw, reports
 * progress and returns a status string. entries builds placeholder content for lua.png and res1 to
 * resN but keeps any bytes already in contents, so a test can change contents and rebuild the
 * list. The first call installs into an empty root. A second call with originalHashes replaces
 * only files that still match a known original. Unrecognised state and a short, duplicated or
 * mis-hashed manifest are refused before anything is written.
 */
package org.selnenor.preseed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PreseedInstaller.install: the 17-file install, then the migrate path on a later call. */
public class PreseedInstallerTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The bytes source hands out by name. A missing name would make ByteArrayInputStream throw on
     * null.
     */
    final Map<String, byte[]> contents = new HashMap<>();
    /**
     * The last progress report: done in slot 0, total in slot 1.
     */
    final long[] reported = new long[2];
    final PreseedInstaller.Source source = name -> new ByteArrayInputStream(contents.get(name));
    final PreseedInstaller.Progress progress = (done, total) -> { reported[0] = done; reported[1] = total; };

    PreseedInstaller.Entry[] entries(int count) throws Exception {
        PreseedInstaller.Entry[] entries = new PreseedInstaller.Entry[count];
        for (int i = 0; i < count; i++) {
            // Index 0 is always lua.png and index i above it is res<i>.png, so 17 entries give
            // lua.png plus res1 to res16.
            String name = i == 0 ? "lua.png" : "res" + i + ".png";
            if (!contents.containsKey(name)) contents.put(name, ("placeholder " + name).getBytes("UTF-8"));
            // Size and hash come from the current contents, so the entry always matches what
            // source will serve.
            entries[i] = new PreseedInstaller.Entry(name, contents.get(name).length, LanguageInstaller.hash(contents.get(name)));
        }
        return entries;
    }

    @Test
    public void installsSeventeenFilesThenMigratesKnownOnesOnTheNextCall() throws Exception {
        File root = temp.newFolder();
        PreseedInstaller.Entry[] first = entries(17);
        assertEquals("installed", PreseedInstaller.install(root, first, source, progress));
        assertEquals(17, new File(root, "package").list().length);
        for (PreseedInstaller.Entry e : first) assertEquals(e.sha256, LanguageInstaller.hash(new File(root, "package/" + e.name)));
        assertEquals(PreseedInstaller.VERSION, new String(Files.readAllBytes(new File(root, "patcher/config/game_ver.sw").toPath()), "US-ASCII"));
        // The transaction marker and staging entry are gone after a completed install.
        assertFalse(new File(root, ".llzb-preseed-365.pending").exists() || new File(root, ".llzb-preseed-365.stage").exists());
        // The final report has done equal to total.
        assertEquals(reported[1], reported[0]);

        // lua.png and res1.png change; lua.png is still the known original, res1.png was changed by someone else.
        byte[] oldLua = contents.get("lua.png"), foreign = "edited by the user".getBytes("UTF-8");
        // The file on disk no longer matches any hash the installer wrote.
        Files.write(new File(root, "package/res1.png").toPath(), foreign);
        contents.put("lua.png", "lua.png 0.2.365 patch".getBytes("UTF-8")); contents.put("res1.png", "res1.png 0.2.365 patch".getBytes("UTF-8"));
        PreseedInstaller.Entry[] second = entries(17);
        // Each changed entry lists the first install's hash as the original it may replace.
        second[0].originalHashes = new String[] {first[0].sha256}; second[1].originalHashes = new String[] {first[1].sha256};
        // A second call on an installed root returns "existing-version". lua.png still matched its
        // original, so it was replaced and its old bytes kept as .llzb-before-<new hash>-lua.png;
        // res1.png matched nothing, so it was left as the user edited it.
        assertEquals("existing-version", PreseedInstaller.install(root, second, source, progress));
        assertEquals(second[0].sha256, LanguageInstaller.hash(new File(root, "package/lua.png")));
        assertArrayEquals(oldLua, Files.readAllBytes(new File(root, ".llzb-before-" + second[0].sha256 + "-lua.png").toPath()));
        assertArrayEquals(foreign, Files.readAllBytes(new File(root, "package/res1.png").toPath()));
    }

    @Test
    public void foreignStateAndBadPayloadsAreRefused() throws Exception {
        File root = temp.newFolder();
        assertTrue(new File(root, "package").mkdirs());
        // A bare package directory with no marker is reported as "existing-package" instead of
        // being overwritten.
        assertEquals("existing-package", PreseedInstaller.install(root, entries(17), source, progress));

        File other = temp.newFolder();
        // A pending marker whose content this installer did not write.
        Files.write(new File(other, ".llzb-preseed-365.pending").toPath(), "another transaction".getBytes("UTF-8"));
        String[] reasons = {"Unknown transaction marker", "Incomplete manifest", "Duplicate manifest entry", "Resource checksum mismatch"};
        for (int i = 0; i < reasons.length; i++) {
            File dir = i == 0 ? other : temp.newFolder();
            // Case 0 reuses the folder with the foreign marker. Case 1 gives 16 entries instead of
            // 17. Case 2 repeats entry 15 in slot 16. Case 3 keeps entry 5's size but gives it the
            // hash of empty content.
            PreseedInstaller.Entry[] entries = entries(i == 1 ? 16 : 17);
            if (i == 2) entries[16] = entries[15];
            if (i == 3) entries[5] = new PreseedInstaller.Entry(entries[5].name, entries[5].size, LanguageInstaller.hash(new byte[0]));
            try { PreseedInstaller.install(dir, entries, source, progress); fail(reasons[i]); }
            catch (IOException expected) { assertEquals(reasons[i], expected.getMessage()); }
            // Each refusal happens before package or patcher is created.
            assertFalse(new File(dir, "package").exists() || new File(dir, "patcher").exists());
        }
    }
}
