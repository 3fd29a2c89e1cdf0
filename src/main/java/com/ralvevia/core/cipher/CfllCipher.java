package com.ralvevia.core.cipher;

import android.util.Base64;

import com.ralvevia.core.tools.CfllLogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Reversible encryption of the account values kept in the store: AES-CBC, Base64 text. */
public class CfllCipher {
    private static final byte[] KEY = "CfllAccountStore".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "CfllStoredValue1".getBytes(StandardCharsets.UTF_8);

    /** null or "" stays ""; a value that can't be encrypted gives "". */
    public static String encryptCfllData(String data) {
        if (data == null || data.length() == 0) return "";
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            CfllLogUtil.logE("encryptCfllData: " + e);
            return "";
        }
    }

    /** The inverse of encryptCfllData; null, "" or text it did not make gives "". */
    public static String decryptCfllData(String data) {
        if (data == null || data.length() == 0) return "";
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            CfllLogUtil.logE("decryptCfllData: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
