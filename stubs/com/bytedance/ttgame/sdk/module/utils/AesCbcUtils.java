/** Stand-in for the host game SDK's AES helper: AES/CBC/PKCS5Padding with a key and IV of the stand-in's own, Base64 text. */
package com.bytedance.ttgame.sdk.module.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts UTF-8 text with AES/CBC/PKCS5Padding under its constant key and IV and returns
 * unwrapped Base64; decrypt reverses this, giving null for null or unreadable input.
 */
public class AesCbcUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "gsdkStandInKey16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "gsdkStandInIv016".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
