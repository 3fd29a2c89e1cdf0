/*
 * Checks that an install-referrer broadcast starts CfllGAService, that the service opens an
 * analytics session carrying the referrer and one pending page view, and that destroying the
 * service ends the session.
 */
package com.ralvevia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ralvevia.ads.activity.CfllGAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    /** The install-referrer broadcast reaches GAAdvert and starts the analytics session with that referrer. */
    @Test
    public void referrerBroadcastStartsAnalyticsSession() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=standin&utm_medium=cpc"));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CfllGAService.class.getName(), started.getComponent().getClassName());
        // A started service is only recorded, so it is created and given a start command by hand.
        ServiceController<CfllGAService> service = Robolectric.buildService(CfllGAService.class, started).create()
                .startCommand(0, 1);
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        assertTrue(tracker.isSessionStarted());
        assertEquals("UA-18080-1", tracker.getAccountId());
        assertEquals("utm_source=standin&utm_medium=cpc", tracker.getReferrer());
        // Exactly one page view, "/ADS_LLYT", is queued by the start.
        assertEquals(Collections.singletonList("/ADS_LLYT"), tracker.getPendingPageViews());

        // Destroying the service is what ends the session.
        service.destroy();
        assertFalse(tracker.isSessionStarted());
    }
}
