/* Stand-in for Baha's login SDK (tw.com.gamer.login): answers with the Baha user id a run or test sets with setUserId
   (see stubs.signin.IdSignIn). */
package tw.com.gamer.login;

import stubs.signin.IdSignIn;

public class BahaLoginManager extends IdSignIn {
    private static final BahaLoginManager instance = new BahaLoginManager();

    public static BahaLoginManager getInstance() {
        return instance;
    }

    /** The Baha user id the next logIn answers with; null makes the user cancel. */
    public static void setUserId(String id) {
        instance.answerWith(id);
    }

    public interface Callback extends IdSignIn.Callback {
    }
}
