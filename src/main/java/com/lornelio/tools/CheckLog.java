/*
 * Checks connectivity as a side effect of construction. It shows a toast only when there is no
 * connected active network, and reports nothing back to the caller.
 */
package com.lornelio.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** 自动登录前检查网络 */
public class CheckLog {

	public CheckLog(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Null info means there is no active network at all.
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
