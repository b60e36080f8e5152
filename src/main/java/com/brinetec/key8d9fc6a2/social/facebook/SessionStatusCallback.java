/*
 * Receives session state changes from the open and permission requests FacebookActivity makes, and
 * moves the share forward. An opened session goes to authenticateAndShare, which may ask for
 * publish permission, while a token update goes straight to publishPost without checking the
 * permission again. Errors either close the activity with no dialog or show an error dialog.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.brinetec.key8d9fc6a2.social.ShareEntity;

class SessionStatusCallback implements Session.StatusCallback
{
	final FacebookActivity activity;
	final ShareEntity shareEntity;
	
	SessionStatusCallback(FacebookActivity activity, ShareEntity shareEntity)
	{
		super();
		this.activity = activity;
		this.shareEntity = shareEntity;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception)
	{
		if (exception != null)
		{
			// A canceled operation ends the share with no dialog.
			if (FacebookOperationCanceledException.class.isInstance(exception))
			{
				Log.d("MMDSCL", "FB user canceled the operation - Exiting sharing.");
				activity.closeActivity();
			}
			else if (exception.getMessage() != null && exception.getMessage().contains("User logged in as different Facebook user"))
			{
				session.closeAndClearTokenInformation();
				activity.showError(exception.getMessage());
			}
			else
			{
				System.err.println(exception);
				activity.showError(exception.getMessage());
			}
		}
		else
		{
			Log.d("MMDSCL", "FB statusCallback state=" + state + " exception=" + ((exception == null) ? "" : exception.getMessage()));
			if (state == SessionState.OPENED_TOKEN_UPDATED)
			{
				activity.publishPost(session, shareEntity);
			}
			else if (state == SessionState.CLOSED_LOGIN_FAILED)
			{
				// A failed login is only logged; no dialog is shown and the activity stays open.
				Log.d("MMDSCL", "FB Login failed!");
			}
			else if (state == SessionState.OPENED)
			{
				Log.d("MMDSCL", "FB session is opened.");
				activity.authenticateAndShare(session, shareEntity);
			}
			else if (state == SessionState.CLOSED)
			{
				session.closeAndClearTokenInformation();
			}
		}
	}

}
