/*
 * Drives sharing to Facebook end to end under Robolectric against a local FacebookGraphServer.
 * Each test opens MainActivity, picks menu item 0, builds FacebookActivity from the intent that
 * click started, then plays the SDK's LoginActivity against the server and checks the alerts and
 * the server's feed. Before each test a new server is started on a port the system picks, HTTPS
 * connections are made to trust its certificate, and the "facebook_domain" preference points the
 * app at it. After each test the server is stopped.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinetec.key8d9fc6a2.MainActivity;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.Screen;
import com.facebook.LoginActivity;
import com.facebook.Session;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import facebookapi.FacebookGraphServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest
{
	private FacebookGraphServer server;
	private MainActivity main;

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system choose a free port, which getPort reads back for the preference
		// below.
		this.server = new FacebookGraphServer(0);
		// Without this, the app's and the SDK's HttpsURLConnection calls would fail the handshake,
		// since the server's certificate is trusted only through its own sslContext.
		HttpsURLConnection.setDefaultSSLSocketFactory(this.server.sslContext.getSocketFactory());
		this.main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// as the system grants it at install: the manifest asks for it
		shadowOf(this.main.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// commit writes synchronously, so the value is stored before share() starts the activity,
		// e.g. "facebook.test:PORT".
		PreferenceManager.getDefaultSharedPreferences(this.main).edit().putString("facebook_domain", FacebookGraphServer.DOMAIN + ":" + this.server.getPort()).commit();
	}

	@After
	public void stop()
	{
		this.server.stop();
	}

	// Facebook chosen from the launcher's menu
	private FacebookActivity share()
	{
		shadowOf(this.main).clickMenuItem(0);
		// getNextStartedActivity returns the intent that the menu click made MainActivity start,
		// and setup runs the new activity through create, start and resume.
		return Robolectric.buildActivity(FacebookActivity.class, shadowOf(this.main).getNextStartedActivity()).setup().get();
	}

	// the SDK's sign-in screen that the activity starts: its dialog's page, followed with the query
	// added as a browser would, or failing to load with that error; its result goes back to the activity
	private static void signIn(Activity activity, String query, String loadError) throws Exception
	{
		// The same intent is handed back with the result at the end, so the activity can match the
		// result to its request.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent);
		// Gives the sign-in activity a calling package, as an activity started for result has one.
		shadowOf(controller.get()).setCallingPackage(activity.getPackageName());
		LoginActivity login = controller.setup().get();
		// The SDK shows its sign-in page in a WebView inside the latest dialog.
		WebView webView = Screen.any(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// the SDK escapes the colon before the port that the stand-in's domain carries
		String page = shadowOf(webView).getLastLoadedUrl().replaceFirst("%3A", ":");

		// With an error, the page is never fetched: the WebView client is told the host lookup
		// failed with that text.
		if (loadError != null)
			webView.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, loadError, page);
		else
		{
			// The server answers the dialog with a 302. Redirects are not followed, so the
			// Location (the redirect URI plus a token, or an access_denied error for "&cancel")
			// can be handed to the client as the next URL the WebView would load.
			HttpURLConnection connection = (HttpURLConnection)new URL(page + query).openConnection();
			connection.setInstanceFollowRedirects(false);
			assertEquals(302, connection.getResponseCode());
			webView.getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"));
		}

		// The result can only be read once LoginActivity has finished.
		Screen.waitFor(login::isFinishing);
		shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Runs what the activity posted to the main thread on receiving the result, before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareSignsInAsksToPublishAndPosts() throws Exception
	{
		FacebookActivity activity = share();
		// Two sign-ins are answered in turn. The server accepts a post only when a sign-in granted
		// the "publish_actions" scope.
		signIn(activity, "", null);
		signIn(activity, "", null);
		Screen.waitFor(() -> "Your post was published on Facebook.".equals(Screen.alert()));
		// A progress dialog was shown during the post and has been dismissed since.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && !dialog.isShowing()));
		assertEquals(1, this.server.feed.size());
		Map<String, String> post = this.server.feed.get(0);
		// The four fields are joined into one string, so a failure shows them all at once. "false"
		// means no "message" parameter was sent.
		assertEquals("Brinetec Survey|Take the survey in the Brinetec Survey app.|https://www.example.com/survey|false", post.get("name") + "|" + post.get("description") + "|" + post.get("link") + "|" + post.containsKey("message"));
		Screen.done(activity);
	}

	@Test
	public void aCanceledSignInFinishesWithoutDialog() throws Exception
	{
		FacebookActivity activity = share();
		// "&cancel" makes the server redirect with error=access_denied instead of a token.
		signIn(activity, "&cancel", null);
		assertTrue(activity.isFinishing());
		assertNull(Screen.alert());
		assertTrue(this.server.feed.isEmpty());
	}

	@Test
	public void aFailedSignInShowsTheErrorAndASignInAsAnotherUserClosesTheSession() throws Exception
	{
		FacebookActivity activity = share();
		// The alert is "Unable to publish - " followed by the WebView's error text.
		signIn(activity, "", "net::ERR_NAME_NOT_RESOLVED");
		assertEquals("Unable to publish - net::ERR_NAME_NOT_RESOLVED", Screen.alert());
		Screen.done(activity);

		activity = share();
		signIn(activity, "", null);
		assertTrue(Session.getActiveSession().isOpened());
		// The server signs in "another" instead of the default "user", so the new token belongs to
		// a different user than the open session.
		signIn(activity, "&user=another", null);
		assertFalse(Session.getActiveSession().isOpened());
		assertEquals("Unable to publish - User logged in as different Facebook user.", Screen.alert());
		Screen.done(activity);
		assertTrue(this.server.feed.isEmpty());
	}

	@Test
	public void theProviderIsInTheLauncherMenuWithItsIcon()
	{
		assertTrue(new FacebookProvider(this.main).isConfigured());
		MenuItem item = shadowOf(this.main).getOptionsMenu().getItem(0);
		assertEquals("Facebook", item.getTitle());
		assertEquals(R.drawable.icon_facebook, shadowOf(item.getIcon()).getCreatedFromResId());
	}
}
