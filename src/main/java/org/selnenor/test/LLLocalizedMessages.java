/*
 * Picks user-facing text in one of three language variants from a code stored under "selected" in
 * the "llzb_language" shared preferences. The four Activity-based methods read that code from the
 * given Activity on every call and return hard-coded English, traditional or simplified text.
 * translate reads the same code through a static handle that initialize fills, then hands it to
 * choosePaymentText, which maps a fixed set of source strings by exact equality and passes
 * everything else through. initialize also sends the Locale from chooseUiLocale to a class looked
 * up by name, if that class can be found. Any code other than "en" or "zh-Hant", including a
 * missing entry, gets the "zh-Hans" result.
 */
package org.selnenor.test;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Holds only static lookups. Its one piece of state is the preferences handle set by initialize,
 * so the Activity-based methods work even if initialize never ran.
 */
public final class LLLocalizedMessages {
    /**
     * Reads the code again on each call instead of caching it, so a newly saved language takes
     * effect on the next call.
     */
    public static String featureUnavailable(Activity activity) {
        // The file name and the "zh-Hans" default must match the ones initialize and translate
        // use, or the two paths could disagree on the current language.
        String selected = activity.getSharedPreferences("llzb_language", Context.MODE_PRIVATE)
                .getString("selected", "zh-Hans");
        // Only the exact code "en" selects English. A tag such as "en-US" or "EN" falls through to
        // the last arm below.
        if ("en".equals(selected)) {
            return "This feature is not available during testing.";
        }
        // The final arm is the fallback for every unrecognized code, not only "zh-Hans". For
        // example, "fr" returns the simplified text.
        return "zh-Hant".equals(selected)
                ? "\u6e2c\u8a66\u7248\u66ab\u4e0d\u958b\u653e\u6b64\u529f\u80fd"
                : "\u6d4b\u8bd5\u7248\u6682\u4e0d\u5f00\u653e\u6b64\u529f\u80fd";
    }

    /**
     * Same lookup as featureUnavailable; only the returned texts differ. retry and
     * resourceUpdateIncomplete follow the same pattern.
     */
    public static String accountScreenUnsupported(Activity activity) {
        String selected = activity.getSharedPreferences("llzb_language", Context.MODE_PRIVATE)
                .getString("selected", "zh-Hans");
        if ("en".equals(selected)) {
            return "The account screen requires Android 4.4 or later.";
        }
        return "zh-Hant".equals(selected)
                ? "\u8cec\u865f\u9801\u9762\u9700\u8981Android 4.4\u6216\u4ee5\u4e0a\u7248\u672c"
                : "\u8d26\u53f7\u9875\u9762\u9700\u8981Android 4.4\u6216\u4ee5\u4e0a\u7248\u672c";
    }

    public static String retry(Activity activity) {
        String selected = activity.getSharedPreferences("llzb_language", Context.MODE_PRIVATE)
                .getString("selected", "zh-Hans");
        if ("en".equals(selected)) {
            return "Retry";
        }
        return "zh-Hant".equals(selected) ? "\u91cd\u8a66" : "\u91cd\u8bd5";
    }

    /**
     * Same three-way choice as above. The three literals are independent, so a wording change must
     * be made in every variant by hand.
     */
    public static String resourceUpdateIncomplete(Activity activity) {
        String selected = activity.getSharedPreferences("llzb_language", Context.MODE_PRIVATE)
                .getString("selected", "zh-Hans");
        if ("en".equals(selected)) {
            return "Resource update is incomplete. Check your network and free space, then retry.";
        }
        return "zh-Hant".equals(selected)
                ? "\u8cc7\u6e90\u66f4\u65b0\u5c1a\u672a\u5b8c\u6210\uff0c\u8acb\u6aa2\u67e5\u7db2\u8def\u548c\u5269\u9918\u7a7a\u9593\u5f8c\u91cd\u8a66\u3002"
                : "\u8d44\u6e90\u66f4\u65b0\u5c1a\u672a\u5b8c\u6210\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u548c\u5269\u4f59\u7a7a\u95f4\u540e\u91cd\u8bd5\u3002";
    }

    /**
     * Application-wide preferences handle, null until initialize runs. translate treats null as
     * "zh-Hans", so translate returns its input unchanged until then.
     */
    private static SharedPreferences preferences;

    /**
     * Must run before translate can return anything but its input. Calling it again replaces the
     * handle and applies the UI locale again.
     */
    public static void initialize(Context context) {
        // Taking getApplicationContext means the static field holds the application's context
        // rather than the caller's Activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences("llzb_language", Context.MODE_PRIVATE);
        // The class is loaded by name at run time, so there is no compile-time dependency on it.
        // If the class or its static setUILanguage(Locale) method is absent, or the call throws an
        // Exception, the exception is dropped and only the preferences handle is set.
        try {
            // invoke with a null receiver works because the target method is static. The argument
            // comes from chooseUiLocale; for example, a stored "en" sends Locale.US.
            Class.forName("com.iflytek.cloud.resource.Resource")
                    .getMethod("setUILanguage", Locale.class)
                    .invoke(null, chooseUiLocale(preferences.getString("selected", "zh-Hans")));
        } catch (Exception ignored) {
        }
    }

    /**
     * Translates one known text according to the stored code. The preference is read on every
     * call, not cached here.
     */
    public static String translate(String message) {
        // The null check keeps a call made before initialize from throwing; it behaves exactly
        // like a stored "zh-Hans".
        return choosePaymentText(
                preferences == null ? "zh-Hans" : preferences.getString("selected", "zh-Hans"),
                message);
    }

    /**
     * Depends only on its two arguments and touches no Android state. It is a linear chain of
     * exact-equality checks where the first match returns. In each branch, "en" gives the English
     * text, "zh-Hant" gives the traditional text, and any other code gives the input unchanged.
     * The constants are the receivers of equals, so a null message matches nothing and is returned
     * as null.
     */
    public static String choosePaymentText(String selected, String message) {
        // Source strings are returned as they are for "zh-Hans", so this case skips the scan. With
        // a null or unknown code, such as "fr", the scan still runs, but every matched branch then
        // returns the message unchanged.
        if ("zh-Hans".equals(selected)) {
            return message;
        }
        // Matching is exact. A key with extra whitespace, other punctuation or a different
        // character width does not match and comes back untranslated.
        if ("\u8fd9\u4e2a\u6863\u4f4d\u6682\u672a\u5f00\u653e\uff0c\u672a\u53d1\u8d77\u4ed8\u6b3e\u3002".equals(message)) {
            return "en".equals(selected)
                    ? "This top-up option is unavailable. No payment was started."
                    : "zh-Hant".equals(selected)
                    ? "\u9019\u500b\u6a94\u4f4d\u66ab\u672a\u958b\u653e\uff0c\u672a\u767c\u8d77\u4ed8\u6b3e\u3002"
                    : message;
        }
        if ("\u5145\u503c\u6863\u4f4d\u4fe1\u606f\u5f02\u5e38\uff0c\u672a\u53d1\u8d77\u4ed8\u6b3e\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Invalid top-up details. No payment was started."
                    : "zh-Hant".equals(selected)
                    ? "\u5145\u503c\u6a94\u4f4d\u8cc7\u8a0a\u7570\u5e38\uff0c\u672a\u767c\u8d77\u4ed8\u6b3e\u3002"
                    : message;
        }
        if ("\u539f\u8ba2\u5355\u7ed3\u679c\u5f85\u786e\u8ba4\uff0c\u8bf7\u7a0d\u540e\u67e5\u8be2\uff0c\u52ff\u91cd\u65b0\u4e0b\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "The original order is pending. Check it later; do not create another order."
                    : "zh-Hant".equals(selected)
                    ? "\u539f\u8a02\u55ae\u7d50\u679c\u5f85\u78ba\u8a8d\uff0c\u8acb\u7a0d\u5f8c\u67e5\u8a62\uff0c\u52ff\u91cd\u65b0\u4e0b\u55ae\u3002"
                    : message;
        }
        if ("\n\u91d1\u989d\uff1a\u00a5".equals(message)) {
            return "en".equals(selected) ? "\nAmount: \u00a5"
                    : "zh-Hant".equals(selected) ? "\n\u91d1\u984d\uff1a\u00a5" : message;
        }
        if ("\n\u57fa\u7840\u94bb\u77f3\uff1a".equals(message)) {
            return "en".equals(selected) ? "\nBase Diamonds: "
                    : "zh-Hant".equals(selected) ? "\n\u57fa\u790e\u947d\u77f3\uff1a" : message;
        }
        // Keys that begin with a separator instead of a newline continue an earlier line, so the
        // English form begins with "; " and ends with ": ".
        if ("\uff1b\u989d\u5916\u94bb\u77f3\uff1a".equals(message)) {
            return "en".equals(selected) ? "; Bonus Diamonds: "
                    : "zh-Hant".equals(selected) ? "\uff1b\u984d\u5916\u947d\u77f3\uff1a" : message;
        }
        if ("\uff1bVIP\u79ef\u5206\uff1a".equals(message)) {
            return "en".equals(selected) ? "; VIP Points: "
                    : "zh-Hant".equals(selected) ? "\uff1bVIP\u7a4d\u5206\uff1a" : message;
        }
        // The zh-Hant branch returns the same text as the key here. Removing it would give the
        // same result, because no later key matches and the final return passes the text through.
        if ("\n\u89d2\u8272\uff1a".equals(message)) {
            return "en".equals(selected) ? "\nCharacter: "
                    : "zh-Hant".equals(selected) ? "\n\u89d2\u8272\uff1a" : message;
        }
        if ("\uff1b\u533a\u670d\uff1a".equals(message)) {
            return "en".equals(selected) ? "; Server: "
                    : "zh-Hant".equals(selected) ? "\uff1b\u5340\u670d\uff1a" : message;
        }
        if ("\u8ba2\u5355\u5f85\u6838\u5b9e".equals(message)) {
            return "en".equals(selected) ? "Order Awaiting Verification"
                    : "zh-Hant".equals(selected) ? "\u8a02\u55ae\u5f85\u6838\u5be6" : message;
        }
        if ("\n\n\u8bf7\u67e5\u8be2\u539f\u8ba2\u5355\uff0c\u6216\u56de\u6e38\u620f\u7a0d\u540e\u518d\u67e5\uff1b\u8bf7\u52ff\u91cd\u65b0\u4e0b\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "\n\nCheck the original order now or return to the game and check later. Do not create another order."
                    : "zh-Hant".equals(selected)
                    ? "\n\n\u8acb\u67e5\u8a62\u539f\u8a02\u55ae\uff0c\u6216\u8ff4\u6e38\u6232\u7a0d\u5f8c\u518d\u67e5\uff1b\u8acb\u52ff\u91cd\u65b0\u4e0b\u55ae\u3002"
                    : message;
        }
        if ("\u8ba2\u5355\u8fd4\u56de\u5f02\u5e38\uff0c\u52ff\u91cd\u590d\u4ed8\u6b3e\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Unexpected order response. Do not pay again."
                    : "zh-Hant".equals(selected)
                    ? "\u8a02\u55ae\u8fd4\u56de\u7570\u5e38\uff0c\u52ff\u91cd\u8907\u4ed8\u6b3e\u3002"
                    : message;
        }
        // This key and a later one differ only by a trailing character, and they map to different
        // English forms: a full sentence here and a label later. Both branches are needed because
        // matching is exact.
        if ("\u670d\u52a1\u5668\u5df2\u786e\u8ba4\u6e38\u620f\u5230\u8d26\u3002".equals(message)) {
            return "en".equals(selected)
                    ? "The server has confirmed delivery in the game."
                    : "zh-Hant".equals(selected)
                    ? "\u4f3a\u670d\u5668\u5df2\u78ba\u8a8d\u904a\u6232\u5230\u8cec\u3002"
                    : message;
        }
        if ("\u786e\u8ba4\u672c\u6b21\u5145\u503c".equals(message)) {
            return "en".equals(selected) ? "Confirm Top-up"
                    : "zh-Hant".equals(selected) ? "\u78ba\u8a8d\u672c\u6b21\u5145\u503c" : message;
        }
        if ("\n\u652f\u4ed8\u65b9\u5f0f\uff1a".equals(message)) {
            return "en".equals(selected) ? "\nPayment method: "
                    : "zh-Hant".equals(selected) ? "\n\u652f\u4ed8\u65b9\u5f0f\uff1a" : message;
        }
        // As with the character label, only "en" changes the text; the traditional form equals the
        // key.
        if ("\u53d6\u6d88".equals(message)) {
            return "en".equals(selected) ? "Cancel"
                    : "zh-Hant".equals(selected) ? "\u53d6\u6d88" : message;
        }
        if ("\u7ee7\u7eed\u4ed8\u6b3e".equals(message)) {
            return "en".equals(selected) ? "Continue Payment"
                    : "zh-Hant".equals(selected) ? "\u7e7c\u7e8c\u4ed8\u6b3e" : message;
        }
        if ("\u8bf7\u9009\u62e9\u6709\u6548\u7684\u652f\u4ed8\u65b9\u5f0f\u3002".equals(message)) {
            return "en".equals(selected) ? "Please select a valid payment method."
                    : "zh-Hant".equals(selected) ? "\u8acb\u9078\u64c7\u6709\u6548\u7684\u652f\u4ed8\u65b9\u5f0f\u3002"
                    : message;
        }
        if ("\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u540e\u67e5\u8be2\u539f\u8ba2\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Your login has expired. Log in again and check the original order."
                    : "zh-Hant".equals(selected)
                    ? "\u767b\u5165\u5df2\u904e\u671f\uff0c\u8acb\u91cd\u65b0\u767b\u5165\u5f8c\u67e5\u8a62\u539f\u8a02\u55ae\u3002"
                    : message;
        }
        if ("\u8d26\u53f7\u3001\u89d2\u8272\u6216\u539f\u6e38\u620f\u8ba2\u5355\u672a\u901a\u8fc7\u6838\u9a8c\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "The account, character, or original game order could not be verified."
                    : "zh-Hant".equals(selected)
                    ? "\u8cec\u865f\u3001\u89d2\u8272\u6216\u539f\u904a\u6232\u8a02\u55ae\u672a\u900f\u904e\u6838\u9a57\u3002"
                    : message;
        }
        if ("\u8ba2\u5355\u4fe1\u606f\u4e0d\u4e00\u81f4\uff0c\u8bf7\u52ff\u91cd\u590d\u4ed8\u6b3e\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "The order details do not match. Do not pay again."
                    : "zh-Hant".equals(selected)
                    ? "\u8a02\u55ae\u8cc7\u8a0a\u4e0d\u4e00\u81f4\uff0c\u8acb\u52ff\u91cd\u8907\u4ed8\u6b3e\u3002"
                    : message;
        }
        if ("\u5145\u503c\u6682\u672a\u5f00\u653e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002".equals(message)) {
            return "en".equals(selected)
                    ? "Top-ups are temporarily unavailable. Please try again later."
                    : "zh-Hant".equals(selected) ? "\u5145\u503c\u66ab\u672a\u958b\u653e\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002"
                    : message;
        }
        if ("\u8bf7\u6c42\u672a\u786e\u8ba4\uff0c\u8bf7\u67e5\u8be2\u539f\u8ba2\u5355\uff0c\u52ff\u91cd\u590d\u4ed8\u6b3e\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "The request is unconfirmed. Check the original order; do not pay again."
                    : "zh-Hant".equals(selected)
                    ? "\u8acb\u6c42\u672a\u78ba\u8a8d\uff0c\u8acb\u67e5\u8a62\u539f\u8a02\u55ae\uff0c\u52ff\u91cd\u8907\u4ed8\u6b3e\u3002"
                    : message;
        }
        if ("\u6e38\u620f\u5185\u5145\u503c".equals(message)) {
            return "en".equals(selected) ? "Game Top-up"
                    : "zh-Hant".equals(selected) ? "\u904a\u6232\u5167\u5145\u503c" : message;
        }
        // Acknowledgement label. Only "en" changes it, to "OK".
        if ("\u77e5\u9053\u4e86".equals(message)) {
            return "en".equals(selected) ? "OK"
                    : "zh-Hant".equals(selected) ? "\u77e5\u9053\u4e86" : message;
        }
        if ("\u65e0\u6cd5\u6253\u5f00\u6d4f\u89c8\u5668\uff0c\u8bf7\u786e\u8ba4\u5df2\u5b89\u88c5\u6d4f\u89c8\u5668\uff0c\u518d\u70b9\u7ee7\u7eed\u4ed8\u6b3e\uff1b\u8bf7\u52ff\u91cd\u590d\u4e0b\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Unable to open a browser. Make sure one is installed, then tap Continue Payment. Do not create another order."
                    : "zh-Hant".equals(selected)
                    ? "\u7121\u6cd5\u958b\u555f\u700f\u89bd\u5668\uff0c\u8acb\u78ba\u8a8d\u5df2\u5b89\u88dd\u700f\u89bd\u5668\uff0c\u518d\u9ede\u7e7c\u7e8c\u4ed8\u6b3e\uff1b\u8acb\u52ff\u91cd\u8907\u4e0b\u55ae\u3002"
                    : message;
        }
        if ("\u8bf7\u5728\u6d4f\u89c8\u5668\u4e2d\u5b8c\u6210\u4ed8\u6b3e\uff0c\u968f\u540e\u8fd4\u56de\u6e38\u620f\u67e5\u8be2\u539f\u8ba2\u5355\u3002\u82e5\u6d4f\u89c8\u5668\u672a\u6253\u5f00\uff0c\u53ef\u70b9\u4e0b\u65b9\u7ee7\u7eed\u4ed8\u6b3e\uff1b\u8bf7\u52ff\u91cd\u590d\u4e0b\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Complete payment in your browser, then return to check the original order. If the browser did not open, tap Continue Payment below. Do not create another order."
                    : "zh-Hant".equals(selected)
                    ? "\u8acb\u5728\u700f\u89bd\u5668\u4e2d\u5b8c\u6210\u4ed8\u6b3e\uff0c\u96a8\u5f8c\u8fd4\u56de\u904a\u6232\u67e5\u8a62\u539f\u8a02\u55ae\u3002\u82e5\u700f\u89bd\u5668\u672a\u958b\u555f\uff0c\u53ef\u9ede\u4e0b\u65b9\u7e7c\u7e8c\u4ed8\u6b3e\uff1b\u8acb\u52ff\u91cd\u8907\u4e0b\u55ae\u3002"
                    : message;
        }
        if ("\u8bf7\u67e5\u8be2\u539f\u8ba2\u5355\u786e\u8ba4\u6700\u65b0\u7ed3\u679c\uff0c\u6216\u5148\u56de\u6e38\u620f\u3002\u6682\u672a\u53d6\u5f97\u4ed8\u6b3e\u5730\u5740\u65f6\uff0c\u8bf7\u52ff\u91cd\u65b0\u4e0b\u5355\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Check the original order for its latest status, or return to the game. If no payment link is available yet, do not create another order."
                    : "zh-Hant".equals(selected)
                    ? "\u8acb\u67e5\u8a62\u539f\u8a02\u55ae\u78ba\u8a8d\u6700\u65b0\u7d50\u679c\uff0c\u6216\u5148\u56de\u904a\u6232\u3002\u66ab\u672a\u53d6\u5f97\u4ed8\u6b3e\u5730\u5740\u6642\uff0c\u8acb\u52ff\u91cd\u65b0\u4e0b\u55ae\u3002"
                    : message;
        }
        if ("\u539f\u8ba2\u5355\u4fe1\u606f\u5f02\u5e38\uff0c\u672a\u53d1\u8d77\u65b0\u4ed8\u6b3e\uff0c\u8bf7\u7a0d\u540e\u67e5\u8be2\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Invalid original order details. No new payment was started. Please check again later."
                    : "zh-Hant".equals(selected)
                    ? "\u539f\u8a02\u55ae\u8cc7\u8a0a\u7570\u5e38\uff0c\u672a\u767c\u8d77\u65b0\u4ed8\u6b3e\uff0c\u8acb\u7a0d\u5f8c\u67e5\u8a62\u3002"
                    : message;
        }
        if ("\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f".equals(message)) {
            return "en".equals(selected) ? "Select Payment Method"
                    : "zh-Hant".equals(selected) ? "\u9078\u64c7\u652f\u4ed8\u65b9\u5f0f" : message;
        }
        if ("\u6e38\u620f\u8ba2\u5355\u4fe1\u606f\u4e0d\u5b8c\u6574\uff0c\u8bf7\u8fd4\u56de\u89d2\u8272\u540e\u518d\u8bd5\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Incomplete game order details. Return to your character and try again."
                    : "zh-Hant".equals(selected)
                    ? "\u904a\u6232\u8a02\u55ae\u8cc7\u8a0a\u4e0d\u5b8c\u6574\uff0c\u8acb\u8fd4\u56de\u89d2\u8272\u5f8c\u518d\u8a66\u3002"
                    : message;
        }
        if ("\u8bf7\u5148\u91cd\u65b0\u767b\u5f55\u8d26\u53f7\u3002".equals(message)) {
            return "en".equals(selected) ? "Please log in to your account again."
                    : "zh-Hant".equals(selected) ? "\u8acb\u5148\u91cd\u65b0\u767b\u5165\u8cec\u865f\u3002" : message;
        }
        if ("\u8d26\u53f7\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002"
                .equals(message)) {
            return "en".equals(selected)
                    ? "Invalid account state. Please log in again."
                    : "zh-Hant".equals(selected) ? "\u8cec\u865f\u72c0\u614b\u7570\u5e38\uff0c\u8acb\u91cd\u65b0\u767b\u5165\u3002"
                    : message;
        }
        if ("\u56de\u6e38\u620f".equals(message)) {
            return "en".equals(selected) ? "Return to Game"
                    : "zh-Hant".equals(selected) ? "\u8ff4\u6e38\u6232" : message;
        }
        if ("\u67e5\u8be2\u539f\u8ba2\u5355".equals(message)) {
            return "en".equals(selected) ? "Check Original Order"
                    : "zh-Hant".equals(selected) ? "\u67e5\u8a62\u539f\u8a02\u55ae" : message;
        }
        // Label form of the earlier sentence key, without its final character. Its English form is
        // a phrase with no closing period.
        if ("\u670d\u52a1\u5668\u5df2\u786e\u8ba4\u6e38\u620f\u5230\u8d26".equals(message)) {
            return "en".equals(selected) ? "Delivery in the game confirmed by the server"
                    : "zh-Hant".equals(selected) ? "\u4f3a\u670d\u5668\u5df2\u78ba\u8a8d\u904a\u6232\u5230\u8cec" : message;
        }
        // These three status labels share their first clause but are separate full-string keys. A
        // new status needs its own branch, because there is no prefix matching.
        if ("\u4ed8\u6b3e\u5df2\u786e\u8ba4\uff0c\u6e38\u620f\u53d1\u8d27\u5904\u7406\u4e2d".equals(message)) {
            return "en".equals(selected) ? "Payment confirmed; in-game delivery is processing"
                    : "zh-Hant".equals(selected) ? "\u4ed8\u6b3e\u5df2\u78ba\u8a8d\uff0c\u904a\u6232\u767c\u8ca8\u8655\u7406\u4e2d" : message;
        }
        if ("\u4ed8\u6b3e\u5df2\u786e\u8ba4\uff0c\u5230\u8d26\u7ed3\u679c\u5f85\u6838\u5b9e".equals(message)) {
            return "en".equals(selected) ? "Payment confirmed; delivery awaiting verification"
                    : "zh-Hant".equals(selected) ? "\u4ed8\u6b3e\u5df2\u78ba\u8a8d\uff0c\u5230\u8cec\u7d50\u679c\u5f85\u6838\u5be6" : message;
        }
        if ("\u4ed8\u6b3e\u5df2\u786e\u8ba4\uff0c\u7b49\u5f85\u6e38\u620f\u5230\u8d26".equals(message)) {
            return "en".equals(selected) ? "Payment confirmed; awaiting in-game delivery"
                    : "zh-Hant".equals(selected) ? "\u4ed8\u6b3e\u5df2\u78ba\u8a8d\uff0c\u7b49\u5f85\u904a\u6232\u5230\u8cec" : message;
        }
        if ("\u8ba2\u5355\u7b49\u5f85\u4ed8\u6b3e".equals(message)) {
            return "en".equals(selected) ? "Order awaiting payment"
                    : "zh-Hant".equals(selected) ? "\u8a02\u55ae\u7b49\u5f85\u4ed8\u6b3e" : message;
        }
        // Unlike the sentence keys above, this key and its English form have no closing
        // punctuation, so a caller that adds a period must not pass it in here.
        if ("\u8ba2\u5355\u5f85\u786e\u8ba4\uff0c\u8bf7\u67e5\u8be2\uff0c\u52ff\u91cd\u590d\u4ed8\u6b3e"
                .equals(message)) {
            return "en".equals(selected) ? "Order unconfirmed. Check its status; do not pay again"
                    : "zh-Hant".equals(selected) ? "\u8a02\u55ae\u5f85\u78ba\u8a8d\uff0c\u8acb\u67e5\u8a62\uff0c\u52ff\u91cd\u8907\u4ed8\u6b3e" : message;
        }
        // Payment-method names. Here only "en" changes the text, and the zh-Hant branch returns
        // the key itself.
        if ("\u5fae\u4fe1".equals(message)) {
            return "en".equals(selected) ? "WeChat Pay"
                    : "zh-Hant".equals(selected) ? "\u5fae\u4fe1" : message;
        }
        // Unlike the previous name, this one has a traditional form that differs from the key.
        if ("\u652f\u4ed8\u5b9d".equals(message)) {
            return "en".equals(selected) ? "Alipay"
                    : "zh-Hant".equals(selected) ? "\u652f\u4ed8\u5bf6" : message;
        }
        // Reached by any text not listed above, such as an English string or null, which is
        // returned unchanged so unlisted text is shown as is.
        return message;
    }

    /**
     * Uses the same three-way split as the text lookups. "en" gives Locale.US (en_US), "zh-Hant"
     * gives Locale.TRADITIONAL_CHINESE (zh_TW), and anything else, including null, gives
     * Locale.CHINA (zh_CN).
     */
    public static Locale chooseUiLocale(String selected) {
        return "en".equals(selected)
                ? Locale.US
                : "zh-Hant".equals(selected)
                ? Locale.TRADITIONAL_CHINESE
                : Locale.CHINA;
    }
}
