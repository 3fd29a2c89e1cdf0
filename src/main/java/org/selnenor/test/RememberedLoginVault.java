/*
 * Keeps one username and password in private preferences, encrypted with AES-GCM under a key held
 * in the Android Keystore. save creates the key if needed and stores the ciphertext and IV. read
 * never creates a key; it decrypts with the package name as associated data, then checks the
 * fields. Stored data is cleared when the key is gone or the decrypted fields fail the checks.
 * Below API 23 read returns null and save returns false.
 */
package org.selnenor.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

public final class RememberedLoginVault {
    private static final String PREFS = "llzb_remembered_login_v1";
    private static final String ALIAS = "llzb.remembered-login.v1";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().commit();
    }

    /**
     * Reading passes false, so a missing key comes back as null instead of a new key that could
     * never decrypt the old data.
     */
    private static SecretKey key(boolean create) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey existing = (SecretKey)keyStore.getKey(ALIAS, null);
        if(existing != null || !create) return existing;
        KeyGenerator generator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true).build());
        return generator.generateKey();
    }

    public static JSONObject read(Context context) {
        if(Build.VERSION.SDK_INT < 23) return null;
        try {
            SharedPreferences prefs = preferences(context);
            String encrypted = prefs.getString("ciphertext", null);
            String iv = prefs.getString("iv", null);
            // The length cap bounds the work done on altered preferences.
            if(encrypted == null || iv == null || encrypted.length() > 4096) return null;
            SecretKey secretKey = key(false);
            // Without the key the ciphertext cannot be decrypted, so it is removed.
            if(secretKey == null) { clear(context); return null; }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
            // This must match the associated data used in save; any mismatch makes doFinal fail
            // authentication, and read then returns null without clearing.
            cipher.updateAAD(context.getPackageName().getBytes("UTF-8"));
            JSONObject value = new JSONObject(new String(cipher.doFinal(
                Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8"));
            String username = value.getString("username"), password = value.getString("password");
            // Decrypted values outside these limits wipe the entry. The byte cap applies to UTF-8
            // size, so 128 three-byte characters (384 bytes) fail it.
            if(!username.matches("[A-Za-z0-9_]{3,24}") || password.length() < 6
                || password.length() > 128 || password.getBytes("UTF-8").length > 256) {
                clear(context); return null;
            }
            return value;
        } catch(Exception ignored) { return null; }
    }

    public static boolean save(Context context, String username, String password) {
        if(Build.VERSION.SDK_INT < 23) return false;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(true));
            cipher.updateAAD(context.getPackageName().getBytes("UTF-8"));
            byte[] plain = new JSONObject().put("username", username)
                .put("password", password).toString().getBytes("UTF-8");
            byte[] encrypted;
            // The plaintext buffer is zeroed whether or not encryption succeeds.
            try { encrypted = cipher.doFinal(plain); }
            finally { Arrays.fill(plain, (byte)0); }
            // commit writes synchronously, and its result becomes the return value.
            return preferences(context).edit()
                .putString("ciphertext", Base64.encodeToString(encrypted, Base64.NO_WRAP))
                .putString("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).commit();
        } catch(Exception ignored) {
            // Any failure also wipes previously saved data, so an older login is not left behind.
            clear(context);
            return false;
        }
    }
}
