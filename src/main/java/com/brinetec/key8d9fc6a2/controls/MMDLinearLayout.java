/*
 * A LinearLayout that keeps a reference to its owning control and styles itself through one
 * GradientDrawable. The drawable is created on the first style call and installed as the
 * background at that moment. The colour arguments are strings read by Color.parseColor, which
 * throws IllegalArgumentException on a string it cannot parse.
 */
package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.brinetec.key8d9fc6a2.controls.items.BaseControl;

// a linear layout that belongs to a control and can draw one gradient background with a border
public class MMDLinearLayout extends LinearLayout
{
	protected BaseControl control = null;
	protected GradientDrawable gradient = null;

	public MMDLinearLayout(Context context)
	{
		super(context);
	}

	public void setControl(BaseControl control)
	{
		this.control = control;
	}

	public void setBackgroundColor(String startColor, String endColor)
	{
		getGradient().setColors(new int[] { Color.parseColor(startColor), Color.parseColor(endColor) });
	}

	public void setBorder(String color, int width)
	{
		getGradient().setStroke(width, Color.parseColor(color));
	}

	public void setCornerRadius(float radius)
	{
		getGradient().setCornerRadius(radius);
	}

	/**
	 * Later calls reuse the same drawable, so colours, border and corner radius build up on one
	 * background.
	 */
	protected GradientDrawable getGradient()
	{
		if (this.gradient == null)
		{
			this.gradient = new GradientDrawable();
			setBackground(this.gradient);
		}

		return this.gradient;
	}
}
