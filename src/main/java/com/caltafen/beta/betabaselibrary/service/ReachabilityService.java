/*
 * Wraps ConnectivityManager as a singleton that broadcasts INTENT_LOST_CONNECTION whenever the
 * default network is lost and answers whether the active network is up, Wi-Fi or mobile. init must
 * run first; getInstance returns null before it.
 */
package com.caltafen.beta.betabaselibrary.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class ReachabilityService {
  public static String INTENT_LOST_CONNECTION = "com.toledoblade.newsslidemobile_INTENT_LOST_CONNECTION";

  private static ReachabilityService instance;

  private ConnectivityManager connectivityManager;

  public static void init(Context context) {
    instance = new ReachabilityService(context);
  }

  public static ReachabilityService getInstance() {
    return instance;
  }

  private ReachabilityService(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
      @Override
      public void onLost(Network network) {
        super.onLost(network);
        // Sent on every loss of the default network; no broadcast is sent when a network returns.
        context.getApplicationContext().sendBroadcast(new Intent(INTENT_LOST_CONNECTION));
      }
    };
    connectivityManager.registerDefaultNetworkCallback(networkCallback);
  }

  public boolean isOnline() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that is still connecting already counts as online.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }

  public boolean isWifiOnline() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Checks only the network type, not whether it is connected.
    return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public boolean isCellularOnline() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
  }
}
