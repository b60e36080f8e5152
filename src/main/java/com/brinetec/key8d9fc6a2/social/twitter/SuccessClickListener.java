/*
 * Done-button listener for the tweet-sent dialog: dismisses it, then finishes the activity reached
 * through the owning ShowSuccessRunnable.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.content.DialogInterface;

class SuccessClickListener implements DialogInterface.OnClickListener
{
	final ShowSuccessRunnable owner;
	
	SuccessClickListener(ShowSuccessRunnable owner)
	{
		super();
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.dismiss();
		owner.activity.closeActivity();
	}
}
