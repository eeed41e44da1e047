/*
 * Encrypts and decrypts UTF-8 text as single-line Base64, building a fresh AES cipher on every
 * call, so no Cipher object is ever shared between calls. The key is the first 16 bytes of the
 * SHA-256 of a secret string. Padding rounds the ciphertext up to the next multiple of 16 bytes,
 * adding a whole block when the text already fills one: the 2-byte "[]" becomes 16 bytes, or 24
 * Base64 characters.
 */
package com.valrovan.official.util;

import android.util.Base64;

import com.valrovan.official.appinfo.AppInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key taken from the SHA-256 of a secret, as Base64 text.
 */
public class CryptoUtil {

    /**
     * Decrypts what the back end encrypted with the game's app key.
     */
    public static String decrypt(String text) throws GeneralSecurityException {
        return decrypt(AppInfo.getAppKey(), text);
    }

    public static String decrypt(String secret, String text) throws GeneralSecurityException {
        // Malformed Base64 throws IllegalArgumentException from Base64.decode, outside the checked
        // exception. A wrong key or altered text mostly fails the padding check in doFinal.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String encrypt(String secret, String text) throws GeneralSecurityException {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static Cipher cipher(int mode, String secret) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf keeps the first 16 of the 32 digest bytes, giving a 128-bit AES key, and
        // the same secret always yields the same key.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }
}
