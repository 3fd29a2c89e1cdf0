/*
 * Static helpers for three jobs. They persist a channel string in the "Cfll.db" store, read on/off
 * feature flags from string resources, and schedule a repeating alarm broadcast to
 * AlarmPushReceiver. The alarm is scheduled to fire at a chosen minute of the hour.
 */
package com.ralvevia.tc.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvevia.core.db.CfllDatabase;
import com.ralvevia.core.tools.CfllLogUtil;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.push.AlarmPushReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CfllHelper {

    private static final String CFLL_CHANNEL_KEY = "CHANNEL_KEY";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long ALARMPUSHINTERVAL = 60*60*1000;

    public static void saveChannel(Context context, String channel) {
        CfllDatabase.saveSimpleInfo(context, "Cfll.db", CFLL_CHANNEL_KEY, channel);
    }

    public static String getChannel(Context context) {
        return CfllDatabase.getSimpleString(context, "Cfll.db", CFLL_CHANNEL_KEY);
    }

    public static boolean addInmobi(Context context) {
        // A flag is on only when the resource text is exactly "true", which is case-sensitive.
        return CfllResourceUtil.findStringByName(context, "ADS_INMOBI").equals("true");
    }

    public static boolean addChartBoost(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_CHARTBOOST").equals("true");
    }

    public static boolean addVpon(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_VPON").equals("true");
    }

    public static boolean addKuADCPA(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_KUADCPA").equals("true");
    }

    public static boolean addAppma(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_APPMAADID").equals("true");
    }

    public static boolean addFA(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_FA").equals("true");
    }

    public static boolean addFacebook(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_FACEBOOK").equals("true");
    }

    public static boolean addAppflyer(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_APPFLYER").equals("true");
    }

    public static boolean addCfllPush(Context context) {
        return CfllResourceUtil.findStringByName(context, "CFLL_PUSH").equals("true");
    }

    public static boolean addCfllPlatform(Context context) {
        return CfllResourceUtil.findStringByName(context, "Cfll_Google_Platform").equals("true");
    }

    public static boolean addMM(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_MM").equals("true");
    }

    public static boolean addAdWords(Context context) {
        return CfllResourceUtil.findStringByName(context, "ADS_ADWORDS").equals("true");
    }

    public static boolean isPlatformLandscape(Context context) {
        return CfllResourceUtil.findStringByName(context, "Cfll_Platform_Landscape").equals("true");
    }

    /**
     * Uses the default repeat interval of one hour.
     */
    public static void setAlarmPush(Context context,int minute){
        setAlarmPush(context,minute,ALARMPUSHINTERVAL);
    }

    public static void setAlarmPush(Context context,int minute,long interval) {
        // Both ends are accepted. A minute of 60 yields the same delay as 0, except when the
        // current minute is 0, where it gives a full hour instead of none.
        if(minute<0 || minute>60){
            throw new IllegalArgumentException("參數minute超限 (0 - 60)");
        }

        // Locale.ROOT keeps the formatted digits ASCII so Integer.parseInt can read them.
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm",Locale.ROOT);
        SimpleDateFormat secondFormat = new SimpleDateFormat("ss",Locale.ROOT);
        String minuteText = minuteFormat.format(new Date());
        String secondText = secondFormat.format(new Date());
        int cminute = Integer.parseInt(minuteText);
        int cs = Integer.parseInt(secondText);
        CfllLogUtil.logI("cfllAlarmPush" , "cminute : " +cminute);
        CfllLogUtil.logI("cfllAlarmPush" , "minute : " +minute);
        CfllLogUtil.logI("cfllAlarmPush" , "secend : " +cs);
        long ext = 0;

        // Delay until the given minute of the hour comes round next
        if(cminute>minute){
            ext = (60 - cminute + minute) * 1000 *60;
            // The seconds are subtracted only when the delay exceeds them, which keeps the delay
            // non-negative. When the current minute equals the target minute the delay stays 0 and
            // the alarm fires at once.
            if(ext>cs*1000)
                ext-=(cs*1000);
        }else{
            ext = (minute - cminute) * 1000 *60;
            if(ext>cs*1000)
                ext-=(cs*1000);
        }

        Intent intent = new Intent(context, AlarmPushReceiver.class);
        intent.setAction("com.ralvevia.alarmpush");
        // The same request code and intent give the same PendingIntent each call, so scheduling
        // again replaces the earlier alarm rather than adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the first trigger, and the alarm then repeats every
        // interval ms.
        if(am!=null)
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ext, interval ,sender);
    }

}
