/*
 * Checks the install report that CfllAdsS2SService sends to AdsServer. A game activity triggers it
 * once, cfllAds builds the advertiser name by channel, AdsImpl picks the address from the region,
 * the given params and the settings, and the reported flag is set only after an accepted report.
 * Each service start is driven by hand through runStartedS2S, which waits until the service stops
 * itself.
 */
package com.ralvevia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvevia.ads.activity.CfllAdsS2SService;
import com.ralvevia.ads.bean.AdsHttpParams;
import com.ralvevia.ads.call.CfllAdsPlatform;
import com.ralvevia.ads.impl.AdsImpl;
import com.ralvevia.ads.util.SPUtil;
import com.ralvevia.core.tools.CfllStringUtil;
import com.ralvevia.llyt.hk.hk.ZLPlayerActivity;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.AdsServer;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsReportTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AdsServer is emptied before each test, so report counts start at zero.
        StubServer.start();
        AdsServer.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** The hk game activity's create reports the install, once. */
    @Test
    public void hkActivityReportsInstallOnce() throws Exception {
        Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        runStartedS2S();

        List<AdsServer.Report> reports = AdsServer.reports();
        assertEquals(1, reports.size());
        assertEquals("/ads/ads_installStatistics.shtml", reports.get(0).path);
        Map<String, String> f = reports.get(0).fields;
        assertEquals("llyt", f.get("gameCode"));
        assertEquals(app.getPackageName(), f.get("packageName"));
        // The expected signature is built from the same time field the report carries, so the
        // check holds whatever the clock read.
        assertEquals(CfllStringUtil.toMd5("llyt" + f.get("time") + "llyt-local-app-key", false), f.get("signature"));

        // The second create still starts the service, since runStartedS2S asserts one, but the
        // report count stays at 1.
        Robolectric.buildActivity(ZLPlayerActivity.class).setup();
        runStartedS2S();
        assertEquals(1, AdsServer.reports().size());
    }

    /** cfllAds by the saved channel: the partner name built from the game code; unlisted channels set up nothing. */
    @Test
    public void partnerNameByChannel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CfllSDK sdk = CfllSDK.getInstance();
        sdk.cfllChannelType(activity, CfllChannelType.CHANNEL_CFLL);
        sdk.cfllAds(activity);
        runStartedS2S();
        Map<String, String> f = AdsServer.reports().get(0).fields;
        assertEquals("gw$$gw_llyt_tw_2_apk", f.get("advertisersName"));
        assertEquals("", f.get("partnerName"));

        // CHANNEL_91 is not one of the listed channels, so no service start is queued at all.
        sdk.cfllChannelType(activity, CfllChannelType.CHANNEL_91);
        sdk.cfllAds(activity);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** AdsImpl's addresses: region over the given params over the settings; spare after a failing preferred. */
    @Test
    public void regionAddressOverGivenOverSettings() {
        AdsHttpParams given = new AdsHttpParams();
        given.setPreferredUrl(StubServer.BASE + "/down/");
        given.setSpareUrl(StubServer.BASE + "/ads/given/");
        // The preferred /down/ address gives no usable answer, so the report lands on the spare
        // address, and its answer contains 1000.
        assertTrue(new AdsImpl().init(app, given).adsStatistics().contains("1000"));
        assertEquals("/ads/given/ads_installStatistics.shtml", last().path);

        // A saved region overrides the given params: TW moves the path to /ads/tw/, turns the game
        // code into llyttw and adds a region field.
        SPUtil.saveString(app, SPUtil.KEY_REGION, "TW");
        new AdsImpl().init(app, given).adsStatistics();
        assertEquals("/ads/tw/ads_installStatistics.shtml", last().path);
        assertEquals("llyttw", last().fields.get("gameCode"));
        assertEquals("TW", last().fields.get("region"));

        SPUtil.saveString(app, SPUtil.KEY_REGION, "");
        // With the region cleared and only a domain site given, the path is that site directly
        // under /ads/.
        AdsHttpParams site = new AdsHttpParams();
        site.setDomainSite("install.shtml");
        new AdsImpl().init(app, site).adsStatistics();
        assertEquals("/ads/install.shtml", last().path);
        assertEquals("llyt", last().fields.get("gameCode"));
    }

    /** Only an accepted report counts: a failed or refused one is tried again at the next start; run flag false reports nothing. */
    @Test
    public void installMarkedOnlyWhenAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsHttpParams down = new AdsHttpParams();
        down.setPreferredUrl(StubServer.BASE + "/down/");
        down.setSpareUrl(StubServer.BASE + "/down/spare/");
        // Both addresses are under /down/; no report reaches AdsServer here, as the zero count
        // below confirms.
        CfllAdsPlatform.initCfllAdsS2S(activity, down, true);
        runStartedS2S();
        assertFalse(SPUtil.takeBoolean(app, CfllAdsS2SService.KEY_INSTALL_REPORTED, false));

        // With the run flag false the service still starts and stops, but sends nothing.
        CfllAdsPlatform.initCfllAdsS2S(activity, false);
        runStartedS2S();
        assertEquals(0, AdsServer.reports().size());

        // AdsServer still records a refused report, which is why the total below is 2: the refused
        // one plus the accepted one.
        AdsServer.setRefusing(true);
        CfllAdsPlatform.initCfllAdsS2S(activity, true);
        runStartedS2S();
        AdsServer.setRefusing(false);
        assertFalse(SPUtil.takeBoolean(app, CfllAdsS2SService.KEY_INSTALL_REPORTED, false));

        CfllAdsPlatform.initCfllAdsS2S(activity, true);
        runStartedS2S();
        assertEquals(2, AdsServer.reports().size());
        assertTrue(SPUtil.takeBoolean(app, CfllAdsS2SService.KEY_INSTALL_REPORTED, false));
    }

    /** Runs the S2S service the app asked to start, as the system would, until it stops itself. */
    private void runStartedS2S() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CfllAdsS2SService.class.getName(), intent.getComponent().getClassName());
        CfllAdsS2SService service = Robolectric.buildService(CfllAdsS2SService.class, intent).create().startCommand(0, 1).get();
        // Polls up to 500 times at 20 ms, about 10 s, before the final assertion fails.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static AdsServer.Report last() {
        List<AdsServer.Report> reports = AdsServer.reports();
        return reports.get(reports.size() - 1);
    }
}
