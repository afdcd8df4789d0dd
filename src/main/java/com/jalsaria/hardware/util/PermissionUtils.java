/*
 * Reads the app's own version code and name from the package manager, and requests only those
 * runtime permissions that are still denied. Callers of requestPermissionsIfNeeded get the outcome
 * through the activity's permission-result callback, under the requestCode they passed.
 */
package com.jalsaria.hardware.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /***
     * 获取版本号
     * @param context
     * @return
     * @throws Exception
     */
    public static int getVersionCode(Context context) throws Exception {
        // getPackageInfo can throw NameNotFoundException, which passes out through the broad
        // throws clause. Flags 0 fetch only the basic package data.
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pi.versionCode;
    }

    /***
     * 获取版本名称
     * @param context
     * @return
     * @throws Exception
     */
    public static String getVersionName(Context context) throws Exception {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pi.versionName;
    }

    public static void requestPermissionsIfNeeded(Activity permissionActivity, int requestCode, String ... permissions){
        // Below Android M nothing is requested, because permissions there are granted at install
        // time. If every permission is already granted, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionNeed = getDeniedPermissions(permissionActivity, permissions);
            if(permissionNeed.size()!=0) {
                String[] s = new String [permissionNeed.size()];
                final String[] needPmArray = permissionNeed.toArray(s);
                permissionActivity.requestPermissions(needPmArray, requestCode);
            }
        }
    }

    /**
     * checkSelfPermission needs API 23, hence the annotation. The only caller checks SDK_INT
     * first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> getDeniedPermissions(Activity permissionActivity, String ... permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for(String s : permissions){
            if(permissionActivity.checkSelfPermission(s) == PackageManager.PERMISSION_DENIED){
                needRequestPermissionList.add(s);
            }
        }
        return needRequestPermissionList;
    }
}
