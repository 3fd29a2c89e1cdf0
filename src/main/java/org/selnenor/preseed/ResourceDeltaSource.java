/*
 * Supplies language resources, rebuilding changed PNG files from a local base plus a downloaded
 * delta, and delegates plain reads to the full source. Candidate holds the validated metadata of
 * one delta. select picks, for a name, the candidate with the smallest patch whose base is
 * available, either as the old file or as a hash-named backup copy. plan reports the expected
 * network bytes per required file to the progress listener. prepare downloads the patch into the
 * cache, verifies it and passes it to ResourceDelta.apply, updating the public counters along the
 * way.
 */
package org.selnenor.preseed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ResourceDeltaSource implements LanguageInstaller.PreparedSource,
        LanguageInstaller.PlannedSource {

    /**
     * Opens the stream for a patch URL; prepare closes it after reading.
     */
    public interface Fetcher {
        InputStream open(String url) throws Exception;
    }

    public static final class Candidate {
        public final String name;
        public final long targetBytes;
        public final String targetHash;
        public final long baseBytes;
        public final String baseHash;
        public final long patchBytes;
        public final String patchHash;
        public final String url;

        /**
         * patchBytes must be at least the 101 bytes ResourceDelta.apply accepts and below
         * targetBytes, so a delta always downloads less than the full file.
         */
        public Candidate(String name, long targetBytes, String targetHash,
                long baseBytes, String baseHash, long patchBytes,
                String patchHash, String url) {
            if (name == null || !name.matches("[a-z0-9]+\\.png")
                    || targetHash == null || !targetHash.matches("[a-f0-9]{64}")
                    || baseHash == null || !baseHash.matches("[a-f0-9]{64}")
                    || patchHash == null || !patchHash.matches("[a-f0-9]{64}")
                    || targetBytes <= 0L || targetBytes > Integer.MAX_VALUE
                    || baseBytes <= 0L || baseBytes > Integer.MAX_VALUE
                    || patchBytes < 101L || patchBytes >= targetBytes
                    || url == null) {
                throw new IllegalArgumentException("Invalid delta candidate");
            }
            this.name = name;
            this.targetBytes = targetBytes;
            this.targetHash = targetHash;
            this.baseBytes = baseBytes;
            this.baseHash = baseHash;
            this.patchBytes = patchBytes;
            this.patchHash = patchHash;
            this.url = url;
        }
    }

    /**
     * These counters accumulate over every prepare call on this instance. deltaNetworkBytes counts
     * only patch bytes written to disk.
     */
    public int deltaApplied;
    public int fullFallbacks;
    public long deltaNetworkBytes;

    private final LanguageInstaller.Source full;
    private final File cache;
    private final Fetcher fetch;
    private final Candidate[] candidates;
    private final DownloadProgress progress;
    /**
     * Full-download sizes by name, used by plan as the default estimate. Names missing from the
     * map count as 0.
     */
    private final Map<String, Long> fullNetworkSizes;

    public ResourceDeltaSource(File cache, LanguageInstaller.Source full,
            Fetcher fetch, Candidate[] candidates) {
        this(cache, full, fetch, candidates, null, Collections.<String, Long>emptyMap());
    }

    public ResourceDeltaSource(File cache, LanguageInstaller.Source full,
            Fetcher fetch, Candidate[] candidates, DownloadProgress progress,
            Map<String, Long> fullNetworkSizes) {
        this.full = full;
        this.cache = cache;
        this.fetch = fetch;
        this.candidates = candidates;
        this.progress = progress;
        this.fullNetworkSizes = fullNetworkSizes;
    }

    public InputStream open(String name) throws IOException {
        return full.open(name);
    }

    /**
     * Checks that the file is a regular file with the exact length, then checks its hash. The hash
     * is computed last, so a wrong length avoids reading the file.
     */
    private static boolean isValid(File file, long bytes, String hash) throws Exception {
        return file.isFile() && file.length() == bytes
            && LanguageInstaller.hash(file).equals(hash);
    }

    private static final class Selection {
        final Candidate candidate;
        final File base;

        Selection(Candidate candidate, File base) {
            this.candidate = candidate;
            this.base = base;
        }
    }

    /**
     * Only a strictly smaller patch replaces the current choice, so among equal sizes the first
     * listed candidate wins. The old file is accepted as base on the caller's localHash and its
     * length alone. Otherwise the base must be a file named "<baseHash>-<name>" in
     * .llzb-language-backup under the old file's grandparent directory, and it must pass a full
     * hash check.
     */
    private Selection select(String requestedName, File local, String localHash)
            throws Exception {
        Candidate selected = null;
        File selectedBase = null;
        for (Candidate candidate : candidates) {
            if (!candidate.name.equals(requestedName)) {
                continue;
            }
            // This skip comes before the base lookup, so a larger candidate never costs a hash
            // computation.
            if (selected != null && candidate.patchBytes >= selected.patchBytes) {
                continue;
            }
            File base;
            if (candidate.baseHash.equals(localHash)
                    && local.isFile() && local.length() == candidate.baseBytes) {
                base = local;
            } else {
                base = new File(new File(local.getParentFile().getParentFile(), ".llzb-language-backup"),
                    candidate.baseHash + "-" + requestedName);
                if (!isValid(base, candidate.baseBytes, candidate.baseHash)) {
                    continue;
                }
            }
            selected = candidate;
            selectedBase = base;
        }
        return selected == null ? null : new Selection(selected, selectedBase);
    }

    public void plan(File oldDirectory, File newDirectory,
            Map<String, String> oldHashes, Set<String> required) throws Exception {
        // Without a progress listener there is nothing to report, so planning is skipped.
        if (progress == null) {
            return;
        }
        Map<String, Long> plan = new HashMap<String, Long>();
        for (String name : required) {
            long estimate = fullNetworkSizes.containsKey(name)
                ? fullNetworkSizes.get(name).longValue() : 0L;
            Selection selection = select(name, new File(oldDirectory, name), oldHashes.get(name));
            if (selection != null) {
                Candidate candidate = selection.candidate;
                // The space check needs room for target, patch and a 32 MiB margin. For example, a
                // 900000-byte target with a 40000-byte patch needs 900000 + 40000 + 33554432 =
                // 34494432 free bytes. If that holds, the estimate becomes 40000, or 0 when a
                // valid patch is already cached; otherwise the full-download size stays.
                if (newDirectory.getUsableSpace() >= candidate.targetBytes
                        + candidate.patchBytes + 33554432L) {
                    estimate = isValid(new File(cache, candidate.patchHash + ".png"),
                        candidate.patchBytes, candidate.patchHash) ? 0L : candidate.patchBytes;
                }
            }
            plan.put(name, estimate);
        }
        progress.plan(plan);
    }

    public void verifying() {
        if (progress != null) {
            progress.verifying();
        }
    }

    /**
     * Returns true only once newFile holds the rebuilt target. It returns false when no candidate
     * fits, when space or the cache directory is lacking, or after a post-download failure that
     * cleared newFile. A failure during the download throws instead.
     */
    public boolean prepare(String requestedName, File oldFile, File newFile,
            String oldHash) throws Exception {
        Selection selection = select(requestedName, oldFile, oldHash);
        if (selection == null) {
            return false;
        }
        Candidate candidate = selection.candidate;
        File base = selection.base;
        if (newFile.getParentFile().getUsableSpace() < candidate.targetBytes + candidate.patchBytes
                + 33554432L || (!cache.isDirectory() && !cache.mkdirs())) {
            return false;
        }
        // Verified patches are stored under their hash with a .png suffix. Downloads are staged as
        // .part and only renamed after verification.
        File cached = new File(cache, candidate.patchHash + ".png");
        File temporary = new File(cache, candidate.patchHash + ".part");
        // Failures before the patch is fully on disk abort; later failures fall back to the full download.
        boolean downloadComplete = false;
        try {
            // A valid cached patch skips the network entirely.
            if (!isValid(cached, candidate.patchBytes, candidate.patchHash)) {
                if (cached.exists() && !cached.delete()) {
                    throw new IOException("Cannot replace invalid cached delta");
                }
                InputStream in = fetch.open(candidate.url);
                if (progress != null) {
                    in = progress.wrap(requestedName, candidate.patchBytes, in);
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(temporary);
                    byte[] buffer = new byte[65536];
                    long downloaded = 0L;
                    int read;
                    // The running total is checked before each write, so the .part file never
                    // grows past patchBytes. For example, with patchBytes 500, a 600-byte stream
                    // throws once the total passes 500.
                    while ((read = in.read(buffer)) != -1) {
                        downloaded += read;
                        if (downloaded > candidate.patchBytes) {
                            throw new IOException("Oversized delta download");
                        }
                        out.write(buffer, 0, read);
                        deltaNetworkBytes += read;
                    }
                    if (downloaded != candidate.patchBytes) {
                        throw new IOException("Incomplete delta download");
                    }
                    out.getFD().sync();
                } finally {
                    try {
                        in.close();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
                // This flag is set before verification, so a hash mismatch or a failed rename
                // falls back instead of aborting.
                downloadComplete = true;
                verifying();
                if (!isValid(temporary, candidate.patchBytes, candidate.patchHash)
                        || !temporary.renameTo(cached)) {
                    throw new IOException("Delta download verification failed");
                }
            }
            downloadComplete = true;
            // A leftover stage is removed because apply refuses an existing destination.
            if (newFile.exists() && !newFile.delete()) {
                throw new IOException("Cannot replace incomplete delta stage");
            }
            verifying();
            ResourceDelta.apply(base, cached, newFile, candidate.baseHash,
                candidate.targetHash, candidate.patchHash,
                candidate.baseBytes, candidate.targetBytes, candidate.patchBytes);
            deltaApplied++;
            System.out.println("LLZBDelta applied " + requestedName
                + " network=" + deltaNetworkBytes);
            // Once applied, the patch is removed from the cache; a failed delete is ignored.
            if (cached.exists()) {
                cached.delete();
            }
            return true;
        } catch (Exception failure) {
            if (!downloadComplete) {
                throw new IOException("Incremental download interrupted; existing resources preserved", failure);
            }
            fullFallbacks++;
            System.out.println("LLZBDelta full fallback " + requestedName + " "
                + failure.getClass().getSimpleName());
            if (temporary.exists()) {
                temporary.delete();
            }
            if (cached.exists()) {
                cached.delete();
            }
            if (newFile.exists() && !newFile.delete()) {
                throw new IOException("Cannot clear failed delta stage");
            }
            return false;
        }
    }
}
