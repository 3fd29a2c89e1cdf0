package com.ralvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.FacebookActivity;
import com.ralvevia.facebook.share.activity.CfllFacebookShareActivity;
import com.ralvevia.llyt.hk.hk.ZLPlayerActivity;
import com.ralvevia.sdk.entrance.CfllSDK;
import com.ralvevia.sdk.entrance.constant.CfllChannelType;
import com.ralvevia.sdk.entrance.entity.CfllShareEntity;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import org.fennolor.cfll.EFProxySDK;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The hk game activity's start, and CfllSDK.cfllShare coming back to it as onShare. */
@RunWith(RobolectricTestRunner.class)
public class CfllShareAndHkStartTest {
    private ZLPlayerActivity game;
    private final List<Integer> onShare = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(ZLPlayerActivity.class).setup().get();
        new EFProxySDK(game) {
            @Override
            public void onShare(int isSuccess) {
                onShare.add(isSuccess);
            }
        };
    }

    @Test
    public void startSetsGoogleChannelAndRunsAds() {
        assertEquals(CfllChannelType.CHANNEL_GOOGLE.toString(), CfllUiHelper.getChannel(game));
        // cfllAds schedules the daily push alarm.
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
    }

    /** Shares as the game does, presses the feed dialog's button, and brings each result back. */
    private void share(String link, String button) {
        CfllShareEntity entity = new CfllShareEntity();
        entity.setShareLinkUrl(link);
        entity.setSharePictureUrl("http://127.0.0.1:18080/share/hero.png");
        entity.setServerName("Server 1");
        entity.setShareCaption("Level 35 reached");
        entity.setShareDescrition("Come and play");
        CfllSDK.getInstance().cfllShare(game, entity);

        ShadowActivity.IntentForResult toShare = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(2, toShare.requestCode);
        CfllFacebookShareActivity share = Robolectric.buildActivity(CfllFacebookShareActivity.class, toShare.intent).setup().get();
        ShadowActivity.IntentForResult toFacebook = shadowOf(share).getNextStartedActivityForResult();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, toFacebook.intent).setup().get();
        LinearLayout page = (LinearLayout) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout buttons = (LinearLayout) page.getChildAt(page.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().equals(button)) b.performClick();
        }
        assertTrue(facebook.isFinishing());
        shadowOf(share).receiveResult(toFacebook.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertTrue(share.isFinishing());
        shadowOf(game).receiveResult(toShare.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    @Test
    public void sharePostedThenCancelledThenRefused() {
        share("http://127.0.0.1:18080/llyt", "Post");
        List<String> posts = FacebookActivity.posts();
        assertTrue(posts.get(posts.size() - 1).endsWith(" Server 1 | Level 35 reached | Come and play"
                + " | http://127.0.0.1:18080/llyt | http://127.0.0.1:18080/share/hero.png"));
        assertEquals("[1]", onShare.toString());
        share("http://127.0.0.1:18080/llyt", "Cancel");
        assertEquals("[1, 0]", onShare.toString());
        // Facebook refuses a post without a link.
        share("", "Post");
        assertEquals("[1, 0, 0]", onShare.toString());
    }
}
