/*
 * A Button subclass that only forwards the context constructor.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.widget.Button;

public class MMDButton extends Button
{
	public MMDButton(Context context)
	{
		super(context);
	}
}
