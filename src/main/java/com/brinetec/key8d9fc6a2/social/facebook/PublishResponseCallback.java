/*
 * Handles the result of the me/feed POST that FacebookActivity.publishPost sends. It first
 * dismisses the progress dialog, then shows success only when the response has a graph object with
 * an "id" and no error, and shows an error dialog otherwise. Whatever the outcome, the session is
 * closed and its token information cleared at the end.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

class PublishResponseCallback implements Request.Callback
{
	final FacebookActivity activity;
	final Session session;
	
	PublishResponseCallback(FacebookActivity activity, Session session)
	{
		super();
		this.activity = activity;
		this.session = session;
	}
	
	@Override
	public void onCompleted(Response response)
	{
		activity.dismissProgress();
		
		if (response != null && response.getGraphObject() != null)
		{
			try
			{
				JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
				try
				{
					// A response without "id" shows an error; the error check below still runs,
					// but shows no success for it.
					graphResponse.getString("id");
				}
				catch (JSONException jex)
				{
					Log.e("MMDSCL", "FB - JSON error " + jex.getMessage());
					activity.showError(jex.getMessage());
				}
				FacebookRequestError error = response.getError();
				if (error != null)
				{
					Log.e("MMDSCL", "FB response error: " + error.getErrorMessage());
					activity.showError(error.getErrorMessage());
				}
				else if (graphResponse.has("id"))
				{
					Log.d("MMDSCL", "FB: Post published, sharing completed!");
					activity.showSuccess();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				
				// An exception whose message contains this text closes the activity with no error
				// dialog.
				if (ex.getMessage() != null && ex.getMessage().contains("got an unexpected method signature"))
				{
					activity.closeActivity();
				}
				else
				{
					activity.showError(ex.getMessage());
				}
			}
		}
		else
		{
			Log.e("MMDSCL", "Null or empty response for FB publishSharedContent()");
			// With no graph object, the response's own error message is shown if there is one,
			// otherwise "Empty response".
			activity.showError(response != null && response.getError() != null ? response.getError().getErrorMessage() : "Empty response");
		}
		
		session.closeAndClearTokenInformation();
	}
}
