package com.brinetec.key8d9fc6a2.social.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.social.DisplayUtils;
import com.brinetec.key8d9fc6a2.social.ShareEntity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Main class for Twitter OAuth process.
 */
public class TwitterActivity extends Activity
{
	/**
	 * The consumer and provider are built only when no stored authentication exists. The access
	 * token task later reuses them.
	 */
	OAuthConsumer consumer;
	OAuthProvider provider;
	SharedPreferences preferences;
	ProgressDialog progressDialog = null;
	/**
	 * Guards against starting more than one access token exchange if the callback page loads more
	 * than once.
	 */
	boolean tokenRequested = false;
	ShareEntity shareEntity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		shareEntity = (ShareEntity)this.getIntent().getExtras().get("shareEntity");
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Stored credentials skip the OAuth dance and post right away.
		if (TwitterUtils.isAuthenticated(this, preferences))
		{
			Log.d("MMDSCL", "User is already authenticated for Twitter. No need for full procedure.");
			postTweet();
		}
		else
		{
			try
			{
				// Create a consumer with the required keys
				consumer = new CommonsHttpOAuthConsumer(getString(R.string.twitter_key), getString(R.string.twitter_secret));
				
				// Create the provider component with the Twitter OAuth endpoints.
				provider = new CommonsHttpOAuthProvider(
						TwitterUtils.getApiUrl(preferences) + "/oauth/request_token",
						TwitterUtils.getApiUrl(preferences) + "/oauth/access_token",
						TwitterUtils.getApiUrl(preferences) + "/oauth/authorize");
			}
			catch (Exception e)
			{
				Log.e("MMDSCL", "Error creating consumer / provider", e);
				// The request token task still starts below even after this error.
				showError("OAuth error");
			}
			
			Log.i("MMDSCL", "Starting task to retrieve request token.");
			// The callback URL given there must match the prefix that TwitterAuthWebViewClient
			// watches for.
			new RequestTokenTask(this, this, consumer, provider).execute();
		}
	}
	
	/**
	 * Finishes the sharing activity and returns to the method caller.
	 */
	final void closeActivity()
	{
		finish();
	}
	
	/**
	 * Opens up a new HTML messagebox with a WebView in order to send the user for Twitter authentication.
	 * @param authorizeUrl
	 */
	public void showAuthPage(String authorizeUrl)
	{
    	final Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes are given in dip and converted to pixels, so the dialog keeps about 300x500 dip on
        // any screen density.
        int margin = DisplayUtils.dipToPixels(this, 5);
        linearLayout.setPadding(margin, margin, margin, margin);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final WebView webView = new WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		DisplayUtils.dipToPixels(this, 300),
        		DisplayUtils.dipToPixels(this, 500));
        webView.setLayoutParams(layoutParams);
        linearLayout.addView(webView);
        TwitterAuthWebViewClient twitterWebClient = new TwitterAuthWebViewClient(this);
        twitterWebClient.setAuthListener(new DialogAuthListener(this, dialog));
        webView.setWebViewClient(twitterWebClient);
        webView.loadUrl(authorizeUrl);
        dialog.setContentView(linearLayout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.popupbackground);  
        dialog.show();
	}
	
	/**
	 * Tries to post on the user timeline.<br>
	 * Displays a success alert dialog, containing an error message if something fails.
	 */
	public void postTweet()
    {
		// The progress dialog is posted to the UI thread. The tweet is sent on a separate thread,
		// which then dismisses it.
		showProgress();
    	new PostTweetThread(this).start();
    }
	
	/**
	 * Shows up a success alert dialog.
	 */
	final void showSuccess()
	{
		runOnUiThread(new ShowSuccessRunnable(this));
	}

	/**
	 * Shows an error message alert dialog, containing an error description.
	 * @param error
	 */
	final void showError(String error)
	{
		runOnUiThread(new ShowErrorRunnable(this, error));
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
		if (progressDialog != null)
		{
			runOnUiThread(new DismissProgressRunnable(this));
		}
	}
}
