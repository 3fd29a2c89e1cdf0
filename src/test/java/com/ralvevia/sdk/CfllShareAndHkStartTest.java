/*
 * Starts the hk ZLPlayerActivity and drives CfllSDK.cfllShare through the whole result chain under
 * Robolectric. The game starts the share screen for a result, the share screen starts the Facebook
 * feed dialog, and a dialog button is clicked. Each screen's result code and intent are then
 * handed back by hand to the screen that started it. An EFProxySDK subclass created on the game
 * records each onShare value, so the order of outcomes for a posted, a cancelled and a link-less
 * share can be compared.
 */
package com.ralvevia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.FacebookActivity;
import com.ralvevia.facebook.share.activity.CfllFacebookShareActivity;
import com.ralvevia.llyt.hk.hk.ZLPlayerActivity;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.entity.CfllShareEntity;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import org.fennolor.cfll.EFProxySDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The hk game activity's start, and CfllSDK.cfllShare coming back to it as onShare. */
@RunWith(RobolectricTestRunner.class)
public class CfllShareAndHkStartTest {
    /**
     * onShare values in call order; the final assertion expects 1 for the post and 0 for both
     * failures.
     */
    private final List<Integer> onShare = new ArrayList<>();

    /**
     * Shares as the game does, presses the Facebook feed dialog's button, and brings each result back;
     * recreated: the share screen is recreated (a rotation) while the dialog is open.
     */
    private void share(ZLPlayerActivity game, String link, String button, boolean recreated) {
        CfllShareEntity entity = new CfllShareEntity();
        entity.setShareLinkUrl(link); entity.setSharePictureUrl("http://127.0.0.1:18080/hero.png");
        entity.setServerName("Server 1"); entity.setShareCaption("Level 35"); entity.setShareDescrition("Come and play");
        CfllSDK.getInstance().cfllShare(game, entity);
        IntentForResult toShare = shadowOf(game).getNextStartedActivityForResult();
        // The game asks for the share screen with request code 2, and its result is later returned
        // under the same intent.
        assertEquals(2, toShare.requestCode);
        ActivityController<CfllFacebookShareActivity> shareScreen =
                Robolectric.buildActivity(CfllFacebookShareActivity.class, toShare.intent).setup();
        // The Facebook start is taken from the first instance before any recreate. Its result is
        // then delivered to whichever share instance exists, which checks that the share survives
        // recreation.
        IntentForResult toFacebook = shadowOf(shareScreen.get()).getNextStartedActivityForResult();
        Activity share = recreated ? shareScreen.recreate().get() : shareScreen.get();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, toFacebook.intent).setup().get();
        // The feed dialog's page is the content view's first child. Its last child holds the
        // buttons: Cancel at index 0 and Post at 1.
        ViewGroup page = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        buttons.getChildAt(button.equals("Cancel") ? 0 : 1).performClick();
        // Robolectric delivers no results by itself, so the Facebook activity's code and intent
        // are passed to the share screen, which must then finish and pass its own result to the
        // game.
        shadowOf(share).receiveResult(toFacebook.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertTrue(share.isFinishing());
        shadowOf(game).receiveResult(toShare.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    @Test
    public void hkStartThenSharePostedCancelledRefused() throws Exception {
        StubServer.start();
        // Building the game activity runs its start, which sets the channel and schedules the
        // alarm checked next.
        ZLPlayerActivity game = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        // addAds: the Google channel, and cfllAds schedules the push alarm.
        assertEquals("CHANNEL_GOOGLE", CfllUiHelper.getChannel(game));
        assertNotNull(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // No reference to this object is kept. The onShare values reach the list only through the
        // game, once the object has been created with it.
        new EFProxySDK(game) {
            @Override
            public void onShare(int isSuccess) {
                onShare.add(isSuccess);
            }
        };

        share(game, "http://127.0.0.1:18080/llyt", "Post", true);
        List<String> posts = FacebookActivity.posts();
        // The last recorded post ends with server name, caption, description, link and picture
        // joined by " | ".
        assertTrue(posts.get(posts.size() - 1).endsWith(" Server 1 | Level 35 | Come and play"
                + " | http://127.0.0.1:18080/llyt | http://127.0.0.1:18080/hero.png"));
        share(game, "http://127.0.0.1:18080/llyt", "Cancel", false);
        // Facebook refuses a post without a link.
        share(game, "", "Post", false);
        // The post gives 1; the cancel and the refused link-less post both give 0.
        assertEquals("[1, 0, 0]", onShare.toString());
    }
}
