package com.brinetec.key8d9fc6a2.social.facebook;

import android.util.Log;

import com.facebook.ac;
import com.facebook.au;
import com.facebook.bb;
import com.facebook.bc;

import org.json.JSONException;
import org.json.JSONObject;

class PublishResponseCallback implements au
{
	final FacebookActivity activity;
	final bc session;
	
	PublishResponseCallback(FacebookActivity activity, bc session)
	{
		super();
		this.activity = activity;
		this.session = session;
	}
	
	@Override
	public void a(bb response)
	{
		activity.dismissProgress();
		
		if (response != null && response.b() != null)
		{
			try
			{
				JSONObject graphResponse = response.b().c();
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
				ac error = response.a();
				if (error != null)
				{
					Log.e("MMDSCL", "FB response error: " + error.d());
					activity.showError(error.d());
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
				
				// An exception carrying this message text closes the activity without an error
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
			activity.showError(response != null && response.a() != null ? response.a().d() : "Empty response");
		}
		
		session.i();
	}
}
