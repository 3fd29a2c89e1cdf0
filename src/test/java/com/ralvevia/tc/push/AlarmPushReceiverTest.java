/*
 * Fires the daily alarm push at chosen local times and checks which notification text, if any, it
 * posts, and checks that a boot broadcast schedules the alarm again. The alarm's PendingIntent is
 * read from Robolectric's AlarmManager shadow and sent by hand. fireAt moves the JVM default time
 * zone so that the device clock reads the wanted hour and minute. setUp saves the original zone
 * and restoreZone puts it back after each test.
 */
package com.ralvevia.tc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.ralvevia.tc.util.CfllHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushReceiverTest {
    /**
     * Milliseconds in one day, used by fireAt to wrap a time of day into the range 0 to DAY.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved because fireAt replaces the default zone on every call.
        zone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        // Puts the saved zone back so later tests do not run in the shifted zone left by the last
        // fireAt.
        TimeZone.setDefault(zone);
    }

    /** The daily alarm fired at 11:50 posts content 1, at 19:50 content 2, at 15:00 only logs. */
    @Test
    public void alarmPostsNotificationInsideWindows() throws Exception {
        CfllHelper.setAlarmPush(app, 50);
        // The PendingIntent that setAlarmPush scheduled, taken so the test can send it at any
        // moment instead of waiting for the alarm.
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;

        assertEquals(app.getString(com.ralvevia.llyt.tw.tw.R.string.cfll_alarm_push_content1), fireAt(alarm, 11, 50));
        assertEquals(app.getString(com.ralvevia.llyt.tw.tw.R.string.cfll_alarm_push_content2), fireAt(alarm, 19, 50));
        // At 15:00 nothing is posted, and the next assertion expects the receiver to have logged
        // its wrong-time message instead.
        assertNull(fireAt(alarm, 15, 0));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("AlarmPushReceiver had run but time is wrong!")));
    }

    /** After BOOT_COMPLETED the hourly alarm is set again. */
    @Test
    public void bootSetsAlarmAgain() {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // No alarm exists before the broadcast, so the one found afterwards can only come from the
        // boot handling.
        assertNull(shadowOf(am).getNextScheduledAlarm());
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so it must be idled before the shadow shows
        // the new alarm.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // A repeat interval of one hour.
        assertEquals(60 * 60 * 1000L, alarm.interval);
        assertEquals("com.ralvevia.alarmpush", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /** Sends the alarm with the device's local clock at hour:minute; the posted text, or null when none. */
    private String fireAt(PendingIntent alarm, int hour, int minute) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Clears earlier notifications so the list read below holds only what this firing posted.
        nm.cancelAll();
        // Offset from UTC that makes local time equal hour:minute now, wrapped into 0..DAY.
        // Example: at 03:00 UTC (10,800,000 ms into the day), 11:50 gives 42,600,000 - 10,800,000
        // = 31,800,000, which is +8h50; 19:50 gives 60,600,000, which is 16h50.
        long offset = ((hour * 3600000L + minute * 60000L - new Date().getTime() % DAY) % DAY + DAY) % DAY;
        // Offsets above half a day become negative so the raw offset stays within ±12h. The 16h50
        // example becomes -7h10, and 03:00 - 7:10 is 19:50 on the day before.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "local"));
        alarm.send();
        // The receiver runs when the main looper is idled, not during send().
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        if (posted.isEmpty()) return null;
        // Every posted notification in these tests is expected to carry the title "LLYT".
        assertEquals("LLYT", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
