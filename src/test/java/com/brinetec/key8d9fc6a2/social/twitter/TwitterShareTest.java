/*
 * Runs sharing to Twitter from the launcher's menu (item 1) under Robolectric against a local
 * TwitterApiServer, whose URL goes into the "twitter_api_url" preference before each test. The
 * authorize page is played by fetching the URL that the dialog's WebView loaded, without following
 * the redirect, and handing the Location to the WebView client as a page start. Tests check the
 * tweets the server received, the alerts shown, and that a stored token lets a later share tweet
 * without authorizing again.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.WebView;

import com.brinetec.key8d9fc6a2.MainActivity;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.Screen;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import twitterapi.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest
{
	/**
	 * The tweet text each successful share must send.
	 */
	private static final String TWEET = "Take the survey in the Brinetec Survey app. https://www.example.com/survey";
	private TwitterApiServer server;
	private MainActivity main;
	private SharedPreferences preferences;

	@Before
	public void start() throws Exception
	{
		this.server = new TwitterApiServer(0);
		this.main = Robolectric.buildActivity(MainActivity.class).setup().get();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.main);
		// Plain HTTP on the port the system chose for the server, which was started with port 0.
		this.preferences.edit().putString("twitter_api_url", "http://127.0.0.1:" + this.server.getPort()).commit();
	}

	@After
	public void stop()
	{
		this.server.stop();
	}

	// Twitter chosen from the launcher's menu
	private TwitterActivity share()
	{
		// Index 1 is the Twitter item, as the last test checks.
		shadowOf(this.main).clickMenuItem(1);
		return Robolectric.buildActivity(TwitterActivity.class, shadowOf(this.main).getNextStartedActivity()).setup().get();
	}

	// the authorize page that the dialog's WebView loads, answered as a browser would follow it
	private void authorize(String query) throws Exception
	{
		WebView webView = authorizePage();
		// The client sees the callback URL as the next page starting, the way a WebView reports
		// reaching it.
		webView.getWebViewClient().onPageStarted(webView, callback(webView, query), null);
	}

	private static WebView authorizePage() throws Exception
	{
		// The dialog may appear only after background work, so wait until there is one.
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null);
	}

	// where the authorize page sends the browser back to
	private static String callback(WebView webView, String query) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection)new URL(shadowOf(webView).getLastLoadedUrl() + query).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		// The app's callback with oauth_token and oauth_verifier, or with denied=TOKEN when the
		// query holds "&cancel".
		return connection.getHeaderField("Location");
	}

	@Test
	public void aFirstShareAuthorizesThenTweets() throws Exception
	{
		TwitterActivity activity = share();
		authorize("");
		Screen.waitFor(() -> "Your tweet was sent.".equals(Screen.alert()));
		assertEquals(Arrays.asList(TWEET), this.server.statuses);
		assertTrue(TwitterUtils.isAuthenticated(activity, this.preferences));
		Screen.done(activity);
	}

	@Test
	public void theAccessTokenTaskTakesAVerifierPassedAlone() throws Exception
	{
		TwitterActivity activity = share();
		// Reads the verifier from the callback and runs AccessTokenTask with it as its only
		// argument, skipping the WebView client.
		String verifier = Uri.parse(callback(authorizePage(), "")).getQueryParameter("oauth_verifier");
		new AccessTokenTask(activity, activity, activity.consumer, activity.provider, activity.preferences).execute(verifier);
		Screen.waitFor(() -> "Your tweet was sent.".equals(Screen.alert()));
		assertEquals(Arrays.asList(TWEET), this.server.statuses);
	}

	@Test
	public void aLaterShareTweetsAtOnceWithTheStoredToken() throws Exception
	{
		TwitterActivity activity = share();
		authorize("");
		Screen.waitFor(() -> "Your tweet was sent.".equals(Screen.alert()));
		Screen.done(activity);
		// Dialogs shown so far belong to the first share. Only the later ones are checked below.
		int shown = ShadowDialog.getShownDialogs().size();

		activity = share();
		// Requiring two statuses makes the wait end only after the second tweet has reached the
		// server.
		Screen.waitFor(() -> this.server.statuses.size() == 2 && "Your tweet was sent.".equals(Screen.alert()));
		assertEquals(Arrays.asList(TWEET, TWEET), this.server.statuses);

		// Every dialog of the second share must be an AlertDialog (a ProgressDialog is one), so a
		// dialog of any other class fails the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
			assertTrue(dialog instanceof AlertDialog);

		Screen.done(activity);
	}

	@Test
	public void aDeniedAuthorizationFinishesWithoutTweet() throws Exception
	{
		TwitterActivity activity = share();
		// The server redirects with denied=TOKEN instead of a verifier.
		authorize("&cancel");
		assertTrue(activity.isFinishing());
		assertTrue(this.server.statuses.isEmpty());
	}

	@Test
	public void aRefusingOrMissingServerShowsTheError() throws Exception
	{
		// "unknown" was never issued by the server, so statuses/update answers 401.
		this.preferences.edit().putString("oauth_token", "unknown").putString("oauth_token_secret", "secret").commit();
		TwitterActivity activity = share();
		Screen.waitFor(() -> Screen.alert() != null);
		assertTrue(Screen.alert(), Screen.alert().startsWith("Unable to publish - Twitter answered 401: "));
		// No progress dialog may still be showing once the error alert is up.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		Screen.done(activity);

		// clear removes the stored token. Port 1 is not where this server listens, so fetching the
		// request token fails.
		this.preferences.edit().clear().putString("twitter_api_url", "http://127.0.0.1:1").commit();
		activity = share();
		Screen.waitFor(() -> "Unable to publish - Twitter application not authorized by the user (request)".equals(Screen.alert()));
		Screen.done(activity);
		assertTrue(this.server.statuses.isEmpty());
	}

	@Test
	public void theProviderIsInTheLauncherMenuWithItsIcon()
	{
		assertTrue(new TwitterProvider(this.main).isConfigured());
		MenuItem item = shadowOf(this.main).getOptionsMenu().getItem(1);
		assertEquals("Twitter", item.getTitle());
		assertEquals(R.drawable.icon_twitter, shadowOf(item.getIcon()).getCreatedFromResId());
	}
}
