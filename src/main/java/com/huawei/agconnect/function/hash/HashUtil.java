/*
 * Builds a short cache key from an app id and a cp id by formatting them as "agc:{appId}@{cpId}",
 * taking the MD5 digest of that text's UTF-8 bytes, and re-encoding the digest in base 62. The
 * digest goes through a hex string into a non-negative BigInteger, and toBase62 then turns that
 * into digits drawn from ALPHABET.
 */
package com.huawei.agconnect.function.hash;

import android.support.annotation.NonNull;

import com.huawei.agconnect.common.api.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

public class HashUtil {
    private static final String TAG = "HashUtil";
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final BigInteger ALPHABET_SIZE = new BigInteger(String.valueOf(ALPHABET.length()));
    private static final BigInteger DIGIT_LIMIT = ALPHABET_SIZE.subtract(new BigInteger("1"));

    private static String hashKey(String data) {
        byte[] digest = new byte[0];
        try {
            digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            Logger.e(TAG, "UnsupportedEncodingException");
        } catch (NoSuchAlgorithmException exception) {
            Logger.e(TAG, "NoSuchAlgorithmException");
        }
        String hex = toHex(digest);
        return toBase62(new BigInteger(hex, 16));
    }

    public static String buildCacheKey(@NonNull String appId, @NonNull String cpId) {
        return hashKey(MessageFormat.format("agc:{0}@{1}", appId, cpId));
    }

    private static String toBase62(BigInteger value) {
        StringBuilder res = new StringBuilder();
        BigInteger current = value;
        // Emits the least significant digit first and divides until one digit (0 to 61) is left.
        // For example, 62 gives '0', then 1 gives '1', and the reverse yields "10". Zero skips the
        // loop and yields "0".
        while (current.compareTo(DIGIT_LIMIT) > 0) {
            res.append(ALPHABET.charAt(current.mod(ALPHABET_SIZE).intValue()));
            current = current.divide(ALPHABET_SIZE);
        }
        res.append(ALPHABET.charAt(current.intValue()));
        return res.reverse().toString();
    }

    private static String toHex(byte[] byteArray) {
        StringBuilder hex = new StringBuilder();

        for (byte byteChar : byteArray) {
            // Masking with 255 makes negative bytes unsigned, so -1 becomes "ff" rather than a
            // sign-extended value. Single-digit results such as 5 are padded to "05" to keep two
            // characters per byte.
            String s = Integer.toHexString(byteChar & 255);
            if (s.length() == 1) {
                hex.append('0');
            }

            hex.append(s);
        }

        return hex.toString();
    }
}
