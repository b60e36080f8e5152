// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.app.Activity;

import java.util.List;

// a request for new permissions on an open session, answered by the sign-in screen
public class bo extends bp
{
	public bo(Activity activity, List<String> permissions)
	{
		super(activity);
		this.permissions.addAll(permissions);
	}

	public bo b(int requestCode)
	{
		this.requestCode = requestCode;
		return this;
	}
}
