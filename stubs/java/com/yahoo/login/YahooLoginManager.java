/* Stand-in for Yahoo's login SDK (com.yahoo.login): answers with the Yahoo user id a run or test sets with setUserId
   (see stubs.signin.IdSignIn). */
package com.yahoo.login;

import stubs.signin.IdSignIn;

public class YahooLoginManager extends IdSignIn {
    private static final YahooLoginManager instance = new YahooLoginManager();

    public static YahooLoginManager getInstance() {
        return instance;
    }

    /** The Yahoo user id the next logIn answers with; null makes the user cancel. */
    public static void setUserId(String id) {
        instance.answerWith(id);
    }

    public interface Callback extends IdSignIn.Callback {
    }
}
