/*
 * Launches MainActivity under Robolectric against the shipped model and resources. The screen's
 * text must start with the first survey's intro and Start, a Start button must exist, and the
 * options menu must list Facebook then Twitter, each with an icon.
 */
package com.brinetec.key8d9fc6a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launcherShowsTheSurveyIntroAndTheShareMenu()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View content = activity.findViewById(android.R.id.content);
		Menu menu = shadowOf(activity).getOptionsMenu();
		StringBuilder entries = new StringBuilder();

		for (int i = 0; i < menu.size(); i++)
			entries.append(menu.getItem(i).getTitle()).append(menu.getItem(i).getIcon() != null ? " (icon)\n" : "\n");

		// Prints what was found so that a failing assertion can be compared by eye.
		System.out.println("The screen shows:\n" + Screen.texts(content) + "The options menu lists:\n" + entries);
		assertTrue(Screen.texts(content).startsWith("Welcome to the fruit quiz: two short questions.\nStart\n"));
		Screen.find(content, Button.class, "Start");
		assertEquals("Facebook (icon)\nTwitter (icon)\n", entries.toString());
	}
}
