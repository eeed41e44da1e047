/*
 * Holds app-wide static settings that init writes once and the static getters read. When init was
 * not called or passed null, the package name, code path and Resources getters take their values
 * from the given Context and cache them for later calls. appKey stays empty and debug stays false
 * until init runs.
 */
package com.valrovan.official.appinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppInfo {
    protected static String appKey = "";
    protected static String packageName;
    protected static Resources resources;
    protected static boolean debug;
    protected static String codePath;


    public static void init(String package_name, String app_key, Resources res, boolean isDebug, String codePath) {
        packageName = package_name;
        appKey = app_key;
        resources = res;
        debug = isDebug;
        AppInfo.codePath = codePath;
    }


    /**
     * Builds its own Resources from the context's assets with copies of its display metrics and
     * configuration, so later changes to this cached instance leave the context's own metrics and
     * configuration as they were.
     */
    public static Resources getResources(final Context context) {
        if (resources == null) {
            Resources res = context.getResources();
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setTo(res.getDisplayMetrics());
            Configuration config = new Configuration(res.getConfiguration());
            resources = new Resources(res.getAssets(), metrics, config);
        }
        return resources;
    }


    public static boolean isDebug() {
        return debug;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPackageName(final Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getCodePath(final Context context) {
        if (codePath == null) {
            codePath = context.getPackageCodePath();
        }
        return codePath;
    }

}
