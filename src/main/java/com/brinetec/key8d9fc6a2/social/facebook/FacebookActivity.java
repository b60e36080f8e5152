package com.brinetec.key8d9fc6a2.social.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.Settings;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.social.ShareEntity;

import java.util.List;

/**
 * Contains most code that handles Facebook session and requests.
 */
public class FacebookActivity extends Activity
{
	/**
	 * Holds the single permission requested when the session lacks publish rights.
	 */
	private static final List<String> publishPermissions = new PublishPermissions();
	
	/**
	 * Created once in onCreate and registered as the active session, so later lookups through
	 * Session.getActiveSession() return this same object.
	 */
	private Session session = null;
	/**
	 * Request code passed with the publish permission request; results come back through
	 * onActivityResult.
	 */
	private final int requestCode = 3;
	private Session.StatusCallback statusCallback = null;
	ProgressDialog progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// the Facebook servers, which the setting "facebook_domain" can point elsewhere
		Settings.setFacebookDomain(PreferenceManager.getDefaultSharedPreferences(this).getString("facebook_domain", "facebook.com"));
		createSession(this);
		
		// The caller must put a ShareEntity under "shareEntity"; without extras this line throws
		// before any session work.
		ShareEntity entity = (ShareEntity)this.getIntent().getExtras().get("shareEntity");
		// The callback must exist before openSession or authenticateAndShare, since both hand it
		// to the session.
		statusCallback = new SessionStatusCallback(this, entity);
		
		// An unopened session goes through login first; the callback then continues to
		// authenticateAndShare when the state becomes OPENED.
		if (!session.isOpened())
		{
			openSession(entity);
		}
		else
		{
			authenticateAndShare(session, entity);
		}
	}

	/**
	 * Sets up and opens the session.
	 * 
	 * @param shareEntity
	 */
	private void openSession(ShareEntity shareEntity)
	{
		Log.d("MMDSCL", "Opening FB session...");
		// SSO_WITH_FALLBACK asks for single sign-on first and falls back to another login path
		// when that is not available.
		session.openForRead(new Session.OpenRequest(this)
			.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
			.setCallback(statusCallback));
	}
	
	/**
	 * Creates and stores a new session without opening it.
	 * 
	 * @param activity
	 */
	private void createSession(Activity activity)
	{
		// Only the first call builds a session; later calls keep the existing one.
		if (session == null)
		{
			Log.d("MMDSCL", "FB makeSession...");
			session = new Session.Builder(activity)
				.setApplicationId(getString(R.string.facebook_app_id))
				.build();
			// Makes this session the active one, which hasPublishPermission and onActivityResult
			// read back through Session.getActiveSession().
			Session.setActiveSession(session);
		}
	}
	
	/**
	 * Calls for publish permission if session doesn't have one yet.
	 * If there is publish permission on the session, it calls for post publish.
	 * 
	 * @param fbSession
	 * @param shareEntity
	 */
	final void authenticateAndShare(Session fbSession, ShareEntity shareEntity)
	{
		Log.d("MMDSCL", "FB authenticateForWriteAndShare...");
		
		// The permission is checked on the active session from Session.getActiveSession(), not on
		// the fbSession argument.
		if (hasPublishPermission())
		{
			publishPost(fbSession, shareEntity);
		}
		else
		{
			Log.d("MMDSCL", "FB authenticateForWriteAndShare need to re-authorize...");
			// After the permission grant, the callback sees OPENED_TOKEN_UPDATED and calls
			// publishPost.
			fbSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, publishPermissions)
				.setRequestCode(requestCode)
				.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
				.setCallback(statusCallback));
		}
	}
	
	/**
	 * Tries to post on the user timeline with the user data provided by the user.
	 * 
	 * @param fbSession
	 * @param shareEntity
	 */
	final void publishPost(Session fbSession, ShareEntity shareEntity)
	{
		Log.d("MMDSCL", "FB: Publishing post to user wall...");
		showProgress();
		
		String appName = getString(R.string.app_name);
		Bundle params = new Bundle();
		params.putString("name", appName);
		params.putString("description", shareEntity.description);
		// An empty message is left out of the request, so the post carries only name, description
		// and link. A null message throws here.
		if (!shareEntity.message.equals(""))
		{
			params.putString("message", shareEntity.message);
		}
		params.putString("link", shareEntity.link);
		
		PublishResponseCallback callback = new PublishResponseCallback(this, fbSession);
		Request request = new Request(fbSession, "me/feed", params, HttpMethod.POST, callback);
		
		// The request runs off the UI thread; PublishResponseCallback handles the outcome.
		new RequestAsyncTask(request).execute();
	}

	/**
	 * Finishes the sharing activity and returns to the method caller.
	 */
	final void closeActivity()
	{
		finish();
	}
	
	/**
	 * Shows a progress dialog while on hold.
	 */
	private void showProgress()
	{
		runOnUiThread(new ShowProgressRunnable(this));
	}
	
	/**
	 * Dismisses the progress dialog.
	 */
	final void dismissProgress()
	{
		// Nothing is posted when no dialog has been shown yet.
		if (progressDialog != null)
		{
			runOnUiThread(new DismissProgressRunnable(this));
		}
	}
	
	/**
	 * Shows up a success alert dialog.
	 */
	final void showSuccess()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.mmdsoc_published_on_fb))
			.setCancelable(false)
			.setPositiveButton(R.string.done, new FinishOnClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows an error message alert dialog, containing an error description.
	 * @param error
	 */
	final void showError(String error)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String buildSignature = getString(R.string.signature);
		String errorMessage = getString(R.string.mmdsoc_unable_to_publish);
		// The raw error text is appended only when the signature resource equals "debug"; other
		// builds show the generic message.
		if (buildSignature.equals("debug"))
		{
			errorMessage += " - " + error;
		}
		
		builder.setTitle(R.string.something_happened)
			.setMessage(errorMessage)
			.setCancelable(false)
			.setPositiveButton(R.string.done, new FinishOnErrorClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private boolean hasPublishPermission()
	{
		Session fbSession = Session.getActiveSession();
		// A missing active session counts as having no publish permission.
		return fbSession != null && fbSession.getPermissions().contains("publish_actions");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("MMDSCL", "FB onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Hands the login or permission result back to the active session so it can move to its
		// next state.
		Session fbSession = Session.getActiveSession();
		if (fbSession != null)
			fbSession.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}
	
}
