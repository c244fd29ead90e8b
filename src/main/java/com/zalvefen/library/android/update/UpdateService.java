package com.zalvefen.library.android.update;

import android.app.Activity;
import android.util.Log;

/**
 * The app has no update server, so there is nothing to check against.
 */
public class UpdateService {

	public static void checkUpdate(Activity activity) {
		Log.i("UpdateService", "no update source configured");
	}
}
