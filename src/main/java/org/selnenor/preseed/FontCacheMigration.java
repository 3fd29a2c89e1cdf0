/*
 * Retires a font cache file and its ".dep" companion from the resources tree unless the cache
 * already has the target hash, moving each into the shared backup directory under a name carrying
 * its hash. Both hashes are checked against their allowed lists before either file is moved, so an
 * unrecognized file stops the step with nothing touched. Hashing uses LanguageInstaller.hash.
 */
package org.selnenor.preseed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Moves a known HT7000 font cache and its dependency file into the backup
 * directory when the cache does not have the expected hash.
 */
public final class FontCacheMigration {
    /**
     * A missing file is a no-op. If a backup under the same hash name already exists and still
     * hashes correctly, the original is deleted rather than renamed; a mismatching backup throws
     * and leaves the file in place.
     */
    private static void archive(File resourcesRoot, File file, String hash) throws Exception {
        if (!file.exists()) return;
        File directory = new File(resourcesRoot, ".llzb-language-backup");
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("Cannot back up font cache");
        // Example: "cache-<hash>-ht7000.ttf.u3dext.dep" for the dependency file.
        File saved = new File(directory, "cache-" + hash + "-" + file.getName());
        if (saved.exists()) {
            if (!LanguageInstaller.hash(saved).equals(hash)) throw new IOException("Font cache backup mismatch");
            if (!file.delete()) throw new IOException("Cannot retire old font cache");
            return;
        }
        if (!file.renameTo(saved)) throw new IOException("Cannot back up old font cache");
    }

    public static void migrate(File resourcesRoot, String traditionalHash, String[] knownCacheHashes,
                               String[] knownDepHashes) throws Exception {
        File cache = new File(resourcesRoot, "cache/arts/res/ui/fonts/ht7000.ttf.u3dext");
        File dependency = new File(cache.getPath() + ".dep");
        String cacheHash = cache.exists() ? LanguageInstaller.hash(cache) : null;
        // An absent cache yields a null hash, which never equals the target, so an orphaned
        // dependency can still be archived.
        if (traditionalHash.equals(cacheHash)) return;
        if (cacheHash != null && !Arrays.asList(knownCacheHashes).contains(cacheHash)) {
            throw new IOException("Unknown font cache preserved");
        }
        String dependencyHash = dependency.exists() ? LanguageInstaller.hash(dependency) : null;
        if (dependencyHash != null && !Arrays.asList(knownDepHashes).contains(dependencyHash)) {
            throw new IOException("Unknown font dependency preserved");
        }
        // The dependency is archived before the cache.
        if (dependencyHash != null) archive(resourcesRoot, dependency, dependencyHash);
        if (cacheHash != null) archive(resourcesRoot, cache, cacheHash);
    }
}
