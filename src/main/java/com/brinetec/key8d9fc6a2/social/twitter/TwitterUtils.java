/*
 * Keeps Twitter state in the given SharedPreferences: an access token and secret, plus an optional
 * API server. sendTweet builds an OAuth consumer from the app's key and secret string resources
 * and adds the stored token. It then signs a form-encoded POST of the status and runs it
 * synchronously with Apache HttpClient, so it has to be called off the UI thread.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinetec.key8d9fc6a2.R;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TwitterUtils
{
	// the server of Twitter's API, which the setting "twitter_api_url" can point elsewhere
	public static String getApiUrl(SharedPreferences preferences)
	{
		return preferences.getString("twitter_api_url", "https://api.twitter.com");
	}

	// true when AccessTokenTask has stored an access token and its secret
	public static boolean isAuthenticated(Context context, SharedPreferences preferences)
	{
		// Empty strings count as absent, so both the token and its secret must be non-empty.
		return !preferences.getString("oauth_token", "").equals("") && !preferences.getString("oauth_token_secret", "").equals("");
	}

	// posts the tweet, signed with the app's keys and the stored access token
	public static void sendTweet(Context context, SharedPreferences preferences, String text) throws Exception
	{
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(context.getString(R.string.twitter_key), context.getString(R.string.twitter_secret));
		consumer.setTokenWithSecret(preferences.getString("oauth_token", ""), preferences.getString("oauth_token_secret", ""));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("status", text));
		HttpPost post = new HttpPost(getApiUrl(preferences) + "/1.1/statuses/update.json");
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// Signing after the entity is set lets the form parameters enter the OAuth signature.
		consumer.sign(post);

		HttpResponse response = new DefaultHttpClient().execute(post);
		int status = response.getStatusLine().getStatusCode();
		// The body is read before the status check so that a failure's exception carries the
		// server's reply.
		String body = EntityUtils.toString(response.getEntity());

		if (status != 200)
			throw new Exception("Twitter answered " + status + ": " + body);
	}
}
