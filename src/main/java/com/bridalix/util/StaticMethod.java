/*
 * Shows a short toast with the given text in a single call.
 */
package com.bridalix.util;

import android.content.Context;
import android.widget.Toast;

public class StaticMethod {
	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
