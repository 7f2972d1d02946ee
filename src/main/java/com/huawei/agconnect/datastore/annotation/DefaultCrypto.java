package com.huawei.agconnect.datastore.annotation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.huawei.agconnect.AGConnectInstance;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a random key made once for this app install. Encrypted values are "enc:" followed
 * by Base64 of IV and ciphertext; decrypt passes any other text (a plain default, null) through
 * unchanged.
 */
public class DefaultCrypto implements ICrypto {
    private static final String TAG = "DefaultCrypto";
    private static final String PREFIX = "enc:";
    private static final String KEY_FILE = "com.huawei.agconnect.datastore.key";
    private static final String KEY_NAME = "aes_key";
    /**
     * decrypt reads exactly this many bytes from the front as the IV.
     */
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // GCM needs a new IV for every encryption under the same key, hence a fresh random one
            // per call. The 128 is the tag length in bits.
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout: 12-byte IV, then ciphertext with the 16-byte tag at its end. Example: a
            // 5-byte UTF-8 value gives 12 + 5 + 16 = 33 bytes, 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "encrypt failed", e);
            // On failure the caller gets null, not the plain text.
            return null;
        }
    }

    @Override
    public String decrypt(String cipherText) {
        // Text without the prefix, such as a stored default, comes back unchanged.
        if (cipherText == null || !cipherText.startsWith(PREFIX)) {
            return cipherText;
        }
        try {
            byte[] in = Base64.decode(cipherText.substring(PREFIX.length()), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "decrypt failed", e);
            return cipherText;
        }
    }

    /**
     * Synchronized so two first uses cannot each make and store a different key. The key is 16
     * random bytes (AES-128) kept as Base64 in its own preferences file; without that file no
     * stored "enc:" value decrypts.
     */
    private static synchronized SecretKeySpec key() {
        SharedPreferences sp = AGConnectInstance.getInstance().getContext()
                .getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String stored = sp.getString(KEY_NAME, null);
        if (stored == null) {
            byte[] raw = new byte[16];
            RANDOM.nextBytes(raw);
            stored = Base64.encodeToString(raw, Base64.NO_WRAP);
            // commit writes synchronously, so the key is on disk before any value encrypted with
            // it is stored.
            sp.edit().putString(KEY_NAME, stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
