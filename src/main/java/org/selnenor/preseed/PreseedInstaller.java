/*
 * Installs a fixed set of PNG resources into a game data directory under an exclusive file lock,
 * or upgrades known old copies of them in place. install first looks for a version file and
 * delegates to migrate when one exists. Otherwise it downloads each entry into a staging
 * directory, checking size and SHA-256. It then commits in a fixed order: pending marker, package
 * directory rename, version file. The pending marker, holding the TRANSACTION text, lets a later
 * run recognise a half-finished install as its own and resume it. Each call returns a status
 * string naming the path taken.
 */
package org.selnenor.preseed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

public final class PreseedInstaller {
    /**
     * Exact content of the pending marker; ownsPending compares a marker against this byte for
     * byte.
     */
    public static final String TRANSACTION = "llzb-official-365-v1";
    /**
     * Written as the version file at the end of install; it contains "current:0.2.365\n", the line
     * migrate looks for, so later runs on a finished install go through migrate.
     */
    public static final String VERSION = "version:1\ncurrent:0.2.365\nbase:0.2.30";
    public interface Progress { void update(long done, long total); }
    public interface Source { InputStream open(String name) throws IOException; }
    public static final class Entry {
        public final String name; public final long size; public final String sha256;
        /**
         * Hashes of earlier contents that migrate may replace; the default empty array leaves the
         * entry out of migration.
         */
        public String[] originalHashes = new String[0];
        /**
         * Names must be lowercase letters or digits followed by ".png", so "lua.png" passes while
         * "Lua.png" or "../x.png" is rejected; hashes must be 64 lowercase hex digits, the form
         * hash produces.
         */
        public Entry(String n, long s, String h) { if (!n.matches("[a-z0-9]+\\.png") || s < 0 || !h.matches("[a-f0-9]{64}")) throw new IllegalArgumentException("Invalid preseed manifest"); name = n; size = s; sha256 = h; }
    }
    private static void mkdir(File d) throws IOException { if (!d.isDirectory() && !d.mkdirs()) throw new IOException("Cannot create resource directory"); }
    private static String hash(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256"); InputStream input = new FileInputStream(file);
        try { byte[] b = new byte[65536]; int n; while ((n = input.read(b)) != -1) digest.update(b, 0, n); } finally { input.close(); }
        // Masks each byte to 0..255 and pads it to two lowercase digits, e.g. byte -1 becomes
        // "ff", giving 64 characters in all.
        StringBuilder value = new StringBuilder(); for (byte part : digest.digest()) value.append(String.format("%02x", part & 255)); return value.toString();
    }
    /**
     * The length test runs first, so a file of the wrong size is rejected without being hashed.
     */
    private static boolean valid(File file, Entry e) throws Exception { return file.isFile() && file.length() == e.size && hash(file).equals(e.sha256); }
    /**
     * Syncs before closing so the bytes reach disk before the caller renames the file into place.
     */
    private static void writeNew(File file, byte[] data) throws IOException { if (file.exists()) throw new IOException("Refusing to overwrite existing state"); FileOutputStream output = new FileOutputStream(file); try { output.write(data); output.getFD().sync(); } finally { output.close(); } }
    private static boolean ownsPending(File file) throws IOException {
        // Comparing against TRANSACTION.length() works as a byte count because the text is ASCII;
        // the final read must hit end of file, so a marker with extra bytes is not owned.
        if (!file.isFile() || file.length() != TRANSACTION.length()) return false; InputStream input = new FileInputStream(file); try {
            for (byte expected : TRANSACTION.getBytes("US-ASCII")) if (input.read() != (expected & 255)) return false;
            return input.read() == -1;
        } finally { input.close(); }
    }
    private static String migrate(File root, File version, Entry[] entries, Source source) throws Exception {
        // A version file over 4096 bytes is left alone and reported as "unknown-version"; the
        // limit also keeps the int cast and the buffer small.
        if (version.length() > 4096) return "unknown-version"; byte[] versionBytes = new byte[(int)version.length()];
        DataInputStream input = new DataInputStream(new FileInputStream(version)); try { input.readFully(versionBytes); } finally { input.close(); }
        // Only a version file for this release is migrated; any other version returns without
        // touching resources.
        if (!new String(versionBytes, "US-ASCII").contains("current:0.2.365\n")) return "existing-version";
        for (Entry entry : entries) {
            if (entry.originalHashes.length == 0) continue;
            File target = new File(root, "package/" + entry.name), original = new File(root, ".llzb-original-" + entry.name), temporary = new File(root, ".llzb-migrate-" + entry.name);
            // The backup name for lua.png embeds the new hash, so each target version of that file
            // gets its own backup; other entries use one fixed ".llzb-original-" name.
            File backup = entry.name.equals("lua.png") ? new File(root, ".llzb-before-" + entry.sha256 + "-" + entry.name) : original;
            // An existing backup is the preferred source for restoring a missing resource
            if (backup.exists()) original = backup;
            // Files that already match are skipped, so the loop can be rerun after an
            // interruption.
            if (!valid(target, entry)) {
                // Restores a deleted target from the backup, but only when the backup's hash is a
                // known original, so the next step can upgrade it.
                if (!target.exists() && original.isFile() && Arrays.asList(entry.originalHashes).contains(hash(original))) { try (InputStream in = new FileInputStream(original); FileOutputStream out = new FileOutputStream(target)) { byte[] b = new byte[65536]; int n; while ((n = in.read(b)) != -1) out.write(b, 0, n); out.getFD().sync(); } }
                // Only a target holding a known original hash is replaced; any other content is
                // kept and logged.
                if (target.isFile() && Arrays.asList(entry.originalHashes).contains(hash(target))) {
                    // The delete below would lose a backup that differs from the target, so the
                    // migration stops instead.
                    if (backup.exists() && !hash(backup).equals(hash(target))) throw new IOException("Existing resource backup differs");
                    // New content streams into a temporary file capped at the entry size and is
                    // synced before it is checked.
                    try (InputStream in = source.open(entry.name); FileOutputStream out = new FileOutputStream(temporary)) { byte[] b = new byte[65536]; long done = 0; int n; while ((n = in.read(b)) != -1) { done += n; if (done > entry.size) throw new IOException("Oversize migration"); out.write(b, 0, n); } out.getFD().sync(); }
                    if (!valid(temporary, entry)) throw new IOException("Migration checksum mismatch");
                    // The first migration keeps the old target as the backup; when a backup
                    // already exists, the target equals it (checked above) and is just deleted.
                    if (!backup.exists()) { if (!target.renameTo(backup)) throw new IOException("Backup failed"); } else if (!target.delete()) throw new IOException("Cannot commit known migration");
                    // If the final rename fails, the backup is moved back to the target path so
                    // the resource is not left missing.
                    if (!temporary.renameTo(target)) { backup.renameTo(target); throw new IOException("Migration commit failed"); }
                    System.out.println("LLZBPreseed migrated known resource: package/" + entry.name);
                } else System.out.println("LLZBPreseed unknown resource hash preserved: package/" + entry.name);
            }
        }
        // Returned whether or not any entry changed.
        return "existing-version";
    }
    public static String install(File root, Entry[] entries, Source source, Progress progress) throws Exception {
        // The lock file lives in root, so two installs into the same root cannot overlap; tryLock
        // fails at once instead of waiting.
        mkdir(root); RandomAccessFile lockFile = new RandomAccessFile(new File(root, ".llzb-preseed.lock"), "rw"); FileLock lock = null;
        try {
            lock = lockFile.getChannel().tryLock(); if (lock == null) throw new IOException("Resource preparation already running");
            File version = new File(root, "patcher/config/game_ver.sw"), packageDir = new File(root, "package"), pending = new File(root, ".llzb-preseed-365.pending");
            // An existing version file marks a finished install, so only migration runs.
            if (version.exists()) return migrate(root, version, entries, source);
            // A package directory without this run's marker is left as it is; a marker with other
            // content stops the run rather than build on unknown state.
            boolean ownedPending = ownsPending(pending); if (packageDir.exists() && !ownedPending) return "existing-package"; if (pending.exists() && !ownedPending) throw new IOException("Unknown transaction marker");
            // The staged and committed directory listings below must also hold 17 names, so a
            // leftover ".part" file fails those checks.
            if (entries.length != 17) throw new IOException("Incomplete manifest");
            HashSet<String> names = new HashSet<>(); long total = 0, missing = 0;
            for (Entry entry : entries) { if (!names.add(entry.name)) throw new IOException("Duplicate manifest entry"); total += entry.size; }
            File staging = new File(root, ".llzb-preseed-365.stage"), stagePackage = new File(staging, "package");
            if (!packageDir.exists()) {
                // Staged files that already pass from an interrupted run are neither counted as
                // missing nor downloaded again.
                mkdir(stagePackage); for (Entry entry : entries) if (!valid(new File(stagePackage, entry.name), entry)) missing += entry.size;
                // Requires the missing bytes plus 32 MiB of headroom; e.g. 100 MiB missing needs
                // 132 MiB usable.
                if (root.getUsableSpace() < missing + 32 * 1024 * 1024) throw new IOException("Insufficient storage");
                long done = 0;
                for (Entry entry : entries) {
                    // Reused files still advance progress, so the reported count reaches total.
                    File file = new File(stagePackage, entry.name); if (valid(file, entry)) { done += entry.size; progress.update(done, total); continue; }
                    File partial = new File(stagePackage, entry.name + ".part"); long next = 0; InputStream input = source.open(entry.name);
                    try { FileOutputStream output = new FileOutputStream(partial);
                        // Reports progress after each buffer as done plus this file's bytes, and
                        // aborts as soon as the stream passes the declared size.
                        try { byte[] buffer = new byte[65536]; int count; while ((count = input.read(buffer)) != -1) { next += count; if (next > entry.size) throw new IOException("Payload too long"); output.write(buffer, 0, count); progress.update(done + next, total); } output.getFD().sync(); } finally { output.close(); }
                    } finally { input.close(); }
                    // The .part file takes the final name only after its size and hash match, so a
                    // final name in staging always holds checked content.
                    if (!valid(partial, entry)) throw new IOException("Resource checksum mismatch"); if (file.exists() && !file.delete()) throw new IOException("Cannot replace staging file");
                    if (!partial.renameTo(file)) throw new IOException("Cannot commit staging file"); done += entry.size; progress.update(done, total);
                }
                // The marker is written under a temporary name inside staging and then renamed, so
                // pending is either absent or holds the full text; a pending marker left by an
                // earlier run is kept.
                if (stagePackage.list() == null || stagePackage.list().length != 17) throw new IOException("Unexpected staging files"); if (!pending.exists()) { File marker = new File(staging, "transaction.pending"); if (marker.exists() && !marker.delete()) throw new IOException("Cannot clear staged marker"); writeNew(marker, TRANSACTION.getBytes("US-ASCII")); if (!marker.renameTo(pending)) throw new IOException("Cannot commit transaction marker"); }
                // Once the marker exists, the package directory appears in a single rename; a
                // crash after it resumes at the check below, because the marker is owned.
                if (!stagePackage.renameTo(packageDir)) throw new IOException("Cannot commit resource directory");
            }
            // Rechecks every committed file, which also covers the resume path that skipped
            // staging.
            if (packageDir.list() == null || packageDir.list().length != 17) throw new IOException("Unexpected resource files"); for (Entry entry : entries) if (!valid(new File(packageDir, entry.name), entry)) throw new IOException("Incomplete committed resources");
            // mkdir handles a staging directory that may or may not exist on a resumed run.
            mkdir(staging); File stagedVersion = new File(staging, "game_ver.pending"); if (stagedVersion.exists() && !stagedVersion.delete()) throw new IOException("Cannot clear staged version"); writeNew(stagedVersion, VERSION.getBytes("US-ASCII"));
            // The version file is committed last by rename, making it the sign of a finished
            // install; pending and staging are removed afterwards without checking the result.
            mkdir(version.getParentFile()); if (version.exists() || !stagedVersion.renameTo(version)) throw new IOException("Cannot commit resource version"); pending.delete(); staging.delete(); return "installed";
        } finally { if (lock != null) lock.release(); lockFile.close(); }
    }
}
