/*
 * Maps the active network that ConnectivityManager reports to a NetworkStatus: no network or one
 * not connected gives NotReachable, a Wi-Fi type gives ReachableViaWiFi, and any other connected
 * type gives ReachableViaWWAN.
 */
package com.at;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device can reach the network, and through which kind of connection.
 */
public class ATReachability {

	public enum NetworkStatus {
		NotReachable, ReachableViaWiFi, ReachableViaWWAN
	}

	private final Context context;

	public ATReachability(Context context) {
		this.context = context;
	}

	public NetworkStatus currentReachbilityStatus() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return NetworkStatus.NotReachable;
		}
		// Mobile, Ethernet or any other non-Wi-Fi type all count as WWAN here.
		return network.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
	}
}
