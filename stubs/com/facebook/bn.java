// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.content.Context;

// builds a session for an app id
public class bn
{
	public bn(Context context)
	{
	}

	public bn a(String appId)
	{
		return this;
	}

	public bc a()
	{
		return new bc();
	}
}
