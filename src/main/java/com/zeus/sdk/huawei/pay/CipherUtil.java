package com.zeus.sdk.huawei.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.zeus.core.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signature check of the purchase data returned by Huawei IAP.
 */
public class CipherUtil {
    private static final String TAG = CipherUtil.class.getName();
    private static final String SIGN_ALGORITHMS = "SHA256withRSA";

    /**
     * True only when sign is a valid SHA256withRSA signature of content under the base64 (X.509)
     * RSA public key; false on any bad input.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Empty content, sign or key returns false before any key or signature work.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            LogUtils.e(TAG, "[doCheck] content, sign or publicKey is empty");
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key must be the base64 of an X.509-encoded RSA public key; Base64.DEFAULT
            // accepts line breaks in it.
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            // Only the UTF-8 bytes of content are verified, and they must match the bytes that
            // were signed.
            signature.update(content.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e(TAG, "[doCheck] " + e);
            return false;
        }
    }
}
