/*
 * Encrypts a UTF-8 string with the given key and returns the cipher text as one Base64 line.
 */
package com.zalrabex.bizhi.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, Base64 encoded, for the request parameter "data".
 */
public class AES {

    public static String encryptToBase64(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception is printed and an empty string returned, so callers never see an
            // exception.
            e.printStackTrace();
            return "";
        }
    }
}
