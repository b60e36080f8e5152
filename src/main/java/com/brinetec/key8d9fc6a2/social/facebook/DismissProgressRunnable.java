/*
 * Runs on the UI thread to dismiss the activity's progress dialog and null the field, so later
 * dismissProgress calls do nothing until a new dialog is shown.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

class DismissProgressRunnable implements Runnable
{
	final FacebookActivity activity;
	
	DismissProgressRunnable(FacebookActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.progressDialog.dismiss();
		activity.progressDialog = null;
	}
}
