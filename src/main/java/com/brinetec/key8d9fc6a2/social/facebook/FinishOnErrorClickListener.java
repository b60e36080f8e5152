/*
 * Button listener for FacebookActivity's error dialog; like the success listener, it dismisses the
 * dialog and then finishes the activity.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.content.DialogInterface;

class FinishOnErrorClickListener implements DialogInterface.OnClickListener
{
	final FacebookActivity activity;
	
	FinishOnErrorClickListener(FacebookActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
		activity.closeActivity();
	}
}
