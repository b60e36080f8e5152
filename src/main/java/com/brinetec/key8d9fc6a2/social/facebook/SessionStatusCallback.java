package com.brinetec.key8d9fc6a2.social.facebook;

import android.util.Log;

import com.facebook.ab;
import com.facebook.bc;
import com.facebook.br;
import com.facebook.bw;
import com.brinetec.key8d9fc6a2.social.ShareEntity;

/**
 * Moves the share forward as the session changes state, and turns failures into a close or an
 * error dialog.
 */
class SessionStatusCallback implements br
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
	public void a(bc session, bw state, Exception exception)
	{
		if (exception != null)
		{
			// An ab exception ends the share with no dialog.
			if (ab.class.isInstance(exception))
			{
				Log.d("MMDSCL", "FB user canceled the operation - Exiting sharing.");
				activity.closeActivity();
			}
			else if (exception.getMessage() != null && exception.getMessage().contains("User logged in as different Facebook user"))
			{
				// The session is closed before the error is shown, so the next attempt can log in
				// again.
				session.i();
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
			// The token is updated after the publish permission grant, so posting can start.
			if (state == bw.OPENED_TOKEN_UPDATED)
			{
				activity.publishPost(session, shareEntity);
			}
			else if (state == bw.CLOSED_LOGIN_FAILED)
			{
				Log.d("MMDSCL", "FB Login failed!");
			}
			else if (state == bw.OPENED)
			{
				Log.d("MMDSCL", "FB session is opened.");
				// A newly opened session may still lack publish rights, so it goes through the
				// permission check again.
				activity.authenticateAndShare(session, shareEntity);
			}
			else if (state == bw.CLOSED)
			{
				session.i();
			}
		}
	}

}
