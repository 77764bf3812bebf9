/*
 * Computes MD5 digests of files or UTF-8 strings and renders them as lowercase hex, 32 characters
 * for the 16-byte digest. Both md5 overloads feed MessageDigest and pass the result to
 * toHexString. A missing MD5 algorithm or UTF-8 charset is rethrown as a RuntimeException.
 */
package com.torravia.waterv5.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xutils.common.util.IOUtil;

public final class MD5 {
    private MD5() {
    }

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};

    public static String toHexString(byte[] bytes) {
        if (null == bytes) return "";
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        int low, high;
        for (byte b : bytes) {
            // Masking after the shift drops sign extension, so byte -1 (0xff) gives high 15 and
            // low 15, written as "ff".
            high = (b >> 4) & 0x0f;
            low = b & 0x0f;
            builder.append(hexDigits[high]);
            builder.append(hexDigits[low]);
        }

        return builder.toString();
    }

    public static String md5(File file) throws IOException {

        MessageDigest mDigest;
        FileInputStream inputStream = null;
        FileChannel fileChannel = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");

            inputStream = new FileInputStream(file);
            fileChannel = inputStream.getChannel();
            // The whole file is memory-mapped read-only from offset 0 to its current length and
            // digested in one update call; I/O errors propagate as IOException.
            mDigest.update(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length()));
            byte[] resultByteArray = mDigest.digest();
            return toHexString(resultByteArray);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // Both are closed here whether hashing succeeded or threw.
            IOUtil.closeQuietly(inputStream);
            IOUtil.closeQuietly(fileChannel);
        }
    }

    /**
     * 计算字符串的MD5摘要
     *
     * @param string           待计算的字符串
     */
    public static String md5(String string) {
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            byte[] resultByteArray = mDigest.digest(string.getBytes("UTF-8"));
            return toHexString(resultByteArray);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
