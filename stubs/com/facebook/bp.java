// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// a request to open a session, answered by the sign-in screen
public class bp
{
	final Activity activity;
	final List<String> permissions = new ArrayList<String>();
	int requestCode = bc.DEFAULT_REQUEST_CODE;
	br callback = null;

	public bp(Activity activity)
	{
		this.activity = activity;
	}

	public bp b(bv behavior)
	{
		return this;
	}

	public bp b(br callback)
	{
		this.callback = callback;
		return this;
	}
}
