/*
 * A TextView subclass that adds a customizable flag, true by default, which setCustomizable
 * changes.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.widget.TextView;

public class MMDTextView extends TextView
{
	protected boolean customizable = true;

	public MMDTextView(Context context)
	{
		super(context);
	}

	public void setCustomizable(boolean customizable)
	{
		this.customizable = customizable;
	}
}
