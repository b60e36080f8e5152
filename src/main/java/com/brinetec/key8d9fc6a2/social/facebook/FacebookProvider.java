/*
 * Plugs Facebook into the SocialProvider contract: it reports whether an app id is set and starts
 * FacebookActivity with the share entity under the "shareEntity" extra, which that activity reads
 * in onCreate. The activity held here is used only to read string resources.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.social.ShareEntity;
import com.brinetec.key8d9fc6a2.social.SocialProvider;

/**
 * Provides Facebook sharing with configuration requirements check and UI handling.
 */
public class FacebookProvider implements SocialProvider
{
	private static Session session = null;
	private Activity activity = null;
	
	public FacebookProvider(Activity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean isConfigured()
	{
		String facebookId = activity.getString(R.string.facebook_app_id);
		// An empty facebook_app_id string resource makes this return false.
		return facebookId != null && !facebookId.equals("");
	}

	@Override
	public String getName()
	{
		return "Facebook";
	}

	@Override
	public void share(Activity activity, ShareEntity shareEntity)
	{
		// Starts from the activity passed in, not the one stored in the field.
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtra("shareEntity", shareEntity);
		activity.startActivity(intent);
	}

	@Override
	public int getIconResource()
	{
		return R.drawable.icon_facebook;
	}

}
