package com.brinetec.key8d9fc6a2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

// reads and taps what a screen shows: the views that are visible down from a root
public class Screen
{
	public static List<View> shown(View root)
	{
		List<View> views = new ArrayList<View>();

		// a view that is not VISIBLE hides its whole subtree, so nothing under it is collected
		if (root.getVisibility() == View.VISIBLE)
		{
			views.add(root);

			// the loop ends at once for a view that is not a ViewGroup
			for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
				views.addAll(shown(((ViewGroup)root).getChildAt(i)));
		}

		return views;
	}

	public static String texts(View root)
	{
		StringBuilder texts = new StringBuilder();

		for (View view : shown(root))
		{
			// empty texts are skipped, so an empty EditText adds no line
			if (view instanceof TextView && ((TextView)view).getText().length() > 0)
				texts.append(((TextView)view).getText()).append('\n');
		}

		return texts.toString();
	}

	public static <T extends View> T find(View root, Class<T> type, String text)
	{
		for (View view : shown(root))
		{
			// a null text matches the first view of the type; a non-null text casts the view to
			// TextView, so type must then be a TextView
			if (type.isInstance(view) && (text == null || ((TextView)view).getText().toString().equals(text)))
				return type.cast(view);
		}

		// the message lists what is shown, to make a failed lookup readable
		throw new AssertionError("no " + type.getSimpleName() + " " + text + " shown in\n" + texts(root));
	}

	// the first view of that type down from a root, shown or not yet
	public static <T extends View> T any(View root, Class<T> type)
	{
		if (type.isInstance(root))
			return type.cast(root);

		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
		{
			T view = any(((ViewGroup)root).getChildAt(i), type);

			if (view != null)
				return view;
		}

		return null;
	}

	public static void tap(View root, String text)
	{
		find(root, TextView.class, text).performClick();
		// runs what the click posted so that the screen shows its effect
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the message of the newest alert dialog but a progress one, while it shows, or null
	public static String alert()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog too, so it is left out by name
		return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	// taps Done on the newest alert dialog, which finishes the activity
	public static void done(Activity activity)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	// runs the main looper until the condition holds, while background work goes on
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// up to 500 tries 20 ms apart, about ten seconds
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue("timed out", condition.getAsBoolean());
	}
}
