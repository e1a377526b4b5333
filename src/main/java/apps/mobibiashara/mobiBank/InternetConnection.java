package apps.mobibiashara.mobiBank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	public static class NetworkChangeReceiver extends BroadcastReceiver {

		/**
		 * Does nothing: no one registers this receiver; screens only call isNetworkAvailable.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
		}

		/**
		 * True when the active network reports it is connected.
		 */
		public static boolean isNetworkAvailable(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
	}
}
