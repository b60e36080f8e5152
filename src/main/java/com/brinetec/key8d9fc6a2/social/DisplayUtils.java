/*
 * Converts dip to whole pixels at the display's density, rounded, so 10 dip at density 1.5 gives
 * 15.
 */
package com.brinetec.key8d9fc6a2.social;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils
{
	public static int dipToPixels(Context context, int dip)
	{
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}
}
