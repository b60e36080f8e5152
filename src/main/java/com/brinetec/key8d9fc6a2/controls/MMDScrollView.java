/*
 * A ScrollView subclass that only forwards the context constructor.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.widget.ScrollView;

public class MMDScrollView extends ScrollView
{
	public MMDScrollView(Context context)
	{
		super(context);
	}
}
