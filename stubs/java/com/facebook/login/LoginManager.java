/* Stand-in for Facebook's login SDK (com.facebook.login): answers with the Facebook user id a run or test sets with setUserId
   (see stubs.signin.IdSignIn). */
package com.facebook.login;

import stubs.signin.IdSignIn;

public class LoginManager extends IdSignIn {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook user id the next logIn answers with; null makes the user cancel. */
    public static void setUserId(String id) {
        instance.answerWith(id);
    }

    public interface Callback extends IdSignIn.Callback {
    }
}
