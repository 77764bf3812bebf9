/*
 * True for null or for any value whose toString() is empty.
 */
package com.torravia.waterv5.utils;

public class ToolsUtil {
    /**
     * null 或空文本
     */
    public static boolean isEmptyStringAndNotNull(Object obj) {
        return obj == null || obj.toString().isEmpty();
    }
}
