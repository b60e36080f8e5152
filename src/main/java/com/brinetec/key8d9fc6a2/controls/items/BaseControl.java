package com.brinetec.key8d9fc6a2.controls.items;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brinetec.key8d9fc6a2.model.ModelItem;

// a control that shows one item of the model; buildView makes its view, which the caller adds
public abstract class BaseControl
{
	protected Context context;
	protected ModelItem model;
	/**
	 * null until buildView has run
	 */
	protected View view = null;

	public BaseControl(Context context, ModelItem model)
	{
		this.context = context;
		this.model = model;
	}

	public abstract void buildView(ViewGroup parent, Bundle savedInstanceState);

	public View getView()
	{
		return this.view;
	}

	/**
	 * onShow and onHide do nothing unless a subclass overrides them
	 */
	public void onShow()
	{
	}

	public void onHide()
	{
	}
}
