/*
 * Installs manifest-described PNG resources into the "package" directory under an exclusive file
 * lock, then writes the version file. install first refuses an unrecognized version file, then
 * hashes each current resource and rejects unknown ones, and checks free space for what must be
 * fetched. It next stages every changed entry from the stage, the backup, a PreparedSource or a
 * plain download, verifying each by size and SHA-256. Only then does it swap staged files in,
 * backing up what they replace. The stage and backup directories persist across runs, so an
 * interrupted run can reuse verified files.
 */
package org.selnenor.preseed;

import java.io.ByteArrayInputStream;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LanguageInstaller {
    public interface Source { InputStream open(String name) throws IOException; }
    public interface PreparedSource extends Source {
        boolean prepare(String name, File currentFile, File staged, String currentHash) throws Exception;
    }
    public interface PlannedSource extends Source {
        void plan(File directory, File stage, Map<String, String> hashesByResource,
                  Set<String> plannedReplacements) throws Exception;
        void verifying();
    }
    public static final class Entry {
        public final String name, sha256; public final long size; public final String[] known;
        public Entry(String name, long size, String sha256, String[] known) {
            // Names must be lowercase letters or digits plus ".png", and the hash must be 64
            // lowercase hex digits; known lists current-file hashes that may be replaced.
            if (!name.matches("[a-z0-9]+\\.png") || size < 0 || !sha256.matches("[a-f0-9]{64}"))
                throw new IllegalArgumentException("Bad resource manifest");
            this.name = name; this.size = size; this.sha256 = sha256; this.known = known;
        }
    }

    private static String hex(byte[] value) {
        StringBuilder text = new StringBuilder();
        // Masking with 255 stops sign extension, so byte -1 becomes "ff", not a longer string.
        for (byte item : value) text.append(String.format("%02x", item & 255));
        return text.toString();
    }
    public static String hash(byte[] value) throws Exception { return hex(MessageDigest.getInstance("SHA-256").digest(value)); }
    public static String hash(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(file);
        try { byte[] buffer = new byte[65536]; int read;
            while ((read = in.read(buffer)) != -1) digest.update(buffer, 0, read);
        } finally { in.close(); }
        return hex(digest.digest());
    }
    private static void mkdir(File directory) throws IOException { if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("Cannot create resource directory"); }
    /**
     * Checks length first, so a wrong-sized or missing file is rejected without hashing.
     */
    private static boolean valid(File file, Entry entry) throws Exception { return file.isFile() && file.length() == entry.size && hash(file).equals(entry.sha256); }
    // Recognizes a 292-byte native container that holds no data by its fixed header and trailer words.
    private static boolean emptyNativeContainer(File file) throws IOException {
        // The length check happens before the file is opened. The reads that follow take seven
        // 4-byte words from offset 0 and three from offset 280, ending exactly at 292.
        // Integer.reverseBytes turns RandomAccessFile's big-endian readInt into a little-endian
        // value.
        if (file.length() != 292) return false;
        RandomAccessFile reader = new RandomAccessFile(file, "r");
        try {
            if (Integer.reverseBytes(reader.readInt()) != 1305093103
                    || Integer.reverseBytes(reader.readInt()) != 292
                    || Integer.reverseBytes(reader.readInt()) != 1453361591
                    || Integer.reverseBytes(reader.readInt()) != 2066380832
                    || Integer.reverseBytes(reader.readInt()) != 131074
                    || Integer.reverseBytes(reader.readInt()) != 1654979053
                    || Integer.reverseBytes(reader.readInt()) != 0) return false;
            reader.seek(280);
            return Integer.reverseBytes(reader.readInt()) == -1487027902
                    && Integer.reverseBytes(reader.readInt()) == 0
                    && Integer.reverseBytes(reader.readInt()) == 131074;
        } finally { reader.close(); }
    }

    /**
     * Rejects input that exceeds size as soon as the running count passes it, leaving a partial
     * file that a later valid check rejects. The input is closed in every case, and sync forces
     * the data to disk before callers rename the file into place.
     */
    private static void copy(InputStream input, File output, long size) throws IOException {
        FileOutputStream stream = null;
        try { stream = new FileOutputStream(output); byte[] buffer = new byte[65536];
            int read; long copied = 0;
            while ((read = input.read(buffer)) != -1) { copied += read; if (copied > size) throw new IOException("Oversized resource"); stream.write(buffer, 0, read); }
            stream.getFD().sync();
        } finally { input.close(); if (stream != null) stream.close(); }
    }
    /**
     * The current file moves to the backup named by its own hash. If a verified backup with that
     * name already exists, the current file is deleted instead.
     */
    private static void replaceKnown(File current, File staged, File backupDirectory) throws Exception {
        if (current.exists()) { String old = hash(current); File saved = new File(backupDirectory, old + "-" + current.getName());
            if (saved.exists()) { if (!hash(saved).equals(old)) throw new IOException("Resource backup mismatch"); if (!current.delete()) throw new IOException("Cannot switch known resource"); }
            else if (!current.renameTo(saved)) throw new IOException("Cannot back up resource");
        }
        if (!staged.renameTo(current)) throw new IOException("Resource switch interrupted; retry to recover");
    }

    public static void install(File resourcesRoot, Entry[] entries, Source source, String version) throws Exception {
        mkdir(resourcesRoot); RandomAccessFile lockFile = new RandomAccessFile(new File(resourcesRoot, ".llzb-language.lock"), "rw"); FileLock lock = null;
        // A null result means another process holds the lock, so a concurrent install stops here
        // before any change.
        try { lock = lockFile.getChannel().tryLock(); if (lock == null) throw new IOException("Resource switch already running");
            File versionFile = new File(resourcesRoot, "patcher/config/game_ver.sw");
            if (versionFile.exists()) {
                // Caps the size before allocating an array from the file length.
                if (versionFile.length() > 4096) throw new IOException("Unknown resource version preserved");
                byte[] current = new byte[(int) versionFile.length()]; DataInputStream reader = new DataInputStream(new FileInputStream(versionFile));
                try { reader.readFully(current); } finally { reader.close(); }
                // Stripping CR lets CRLF files match. The pattern wants the exact three lines,
                // with an optional final newline.
                String text = new String(current, "US-ASCII").replace("\r", "");
                if (!text.matches("(?s)version:1\ncurrent:0\\.2\\.(30|365|367|370)\nbase:0\\.2\\.30\n?"))
                    throw new IOException("Newer or unknown resource version preserved");
            }
            File directory = new File(resourcesRoot, "package"), stage = new File(resourcesRoot, ".llzb-language-stage"), backup = new File(resourcesRoot, ".llzb-language-backup");
            mkdir(directory); mkdir(stage); mkdir(backup);
            Set<String> names = new HashSet<String>(); Map<String, String> currentHashes = new HashMap<String, String>();
            Set<String> plannedReplacements = new HashSet<String>(); long needed = 0;
            // Duplicate names are rejected in the first pass, before anything is written.
            for (Entry entry : entries) { if (!names.add(entry.name)) throw new IOException("Duplicate resource name"); File current = new File(directory, entry.name);
                String currentHash = current.exists() ? hash(current) : null; currentHashes.put(entry.name, currentHash);
                // Entries already at their target hash are skipped in every pass.
                if (entry.sha256.equals(currentHash)) continue;
                // A differing current file is replaceable only if its hash is listed in known or
                // it is the recognized empty container.
                if (currentHash != null && !Arrays.asList(entry.known).contains(currentHash) && !emptyNativeContainer(current))
                    throw new IOException("Unknown resource preserved: " + entry.name);
                File staged = new File(stage, entry.sha256 + "-" + entry.name), saved = new File(backup, entry.sha256 + "-" + entry.name);
                // Only entries with no valid staged or backup copy count toward needed. Example:
                // two 10 MB entries with one already staged need 10 MB plus the 32 MiB margin
                // free.
                if (!valid(staged, entry) && !valid(saved, entry)) { needed += entry.size; plannedReplacements.add(entry.name); }
            }
            if (resourcesRoot.getUsableSpace() < needed + 33554432L) throw new IOException("Not enough storage");
            // The source gets the current hashes and the names that must actually be fetched
            // before any staging begins.
            if (source instanceof PlannedSource) ((PlannedSource) source).plan(directory, stage, currentHashes, plannedReplacements);
            for (Entry entry : entries) { if (entry.sha256.equals(currentHashes.get(entry.name))) continue; File staged = new File(stage, entry.sha256 + "-" + entry.name);
                if (!valid(staged, entry)) { File saved = new File(backup, entry.sha256 + "-" + entry.name);
                    // A verified backup copy is moved into the stage instead of being fetched; a
                    // leftover staged file is deleted first so the rename has a clear target.
                    if (valid(saved, entry)) { if (staged.exists() && !staged.delete()) throw new IOException("Cannot replace incomplete language stage"); if (!saved.renameTo(staged)) throw new IOException("Cannot reuse verified language resource"); }
                    else if (!(source instanceof PreparedSource) || !((PreparedSource) source).prepare(entry.name, new File(directory, entry.name), staged, currentHashes.get(entry.name))) copy(source.open(entry.name), staged, entry.size); }
                if (source instanceof PlannedSource) ((PlannedSource) source).verifying();
                // Every staged file is rechecked, whatever its origin, before any swap happens.
                if (!valid(staged, entry)) throw new IOException("Resource checksum mismatch: " + entry.name);
            }
            // Also reports verifying when no entry needed staging.
            if (source instanceof PlannedSource) ((PlannedSource) source).verifying();
            // Swaps start only after all entries are staged, so a failed fetch leaves the package
            // directory untouched.
            for (Entry entry : entries) { if (entry.sha256.equals(currentHashes.get(entry.name))) continue;
                File current = new File(directory, entry.name); String before = current.exists() ? hash(current) : null;
                // Re-hashes the file to catch changes made since the first pass, and aborts before
                // that entry is swapped.
                if (!java.util.Objects.equals(before, currentHashes.get(entry.name))) throw new IOException("Resource changed during preparation");
                replaceKnown(current, new File(stage, entry.sha256 + "-" + entry.name), backup);
            }
            byte[] wanted = version.getBytes("US-ASCII");
            // Rewrites the version only when its content differs. It goes through the stage and
            // replaceKnown, so the old version file is backed up by hash, and the parent directory
            // is created in case it is missing.
            if (!versionFile.exists() || !hash(versionFile).equals(hash(wanted))) { File staged = new File(stage, "game_ver.sw"); copy(new ByteArrayInputStream(wanted), staged, wanted.length); mkdir(versionFile.getParentFile()); replaceKnown(versionFile, staged, backup); }
        } finally { if (lock != null) lock.release(); lockFile.close(); }
    }
}
