package com.yy.yylivekit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.yy.yylivekit.log.YLKLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the host app and the device.
 */
public class RuntimeKit {

    private static final String TAG = "RuntimeKit";

    private static final String CpuCurFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    /**
     * The host app's version name; "" when the package manager has none. Never null.
     */
    public static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null in PackageInfo; mapping it to "" keeps the never-null
            // promise above.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is logged and then reported like a missing version name, so
            // callers see "" in both cases.
            YLKLog.e(TAG, "appVersion failed: " + e);
            return "";
        }
    }

    /**
     * The device's ANDROID_ID; may be null.
     */
    public static String uniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The current frequency of cpu0 in kHz, 0 when it cannot be read.
     */
    public static long getCurCPU() {
        // try-with-resources closes the reader on every path, including a parse failure.
        try (BufferedReader reader = new BufferedReader(new FileReader(CpuCurFreqPath))) {
            String line = reader.readLine();
            // An empty file gives null here and returns 0. A blank or non-numeric line fails to
            // parse and also returns 0.
            return line != null ? Long.parseLong(line.trim()) : 0;
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The total RAM of the device in bytes.
     */
    public static long getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so totalMem is read only after this
        // call.
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
