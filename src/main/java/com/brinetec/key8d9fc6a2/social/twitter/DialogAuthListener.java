/*
 * Reacts to the authorize page's result for the WebView dialog: it dismisses the dialog in both
 * cases, then on approval starts AccessTokenTask with the verifier, and on denial finishes the
 * activity.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.app.Dialog;
import android.util.Log;

class DialogAuthListener implements AuthListener
{
	final TwitterActivity activity;
	final Dialog dialog;
	
	DialogAuthListener(TwitterActivity activity, Dialog dialog)
	{
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onAuthorized(String token, String oauth_verifier)
	{
		dialog.dismiss();
		
		// The flag keeps a repeated callback from starting a second exchange while one is running.
		if (!activity.tokenRequested)
		{
			activity.tokenRequested = true;
			Log.d("MMDSCL", "Twitter: App has been authorized by the user");
			new AccessTokenTask(activity, activity, activity.consumer, activity.provider, activity.preferences).execute(oauth_verifier);
		}
	}
	
	@Override
	public void onDenied()
	{
		dialog.dismiss();
		activity.closeActivity();
	}
}
