package com.welrivik.playmusictube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import utils.Const;

/**
 * Broadcast receiver: after each broadcast it checks for an active, available network and, finding
 * none, sends a MISS_NET_WORK broadcast. checkInternet can also be called directly.
 */
public class OfCheckInternet extends BroadcastReceiver {

	public static boolean checkInternet(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so both conditions must hold for true.
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing is broadcast while a network is available.
		if (!checkInternet(context)) {
			Intent intentBroadCast = new Intent();
			intentBroadCast.setAction(Const.MISS_NET_WORK);
			context.sendBroadcast(intentBroadCast);
		}
	}

}
