/** Stand-in for the host game SDK's string helper. */
package com.bytedance.ttgame.framework.module.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
