/*
 * Button listener for the success dialog: it dismisses the dialog, then finishes FacebookActivity
 * through closeActivity, which ends the share.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
	final FacebookActivity activity;
	
	FinishOnClickListener(FacebookActivity activity)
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
