/*
 * Intercepts VIEW intents whose link LegacyLinks blocks, shows the unavailable screen on the UI
 * thread, and reports the intent as handled.
 */
package org.selnenor.test;

import android.app.Activity;
import android.content.Intent;

public final class LegacyBrowserGuard {
    public static boolean blocked(final Activity a, Intent i) {
        if(i == null || !Intent.ACTION_VIEW.equals(i.getAction()) || !LegacyLinks.blocked(i.getDataString())) return false;
        a.runOnUiThread(new Runnable() { public void run() { TestLogin.unavailable(a); } });
        return true;
    }
}
