package com.ralvevia.core.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/** Fingerprints of the package's signing certificate; "" when it has none. */
public class SignatureUtil {

    /** SHA1 of the certificate as upper-case hex pairs joined by colons. */
    public static String getSignatureSHA1WithColon(Context context, String packageName) {
        byte[] sha1 = sha1(context, packageName);
        if (sha1 == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : sha1) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /** Base64 of the certificate's SHA1, the form Facebook's app settings take as key hash. */
    public static String getHashKey(Context context, String packageName) {
        byte[] sha1 = sha1(context, packageName);
        return sha1 == null ? "" : Base64.encodeToString(sha1, Base64.NO_WRAP);
    }

    @SuppressWarnings("deprecation")
    private static byte[] sha1(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return null;
            return MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        } catch (Exception e) {
            CfllLogUtil.logE("signature: " + e);
            return null;
        }
    }
}
