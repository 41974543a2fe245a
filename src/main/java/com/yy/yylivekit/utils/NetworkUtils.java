/*
 * Reports whether the device has a usable network connection, using Android's ConnectivityManager.
 */
package com.yy.yylivekit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络可用性判断接口
 */
public class NetworkUtils {

    /**
     * No active network gives false; otherwise it is true when connected, or when available and
     * connected-or-connecting, as the ternary wraps the whole || expression.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return ni == null ? false : ni.isConnected()
                || (ni.isAvailable() && ni.isConnectedOrConnecting());
    }
}
