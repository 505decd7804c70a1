/*
 * Tracks the active network as one of three kinds (none, Wi-Fi, mobile) and reports transitions to
 * a listener. startWatch records the current kind and registers a connectivity receiver. Each
 * broadcast compares the new kind with the last one, may call the listener, then stores the new
 * kind. stopWatch pairs with startWatch, because unregistering a receiver that is not registered
 * throws.
 */
package com.fendevik.module_old.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the connection while a player runs and tells its listener when it switches between
 * Wi-Fi and mobile data or drops.
 */
public class NetWatchdog {

    private static final int NONE = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    private final Context context;
    private NetChangeListener netChangeListener;
    private int lastType;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = currentType();
            // A change from none back to Wi-Fi or mobile calls no listener method, though lastType
            // is still updated below.
            if (netChangeListener != null && type != lastType) {
                if (type == NONE) {
                    netChangeListener.onNetDisconnected();
                } else if (type == MOBILE && lastType == WIFI) {
                    netChangeListener.onWifiTo4G();
                } else if (type == WIFI && lastType == MOBILE) {
                    netChangeListener.on4GToWifi();
                }
            }
            lastType = type;
        }
    };

    public NetWatchdog(Context context) {
        // Holding the application context keeps this object from retaining the caller's activity.
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener netChangeListener) {
        this.netChangeListener = netChangeListener;
    }

    public void startWatch() {
        // Seeding lastType before registering means the first broadcast is compared with the state
        // at start.
        lastType = currentType();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }

    private int currentType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }
}
