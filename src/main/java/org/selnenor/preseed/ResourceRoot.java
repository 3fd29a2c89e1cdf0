/*
 * Returns the shared directory when it is flagged present and non-null; otherwise it returns main.
 */
package org.selnenor.preseed;

import java.io.File;

public final class ResourceRoot {
    private ResourceRoot() {
    }

    public static File choose(File main, File shared, boolean sharedPresent) {
        return sharedPresent && shared != null ? shared : main;
    }
}
