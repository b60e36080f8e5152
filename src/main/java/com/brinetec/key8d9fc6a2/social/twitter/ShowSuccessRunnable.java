/*
 * Shows the tweet-sent dialog on the UI thread; it cannot be canceled, so only its Done button,
 * through SuccessClickListener, closes it and finishes the activity.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.app.AlertDialog;

import com.brinetec.key8d9fc6a2.R;

class ShowSuccessRunnable implements Runnable
{
	final TwitterActivity activity;
	
	ShowSuccessRunnable(TwitterActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.mmdsoc_tweet_sent))
			.setCancelable(false)
			.setPositiveButton(R.string.done, new SuccessClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
