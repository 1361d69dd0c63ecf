/*
 * Reads the installed app's version name from the package manager.
 */
package com.lornelio.tools;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppUtilsClass {

	// 版本名
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string rather than null when the package lookup fails.
			return "";
		}
	}
}
