/*
 * Encrypts the UTF-8 text with AES in ECB mode with PKCS5 padding and returns the bytes as
 * one-line Base64 (NO_WRAP). Any exception gives null. The key's UTF-8 bytes are used as they are,
 * so they must come to 16, 24 or 32 bytes; other lengths make init throw, and the method returns
 * null.
 */
package com.torravia.waterv5.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * AES 加密（16 字节密钥），结果为 Base64 文本
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
