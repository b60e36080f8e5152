/*
 * Static helpers that reach the shared GlobalState, convert dip to pixels through DisplayUtils,
 * and name the external-storage folder and the preferences file.
 */
package com.brinetec.key8d9fc6a2.model;

import android.content.Context;
import android.os.Environment;

import com.brinetec.key8d9fc6a2.social.DisplayUtils;

public class AppUtils
{
	public static GlobalState getGlobalState(Context context)
	{
		// Throws ClassCastException if the application object is not a GlobalState.
		return (GlobalState)context.getApplicationContext();
	}

	public static int dipToPixels(Context context, int dip)
	{
		return DisplayUtils.dipToPixels(context, dip);
	}

	// the folder of the app's images and fonts, ending with a slash
	public static String getAppDirectory(String appKey)
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appKey + "/";
	}

	public static String getPreferencesName(Context context)
	{
		return context.getPackageName();
	}
}
