/*
 * Looks up a string resource by id through the given Context's resources.
 */
package com.zalvefen.library.android.ui;

import android.content.Context;

public class Resource {
	public static String getString(Context context, int resId)
	{
		return context.getResources().getString(resId);
	}
}
