/*
 * First OAuth step for Twitter: on a background thread it asks the provider for a request token
 * and the authorize URL, naming the callback URL that TwitterAuthWebViewClient watches for. The
 * URL is then handed to the UI thread, which opens the authorize page in a dialog. A failure shows
 * an error dialog and starts nothing further.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class RequestTokenTask extends AsyncTask
{
	final TwitterActivity activity;
	private OAuthConsumer consumer;
    private OAuthProvider provider;

    public RequestTokenTask(TwitterActivity activity,
    		Context context,
    		OAuthConsumer consumer,
    		OAuthProvider provider)
    {
    	super();
    	this.activity = activity;
        this.consumer = consumer;
        this.provider = provider;
    }

    protected Void requestAuthorizeUrl(Void... params)
    {
        final String url;
        try
        {
            Log.i("MMDSCL", "Retrieving request token");
            url = provider.retrieveRequestToken(consumer, "twittercb://www.anything.com");
            Log.i("MMDSCL", "Showing dialog with the authorize URL : " + url);
            
            // The authorize page has to be shown on the UI thread.
            activity.runOnUiThread(new OpenAuthPageRunnable(this, url));
        }
        catch (Exception e)
        {
            Log.e("MMDSCL", "Error during OAUth retrieve request token", e);
            activity.showError("Twitter application not authorized by the user (request)");
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
    	// Task arguments are ignored; the consumer and provider given to the constructor carry all
    	// the state.
    	return requestAuthorizeUrl();
    }
}
