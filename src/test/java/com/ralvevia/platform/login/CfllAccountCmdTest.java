/*
 * Checks the password-length rules for registration, login and password change. Each command runs
 * against the stub server, and its response is parsed into a LoginParameters whose code is
 * compared. One generated user name is shared by all steps, so their order matters: the refused
 * registration precedes the accepted one, and the change and final login act on the account it
 * creates.
 */
package com.ralvevia.platform.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.execute.CfllBaseCmd;
import com.ralvevia.platform.login.comm.execute.CfllChangePasswordCmd;
import com.ralvevia.platform.login.comm.execute.CfllLoginCmd;
import com.ralvevia.platform.login.comm.execute.CfllRegisterCmd;
import com.ralvevia.tc.util.res.drawable.CfllUiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The account Cmds' rules, run as the SdkManager runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CfllAccountCmdTest {

    private Context context;
    /**
     * nanoTime modulo 100000000 gives at most eight digits after c, so repeated runs are unlikely
     * to reuse an existing account name.
     */
    private final String name = "c" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The response is read right after execute returns, so execute must have set it by then.
     */
    private static LoginParameters run(CfllBaseCmd cmd) throws Exception {
        cmd.execute();
        return CfllUiHelper.StrToLoginParameters(cmd.getResponse());
    }

    @Test
    public void passwordOf32CharactersIsRefused() throws Exception {
        // 32 characters; substring(1) yields 31, which registration accepts with 1000.
        String longPw = "0123456789abcdef0123456789abcdef";
        LoginParameters reg = run(new CfllRegisterCmd(context, name, longPw, "a@mail.test"));
        assertEquals("password length must be less than 32", ShadowToast.getTextOfLatestToast());
        assertEquals("1103", reg.getCode());
        assertEquals("1101", run(new CfllLoginCmd(context, name, longPw)).getCode());

        assertEquals("1000", run(new CfllRegisterCmd(context, name, longPw.substring(1), "a@mail.test")).getCode());
        // Changing to the 32-character password yields 1105, and the next login with the
        // 31-character password still gives 1000.
        assertEquals("1105", run(new CfllChangePasswordCmd(context, name, longPw.substring(1), longPw)).getCode());
        assertEquals("1000", run(new CfllLoginCmd(context, name, longPw.substring(1))).getCode());
    }
}
