/*
 * Builds and shows a non-cancelable, indeterminate progress dialog on the UI thread and stores it
 * in the activity's progressDialog field, where DismissProgressRunnable later finds and clears it.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.app.ProgressDialog;

import com.brinetec.key8d9fc6a2.R;

class ShowProgressRunnable implements Runnable
{
	final FacebookActivity activity;
	
	ShowProgressRunnable(FacebookActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.processing));
		activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.show();
	}
}
