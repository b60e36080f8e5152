package com.brinetec.key8d9fc6a2.model;

import android.view.View;
import android.view.ViewGroup;

public class ViewStyler
{
	// sets the margins on the view's layout params, giving it some when it has none that take margins
	public static void applyMargins(View view, int left, int top, int right, int bottom)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup.MarginLayoutParams margins;

		if (params instanceof ViewGroup.MarginLayoutParams)
			margins = (ViewGroup.MarginLayoutParams)params;
		else
			margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		margins.setMargins(left, top, right, bottom);
		// set again even when the params are reused so that the view lays itself out anew
		view.setLayoutParams(margins);
	}
}
