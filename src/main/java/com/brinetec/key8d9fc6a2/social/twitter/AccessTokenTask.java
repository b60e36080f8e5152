/*
 * Second OAuth step for Twitter: on a background thread it trades the verifier from the authorize
 * page for an access token, saves the token and secret in shared preferences, then posts the
 * tweet. DialogAuthListener starts it with the verifier as the single execute argument after
 * setting tokenRequested, and this task clears that flag when done, whether or not the exchange
 * worked. Failures in the exchange or the post are reported through the activity's error dialog.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class AccessTokenTask extends AsyncTask
{
	final TwitterActivity activity;
	private OAuthConsumer consumer;
    private OAuthProvider provider;
    private SharedPreferences preferences;

    public AccessTokenTask(TwitterActivity activity,
    		Context context,
    		OAuthConsumer consumer,
    		OAuthProvider provider,
    		SharedPreferences preferences)
    {
    	super();
    	this.activity = activity;
        this.consumer = consumer;
        this.provider = provider;
        this.preferences = preferences;
    }

    protected Void exchangeToken(String... params)
    {
        String oauth_verifier = params[0];

        try
        {
            // Get the token
            provider.retrieveAccessToken(consumer, oauth_verifier);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("oauth_token", consumer.getToken());
            editor.putString("oauth_token_secret", consumer.getTokenSecret());
            editor.commit();

            // The pair is read back from preferences after the commit and set on the consumer, so
            // the consumer signs with exactly what was stored.
            String token = preferences.getString("oauth_token", "");
            String secret = preferences.getString("oauth_token_secret", "");
            consumer.setTokenWithSecret(token, secret);
            postAfterAuth();

            Log.i("MMDSCL", "OAuth - Access Token Retrieved");
        }
        catch (Exception e)
        {
            Log.e("MMDSCL", "OAuth - Access Token Retrieval Error", e);
            activity.showError("Twitter access authentication error. Check your twitter keys/secrets.");
        }
        
        // Reset on success and failure alike, so a later authorization callback can start a new
        // exchange.
        activity.tokenRequested = false;
        
        return null;
    }
    
    private void postAfterAuth()
    {
        try
        {
            activity.postTweet();
        }
        catch (Exception e)
        {
            Log.e("MMDSCL", "OAuth - Error sending to Twitter", e);
            activity.showError("Twitter access authentication error. Check your twitter keys/secrets.");
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
    	return exchangeToken((String)params[0]);
    }
}
