/*
 * Plugs Twitter into the SocialProvider contract: it counts as configured only when both the key
 * and secret string resources are non-empty, and shares by starting TwitterActivity with the
 * entity under the "shareEntity" extra that the activity reads in onCreate.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.app.Activity;
import android.content.Intent;

import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.social.ShareEntity;
import com.brinetec.key8d9fc6a2.social.SocialProvider;

/**
 * Provides Twitter sharing with configuration requirements check and UI handling.
 */
public class TwitterProvider implements SocialProvider
{
	private Activity activity = null;
	
	public TwitterProvider(Activity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean isConfigured()
	{
		String twitterKey = activity.getString(R.string.twitter_key);
		String twitterSecret = activity.getString(R.string.twitter_secret);
		return twitterKey != null && !twitterKey.equals("") &&
				twitterSecret != null && !twitterSecret.equals("");
	}

	@Override
	public String getName()
	{
		return "Twitter";
	}

	@Override
	public void share(Activity activity, ShareEntity shareEntity)
	{
		// Starts from the activity passed in rather than the one held for resource lookups.
		Intent intent = new Intent(activity, TwitterActivity.class);
		intent.putExtra("shareEntity", shareEntity);
		activity.startActivity(intent);
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.icon_twitter;
	}
}
