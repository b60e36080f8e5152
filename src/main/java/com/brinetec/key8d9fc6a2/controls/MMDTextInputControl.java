/*
 * An EditText subclass that only forwards the context constructor.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.widget.EditText;

public class MMDTextInputControl extends EditText
{
	public MMDTextInputControl(Context context)
	{
		super(context);
	}
}
