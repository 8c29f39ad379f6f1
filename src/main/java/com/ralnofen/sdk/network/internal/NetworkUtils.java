/*
 * Static helpers for the network layer. They check network availability, classify connection speed
 * from ConnectivityManager's active network, format elapsed time for log lines, and pick and size
 * a disk cache directory. They also reset or close streams, logging an IOException instead of
 * throwing it.
 */
package com.ralnofen.sdk.network.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.connection.ConnectionSpeed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Network Utilities
 *
 */
public class NetworkUtils {

    /**
     * Checks if string is null or empty
     *
     * @param text    text to check
     */
    public static boolean isEmpty(String text) {
        // Whitespace-only text also counts as empty, so "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Checks if network is available
     *
     * @param context           any context
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean connected = false;

        // A null context yields false without any permission or service lookup.
        if (context != null) {

            // Missing either permission reports no network.
            if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
                return false;
            }

            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                return false;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null ConnectivityManager or no active network throws NullPointerException here; it
            // is swallowed, so connected stays false.
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                connected = activeNetworkInfo.isConnected();
            } catch (NullPointerException e) { }
        }

        return connected;
    }

    /**
     * Get the current connection speed
     *
     * @param context           any context
     */
    public static ConnectionSpeed getConnectionSpeed(Context context) {

        ConnectionSpeed speed;
        NetworkInfo info;
        // Any failure while obtaining the active network, including a null context, is logged and
        // returns NO_CONNECTION.
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            NetworkLog.logException(e);
            return ConnectionSpeed.NO_CONNECTION;
        }

        if (info == null
                || !info.isAvailable()
                || !info.isConnected()) {

            speed = ConnectionSpeed.NO_CONNECTION;

        } else {

            int type = info.getType();
            int subType = info.getSubtype();

            // Wi-Fi is FAST. Mobile or WiMAX on LTE or HSPAP is GOOD. Mobile on the listed EHRPD
            // to EVDO_A subtypes is AVERAGE, and mobile on EDGE, GPRS or CDMA is SLOW. Every other
            // type or subtype combination falls back to AVERAGE.
            if (type == ConnectivityManager.TYPE_WIFI) {

                speed = ConnectionSpeed.FAST;

            } else if ((type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX)
                    && (subType == TelephonyManager.NETWORK_TYPE_LTE
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP)) {

                // LTE or HSPAP
                speed = ConnectionSpeed.GOOD;

            } else if (type == ConnectivityManager.TYPE_MOBILE
                    && (subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {

                // EHRPD, EVDO_B, HSDPA, HSPA, HSUPA, UMTS, EVDO_0 or EVDO_A
                speed = ConnectionSpeed.AVERAGE;

            } else if (type == ConnectivityManager.TYPE_MOBILE
                    && (subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA)) {

                // EDGE, GPRS or CDMA
                speed = ConnectionSpeed.SLOW;

            } else {

                // everything else
                speed = ConnectionSpeed.AVERAGE;
            }
        }

        return speed;

    }

    public static String formatElapsed(long startNanos) {
        // Gives milliseconds since startNanos, in parentheses to one decimal place: a start
        // 15,200,000 ns ago gives "(15.2ms)".
        double tat = (System.nanoTime() - startNanos)/1e6;
        return String.format("(%.1fms)", tat);
    }

    /**
     * Calculates the optimum cache directory
     *
     * @param name      cache folder name
     * @return          cache directory
     */
    public static File getCacheDirectory(String name) {
        // The external app cache is preferred and the internal cache is the fallback; the named
        // subfolder under it is created if absent. Null is returned only when neither cache
        // directory is available.
        File cacheDir = NetworkSdk.getContext().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = NetworkSdk.getContext().getCacheDir();
        }
        if (cacheDir != null) {
            cacheDir = new File(cacheDir, name);
        }
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Calculates best cache size based on availably space
     *
     * @param cacheDir                   cache directory
     * @param diskPercent                disk percentage
     */
    public static long calculateCacheSize(File cacheDir, float diskPercent) {

        // The size is the filesystem's total bytes times diskPercent divided by 50, clamped to
        // 5–50 MiB. For example, 4,096-byte blocks × 2,000,000 blocks × 1.0 / 50 = 163,840,000,
        // which clamps to 50 MiB.
        long size = 5 * 1024 * 1024; // use minimum by default

        // If StatFs rejects the path with IllegalArgumentException, the 5 MiB default is kept and
        // then clamped.
        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long blockCount = statFs.getBlockCount();
            int blockSize = statFs.getBlockSize();
            size = (long) (blockSize * blockCount * diskPercent / 50);
        } catch (IllegalArgumentException e) { }

        return Math.max(Math.min(size, 50L * 1024 * 1024), 5L * 1024 * 1024);
    }

    /**
     * A reset failure, such as a stream with no mark, is logged rather than thrown; a null stream
     * is ignored.
     */
    public static void resetStream(InputStream in) {
        if (in != null) {
            try {
                in.reset();
            } catch (IOException e) {
                NetworkLog.logException(e);
            }
        }
    }

    /**
     * Closes a possibly null Closeable, logging rather than throwing an IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                NetworkLog.logException(e);
            }
        }
    }
}
