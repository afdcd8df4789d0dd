/*
 * Tells screen models apart by multiplying UIApplication's stored screen height and width and
 * comparing the result with fixed pixel counts. Each check recomputes the product, so it reflects
 * whatever those static fields hold at call time.
 */
package com.jalsaria.hardware.util;

import com.jalsaria.hardware.UIApplication;

/**
 * 根据屏幕像素数判断是否是魅族的手机
 *
 */
public class MeizuUtil {
    
    /**
     * Each constant is a total pixel count matched exactly against height times width; a screen of
     * any other size gets false from every check.
     */
    public static final int MEIZU_2=1024000;
    public static final int MEIZU_3=1944000;
    public static final int MEIZU_4=2211840;
    public static final int MEIZU_PRO=3932160;
    public static final boolean isMeizuPhone(){
        int heght=UIApplication.screenHeight;
        int width =UIApplication.screenWidth;
        int pixelCount=heght*width;
        return pixelCount==MeizuUtil.MEIZU_PRO||pixelCount==MeizuUtil.MEIZU_4||pixelCount==MeizuUtil.MEIZU_3||pixelCount==MeizuUtil.MEIZU_2;
    }
    
    
    public static final boolean isMx2(){
        int heght=UIApplication.screenHeight;
        int width =UIApplication.screenWidth;
        int pixelCount=heght*width;
        return pixelCount==MeizuUtil.MEIZU_2;
    }
    
    public static final boolean isMx3(){
        int heght=UIApplication.screenHeight;
        int width =UIApplication.screenWidth;
        int pixelCount=heght*width;
        return pixelCount==MeizuUtil.MEIZU_3;
    }
    
    public static final boolean isMx4(){
        int heght=UIApplication.screenHeight;
        int width =UIApplication.screenWidth;
        int pixelCount=heght*width;
        return pixelCount==MeizuUtil.MEIZU_4;
    }
}
