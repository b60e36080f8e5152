package com.brinetec.key8d9fc6a2.social;

import android.app.Activity;

// a service that the app can share to
public interface SocialProvider
{
	/**
	 * MainActivity offers a provider only when this is true
	 */
	public boolean isConfigured();
	public String getName();
	public void share(Activity activity, ShareEntity shareEntity);
	public int getIconResource();
}
