/*
 * Builds and shows the Twitter error dialog on the UI thread; its Done button finishes the
 * activity through ErrorClickListener.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.app.AlertDialog;

import com.brinetec.key8d9fc6a2.R;

class ShowErrorRunnable implements Runnable
{
	final TwitterActivity activity;
	final String message;
	
	ShowErrorRunnable(TwitterActivity activity, String message)
	{
		super();
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		String buildSignature = activity.getString(R.string.signature);
		String errorMessage = activity.getString(R.string.mmdsoc_unable_to_publish);
		// Only when the signature string resource is "debug" is the raw message appended, as in
		// "<unable text> - OAuth error"; other builds show just the generic text.
		if (buildSignature.equals("debug"))
		{
			errorMessage += " - " + message;
		}
		
		builder.setTitle(R.string.something_happened)
			.setMessage(errorMessage)
			.setCancelable(false)
			.setPositiveButton(R.string.done, new ErrorClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
