/*
 * An ImageView subclass that only forwards the context constructor.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.widget.ImageView;

public class MMDImageView extends ImageView
{
	public MMDImageView(Context context)
	{
		super(context);
	}
}
