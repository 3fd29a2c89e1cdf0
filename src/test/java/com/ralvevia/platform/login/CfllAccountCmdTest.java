package com.ralvevia.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.execute.CfllBaseCmd;
import com.ralvevia.platform.login.comm.execute.CfllChangePasswordCmd;
import com.ralvevia.platform.login.comm.execute.CfllLoginCmd;
import com.ralvevia.platform.login.comm.execute.CfllRegisterCmd;
import com.ralvevia.platform.login.comm.execute.CfllThirdAccountBindThirdAccountCmd;
import com.ralvevia.platform.login.comm.execute.CfllThirdAccountUnbindThirdAccountCmd;
import com.ralvevia.platform.login.comm.execute.CfllThirdPlatLoginOrRegCmd2;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;
import stubs.server.StubServer;

/** The account Cmds' rules, run as the SdkManager runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CfllAccountCmdTest {

    private Context context;
    private final String name = "c" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static LoginParameters run(CfllBaseCmd cmd) throws Exception {
        cmd.execute();
        return CfllUiHelper.StrToLoginParameters(cmd.getResponse());
    }

    @Test
    public void passwordOf32CharactersIsRefused() throws Exception {
        String longPw = "0123456789abcdef0123456789abcdef";
        LoginParameters reg = run(new CfllRegisterCmd(context, name, longPw, "a@mail.test"));
        assertEquals("password length must be less than 32", ShadowToast.getTextOfLatestToast());
        assertEquals("1103", reg.getCode());
        assertEquals("1101", run(new CfllLoginCmd(context, name, longPw)).getCode());

        assertEquals("1000", run(new CfllRegisterCmd(context, name, longPw.substring(1), "a@mail.test")).getCode());
        assertEquals("1105", run(new CfllChangePasswordCmd(context, name, longPw.substring(1), longPw)).getCode());
        assertEquals("1000", run(new CfllLoginCmd(context, name, longPw.substring(1))).getCode());
    }

    @Test
    public void preferredServerDownUsesTheSpareAddress() throws Exception {
        PlatformServer.setPreferredDown(true);
        try {
            assertEquals("1000", run(new CfllRegisterCmd(context, name, "pw", "a@mail.test")).getCode());
            assertEquals("1000", run(new CfllLoginCmd(context, name, "pw")).getCode());
        } finally {
            PlatformServer.setPreferredDown(false);
        }
    }

    @Test
    public void thirdPartyIdBindsToAnAccountAndUnbinds() throws Exception {
        LoginParameters third = run(new CfllThirdPlatLoginOrRegCmd2(context, "g-" + name, "", "cfll", "android", "google", null));
        LoginParameters account = run(new CfllRegisterCmd(context, name, "pw", "a@mail.test"));
        assertNotEquals(third.getUserId(), account.getUserId());

        assertEquals("1000", run(new CfllThirdAccountBindThirdAccountCmd(context, name, "g-" + name, "google", "", "cfll")).getCode());
        assertEquals(account.getUserId(),
                run(new CfllThirdPlatLoginOrRegCmd2(context, "g-" + name, "", "cfll", "android", "google", null)).getUserId());
        assertEquals("1000", run(new CfllThirdAccountUnbindThirdAccountCmd(context, name, "g-" + name, "google", "", "cfll")).getCode());
        assertEquals("1107", run(new CfllThirdAccountUnbindThirdAccountCmd(context, name, "g-" + name, "google", "", "cfll")).getCode());
        assertNotEquals(account.getUserId(),
                run(new CfllThirdPlatLoginOrRegCmd2(context, "g-" + name, "", "cfll", "android", "google", null)).getUserId());
    }
}
