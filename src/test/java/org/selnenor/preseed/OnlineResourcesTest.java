/*
 * Tests OnlineResources.install, which starts from the bundled catalog in the app's assets, asks a
 * Transport for a newer catalog and moves the English lua.png and ui.png to it. Served answers the
 * catalog request (root true) from its catalog field, or fails when that is null. It serves other
 * files by URL from its map and records every URL asked, so tests can check which downloads
 * happened. newer builds a sequence-2 catalog whose entries each grow by a line, with lua.png
 * offered both in full and as a delta assembled by delta, copy and literal. Most tests install
 * once to lay down the bundled state, then install again against a newer, crashed, corrupted or
 * refused setup; the last test calls ResourceDelta.apply directly.
 */
package org.selnenor.preseed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OnlineResources.install with a newer catalog served through a Transport, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class OnlineResourcesTest {
    /**
     * Every URL that serve or newer puts in a catalog is this base, then the SHA-256 of the
     * content, then .png. The Invalid download URL case relies on this by pointing ui.png at
     * lua.png's hash.
     */
    static final String CDN = "https://download.resources.example/resources/";
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Reopens and parses the manifest on every call, so a test may edit the returned object (the
     * rollback case raises its sequence) without changing what later calls return.
     */
    static JSONObject bundled() throws Exception { return OnlineResources.bundled(RuntimeEnvironment.getApplication().getAssets().open("LLLanguages/manifest.json")); }
    static final OnlineResources.Assets ASSETS = name -> RuntimeEnvironment.getApplication().getAssets().open("LLLanguages/" + name);
    /**
     * Reads a whole asset through OnlineResources.read with a cap of 1 << 20 = 1,048,576 bytes.
     */
    static byte[] asset(String name) throws Exception { return OnlineResources.read(ASSETS.open(name), 1 << 20); }
    static String sha(byte[] data) throws Exception { return LanguageInstaller.hash(data); }
    static byte[] concat(byte[] a, byte[] b) { byte[] r = new byte[a.length + b.length]; System.arraycopy(a, 0, r, 0, a.length); System.arraycopy(b, 0, r, a.length, b.length); return r; }

    /** Serves the catalog (or fails like an unreachable host) and the files a test puts in it. */
    static final class Served implements OnlineResources.Transport {
        /**
         * catalog null makes every root request fail like an unreachable host. files is keyed by
         * full URL. asked gains an entry on every open, including opens that then throw.
         */
        JSONObject catalog; final Map<String, byte[]> files = new HashMap<>(); final List<String> asked = new ArrayList<>();
        public InputStream open(String url, boolean root) throws Exception {
            asked.add(url);
            // The catalog is served as the UTF-8 text of the current JSON, so changes a test makes
            // after building it still take effect.
            if (root) { if (catalog == null) throw new IOException("catalog host unreachable"); return new ByteArrayInputStream(catalog.toString().getBytes("UTF-8")); }
            if (!files.containsKey(url)) throw new IOException("no such file " + url);
            return new ByteArrayInputStream(files.get(url));
        }
        /**
         * Stores data under CDN + its hash + .png, so the same bytes always land at the same URL,
         * and returns that URL for the catalog entry.
         */
        String serve(byte[] data) throws Exception { String url = CDN + sha(data) + ".png"; files.put(url, data); return url; }
    }

    /** A delta file: header, then opcode 0 (offset, length) copies and opcode 1 (length, bytes) literals. */
    static byte[] delta(byte[] base, byte[] target, int ops, byte[] body) throws Exception {
        // Header size 92 = 8 magic + 8 base length + 8 target length + 32 + 32 for the two SHA-256
        // digests + 4 for the op count. The body follows it.
        ByteBuffer b = ByteBuffer.allocate(92 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("LLZBDLT1".getBytes("US-ASCII")).putLong(base.length).putLong(target.length);
        b.put(java.security.MessageDigest.getInstance("SHA-256").digest(base)).put(java.security.MessageDigest.getInstance("SHA-256").digest(target));
        // ops is written as the caller gives it, not counted from body, so each caller must pass
        // the number of copy and literal records it concatenated.
        return b.putInt(ops).put(body).array();
    }
    /**
     * 17 bytes: opcode 0, then the little-endian offset and length in the base.
     */
    static byte[] copy(long offset, long length) { return ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0).putLong(offset).putLong(length).array(); }
    /**
     * A 9-byte prefix (opcode 1 and the little-endian length), followed by the literal bytes
     * themselves.
     */
    static byte[] literal(byte[] data) { return concat(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).putLong(data.length).array(), data); }

    /** English lua.png and ui.png grow by a line: lua.png offered as a delta from the bundled file, ui.png in full. */
    static JSONObject newer(Served served, byte[] patchOverride) throws Exception {
        // Sequence 2 is one above the bundled catalog, which the activity test sees committed as
        // 1.
        JSONObject catalog = new JSONObject(bundled().toString()).put("sequence", 2);
        JSONArray en = catalog.getJSONObject("languages").getJSONArray("en");
        for (int i = 0; i < en.length(); i++) {
            // For example, lua.png becomes its bundled bytes followed by "newer lua.png", and
            // ui.png gets "newer ui.png" appended.
            JSONObject e = en.getJSONObject(i); byte[] old = asset(e.getString("asset")), now = concat(old, ("newer " + e.getString("name")).getBytes("UTF-8"));
            // known_previous_sha256 names the bundled hash, the version an install is allowed to
            // replace. The full file is served at the URL of its new hash.
            e.put("known_previous_sha256", new JSONArray().put(sha(old))).put("sha256", sha(now)).put("size", now.length).put("url", served.serve(now));
            if (!e.getString("name").equals("lua.png")) continue;
            // Copying all of old and then appending the literal "newer lua.png" reproduces now
            // exactly, because this branch only runs for lua.png.
            byte[] patch = delta(old, now, 2, concat(copy(0, old.length), literal(("newer lua.png").getBytes("UTF-8"))));
            // The hash is taken before the override, so the catalog keeps describing the good
            // patch while the served bytes can be the override, producing a hash mismatch on
            // download.
            String patchSha = sha(patch); if (patchOverride != null) patch = patchOverride;
            served.files.put(CDN + patchSha + ".png", patch);
            e.put("deltas", new JSONArray().put(new JSONObject().put("format", "llzb-delta-v1").put("base_sha256", sha(old)).put("base_size", old.length).put("sha256", patchSha).put("size", patch.length).put("url", CDN + patchSha + ".png")));
        }
        return catalog;
    }
    static JSONObject entry(JSONObject catalog, String name) throws Exception { return OnlineResources.entry(catalog, "en", name); }
    /**
     * Uses ABI "32" and a state directory inside dir, so each test folder holds both the files and
     * the commit records.
     */
    JSONObject install(File dir, Served served) throws Exception { return OnlineResources.install(dir, new File(dir, "state"), bundled(), "en", "32", ASSETS, served); }

    @Test
    public void newerCatalogArrivesByDeltaAndFullDownload() throws Exception {
        File dir = temp.newFolder(); Served served = new Served();
        // served.catalog is still null here, so the catalog fetch fails and this call installs the
        // bundled set.
        install(dir, served);
        JSONObject catalog = newer(served, null); served.catalog = catalog;
        assertEquals(2, install(dir, served).getInt("sequence"));
        // The catalog is asked of the local setting, never of 203.0.113.10.
        assertTrue(served.asked.contains("https://127.0.0.1:18443/android/32/manifest.json"));
        assertFalse(served.asked.toString().contains("203.0.113.10"));
        // lua.png arrived only through its delta. Its full URL was never requested.
        assertTrue(served.asked.contains(entry(catalog, "lua.png").getJSONArray("deltas").getJSONObject(0).getString("url")));
        assertFalse(served.asked.contains(entry(catalog, "lua.png").getString("url")));
        assertTrue(served.asked.contains(entry(catalog, "ui.png").getString("url")));
        for (String name : new String[] {"lua.png", "ui.png"}) {
            assertEquals(entry(catalog, name).getString("sha256"), LanguageInstaller.hash(new File(dir, "package/" + name)));
            // Each replaced file is kept in the backup under its bundled hash and name.
            assertTrue(new File(dir, ".llzb-language-backup/" + entry(bundled(), name).getString("sha256") + "-" + name).isFile());
        }
        // newer copies version_content from the bundled catalog, so game_ver.sw keeps the bundled
        // text.
        assertEquals(bundled().getString("version_content"), new String(Files.readAllBytes(new File(dir, "patcher/config/game_ver.sw").toPath()), "US-ASCII"));
        assertEquals(2, OnlineResources.load(new File(dir, "state/committed.json")).getInt("sequence"));
        assertTrue(OnlinePolicy.allowed("https://127.0.0.1:18443/android/32/manifest.json", true));
        assertFalse(OnlinePolicy.allowed("https://203.0.113.10:18443/android/32/manifest.json", true));
    }

    @Test
    public void pendingRecordLeftByACrashIsReplayed() throws Exception {
        File dir = temp.newFolder(); Served served = new Served();
        // The catalog is written only into the pending record. served.catalog stays null, so a
        // sequence of 2 afterwards can only have come from replaying that record.
        JSONObject catalog = newer(served, null);
        new File(dir, "state").mkdirs();
        OnlineResources.atomic(new File(dir, "state/pending.json"), new JSONObject().put("catalog", catalog).put("language", "en"));
        install(dir, served);
        assertEquals(entry(catalog, "ui.png").getString("sha256"), LanguageInstaller.hash(new File(dir, "package/ui.png")));
        assertEquals(2, OnlineResources.load(new File(dir, "state/committed.json")).getInt("sequence"));
        // A replayed record is removed once committed.
        assertFalse(new File(dir, "state/pending.json").exists());
    }

    @Test
    public void deltaWithWrongHashFallsBackToFullAndBrokenDownloadKeepsFiles() throws Exception {
        File dir = temp.newFolder(); Served served = new Served();
        install(dir, served);
        JSONObject good = newer(served, null);
        // Clones the good patch and flips its last bit, so its size is unchanged but its hash no
        // longer matches.
        byte[] patch = served.files.get(entry(good, "lua.png").getJSONArray("deltas").getJSONObject(0).getString("url")).clone();
        patch[patch.length - 1] ^= 1;
        // Rebuilding re-serves the same full files. The delta URL now returns the corrupted bytes
        // while the catalog still lists the good patch's hash.
        served.catalog = newer(served, patch);
        install(dir, served);
        // After the bad delta, the full lua.png was downloaded instead.
        assertTrue(served.asked.contains(entry(good, "lua.png").getString("url")));
        assertEquals(entry(good, "lua.png").getString("sha256"), LanguageInstaller.hash(new File(dir, "package/lua.png")));

        File other = temp.newFolder(); Served broken = new Served();
        install(other, broken);
        broken.catalog = newer(broken, null);
        // With the delta missing altogether, the full file is still served, but install is
        // expected to throw rather than fall back.
        broken.files.remove(entry(broken.catalog, "lua.png").getJSONArray("deltas").getJSONObject(0).getString("url"));
        try { install(other, broken); fail(); } catch (IOException expected) { assertTrue(expected.getMessage().startsWith("Incremental download interrupted")); }
        // The failed update leaves both files at their bundled hashes.
        assertEquals(entry(bundled(), "lua.png").getString("sha256"), LanguageInstaller.hash(new File(other, "package/lua.png")));
        assertEquals(entry(bundled(), "ui.png").getString("sha256"), LanguageInstaller.hash(new File(other, "package/ui.png")));
    }

    /**
     * Edits the served catalog or the bundled base before an install that must be refused.
     */
    interface Change { void on(JSONObject catalog, JSONObject bundled) throws Exception; }

    @Test
    public void catalogsAndStatesThatAreRefused() throws Exception {
        // Each row pairs an expected message with an edit. The edits: ask for ABI 64 against the
        // requested 32; rename an entry; point ui.png at lua.png's hash; declare a delta size that
        // disagrees with the patch; set the bundled sequence to 3, above the catalog's 2; set the
        // catalog to sequence 1, equal to the bundled one. The null row instead plants a
        // game_ver.sw with text the catalog does not know.
        Object[][] cases = {
            {"Unsupported resource catalog", (Change) (c, b) -> c.put("abi", "64")},
            {"Resource set changed", (Change) (c, b) -> entry(c, "ui.png").put("name", "ux.png")},
            {"Invalid download URL", (Change) (c, b) -> entry(c, "ui.png").put("url", CDN + entry(c, "lua.png").getString("sha256") + ".png")},
            {"Invalid delta bounds", (Change) (c, b) -> entry(c, "lua.png").getJSONArray("deltas").getJSONObject(0).put("size", 100)},
            {"Resource rollback rejected", (Change) (c, b) -> b.put("sequence", 3)},
            {"Resource sequence conflict", (Change) (c, b) -> c.put("sequence", 1)},
            {"Newer or unknown resource version preserved", null},
        };
        for (Object[] item : cases) {
            // A fresh folder with no earlier install, so any file or commit found afterwards was
            // made by this failing call.
            File dir = temp.newFolder(); Served served = new Served(); served.catalog = newer(served, null);
            JSONObject base = bundled();
            if (item[1] != null) ((Change) item[1]).on(served.catalog, base);
            else { new File(dir, "patcher/config").mkdirs(); Files.write(new File(dir, "patcher/config/game_ver.sw").toPath(), "version:1\ncurrent:0.3.0\nbase:0.2.30\n".getBytes("US-ASCII")); }
            try { OnlineResources.install(dir, new File(dir, "state"), base, "en", "32", ASSETS, served); fail(item[0].toString()); }
            catch (IOException expected) { assertEquals(item[0], expected.getMessage()); }
            // A refusal installs no lua.png and commits no catalog.
            assertFalse(item[0].toString(), new File(dir, "package/lua.png").exists() || new File(dir, "state/committed.json").exists());
        }
    }

    @Test
    public void deltaBoundsAndHashesAreChecked() throws Exception {
        byte[] base = asset("lua-en.png"), target = concat(base, "grown".getBytes("UTF-8"));
        // The first patch copies 20 bytes starting 10 before the end of base, reading 10 past it.
        // The second appends 200 literal bytes where the target only grows by 5. The third has the
        // right length but "GROWN" instead of "grown", so only the target hash can catch it.
        byte[][] patches = {
            delta(base, target, 1, copy(base.length - 10, 20)),
            delta(base, target, 2, concat(copy(0, base.length), literal(new byte[200]))),
            delta(base, target, 2, concat(copy(0, base.length), literal("GROWN".getBytes("UTF-8")))),
        };
        String[] reasons = {"Delta base bounds", "Delta output bounds", "Delta target validation failed"};
        File dir = temp.newFolder(), baseFile = new File(dir, "base"), patchFile = new File(dir, "patch"), out = new File(dir, "out");
        Files.write(baseFile.toPath(), base);
        for (int i = 0; i < patches.length; i++) {
            Files.write(patchFile.toPath(), patches[i]);
            // Every expected hash and size is correct, so each failure comes from the patch
            // content alone.
            try { ResourceDelta.apply(baseFile, patchFile, out, sha(base), sha(target), sha(patches[i]), base.length, target.length, patches[i].length); fail(reasons[i]); }
            catch (IOException expected) { assertEquals(reasons[i], expected.getMessage()); }
            // No output file is left behind after a rejected patch.
            assertFalse(out.exists());
        }
        // Passing base's hash as the patch hash makes the patch's own check fail before its
        // content is read.
        try { ResourceDelta.apply(baseFile, patchFile, out, sha(base), sha(target), sha(base), base.length, target.length, patches[2].length); fail(); }
        catch (IOException expected) { assertEquals("Delta source hash mismatch", expected.getMessage()); }
        byte[] good = delta(base, target, 2, concat(copy(0, base.length), literal("grown".getBytes("UTF-8"))));
        Files.write(patchFile.toPath(), good);
        // A copy of all of base plus the literal "grown" rebuilds target byte for byte.
        ResourceDelta.apply(baseFile, patchFile, out, sha(base), sha(target), sha(good), base.length, target.length, good.length);
        assertArrayEquals(target, Files.readAllBytes(out.toPath()));
    }
}
