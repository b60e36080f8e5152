package com.brinetec.key8d9fc6a2.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brinetec.key8d9fc6a2.MainActivity;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.Screen;
import com.facebook.aq;
import com.facebook.bc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest
{
	private MainActivity main;

	@Before
	public void start()
	{
		aq.feed.clear();
		this.main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Facebook chosen from the launcher's menu
	private FacebookActivity share()
	{
		shadowOf(this.main).clickMenuItem(0);
		return Robolectric.buildActivity(FacebookActivity.class, shadowOf(this.main).getNextStartedActivity()).setup().get();
	}

	// the sign-in screen's answer to the activity's pending request
	private static void answer(Activity activity, int resultCode, String error)
	{
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(bc.LOGIN_ACTION, request.getAction());
		shadowOf(activity).receiveResult(request, resultCode, new Intent().putExtra("error", error));
	}

	@Test
	public void shareSignsInAsksToPublishAndPosts() throws Exception
	{
		FacebookActivity activity = share();
		answer(activity, Activity.RESULT_OK, null);
		answer(activity, Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Screen.waitFor(() -> "Your post was published on Facebook.".equals(Screen.alert()));
		assertEquals(1, aq.feed.size());
		assertEquals("me/feed", aq.feed.get(0).graphPath);
		Bundle params = aq.feed.get(0).params;
		assertEquals("Brinetec Survey|Take the survey in the Brinetec Survey app.|https://www.example.com/survey|false", params.getString("name") + "|" + params.getString("description") + "|" + params.getString("link") + "|" + params.containsKey("message"));
		Screen.done(activity);
	}

	@Test
	public void aCanceledSignInFinishesWithoutDialog()
	{
		FacebookActivity activity = share();
		answer(activity, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(aq.feed.isEmpty());
	}

	@Test
	public void aFailedSignInShowsTheErrorAndASignInAsAnotherUserClosesTheSession()
	{
		FacebookActivity activity = share();
		answer(activity, Activity.RESULT_FIRST_USER, "No network");
		assertEquals("Unable to publish - No network", Screen.alert());
		Screen.done(activity);

		activity = share();
		answer(activity, Activity.RESULT_OK, null);
		assertTrue(bc.j().b());
		answer(activity, Activity.RESULT_FIRST_USER, "User logged in as different Facebook user.");
		assertFalse(bc.j().b());
		assertEquals("Unable to publish - User logged in as different Facebook user.", Screen.alert());
		Screen.done(activity);
		assertTrue(aq.feed.isEmpty());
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
