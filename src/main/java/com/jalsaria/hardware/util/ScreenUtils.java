package com.jalsaria.hardware.util;

import com.jalsaria.hardware.UIApplication;

/**
 * Checks on the screen size UIApplication captured at start.
 */
public class ScreenUtils {

    /** True once the screen size has been read. */
    public static boolean isKnownScreenSize() {
        return UIApplication.screenWidth > 0 && UIApplication.screenHeight > 0;
    }

    /** True for a 1080 x 1800 screen (1,944,000 pixels). */
    public static boolean isScreen1944000() {
        return UIApplication.screenWidth * UIApplication.screenHeight == MeizuUtil.MEIZU_3;
    }
}
