/*
 * Debounces clicks app-wide through a single static timestamp.
 */
package com.easemob.luckymoneyui.utils;

public class ClickUtils {
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        boolean fast;
        long now = System.currentTimeMillis();
        // The timestamp moves only on accepted clicks: accepted at 1000 ms, 1400 is fast, 1700 is
        // not; equal or earlier times count as not fast.
        if (now - lastClickTime > 0 && now - lastClickTime < 600) {
            fast = true;
        } else {
            lastClickTime = now;
            fast = false;
        }
        return fast;
    }
}
