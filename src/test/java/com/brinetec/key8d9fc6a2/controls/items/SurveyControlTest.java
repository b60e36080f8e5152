/*
 * Drives SurveyControl through whole survey runs under Robolectric, using the shipped model.json
 * and copies of its first survey edited per test. show inserts the edited copy at the front of the
 * live model and builds a control for a copy of the first item pointed at it. Model.findSurvey
 * returns the first match, so a lookup by that id finds the copy before the shipped survey. The
 * tests cover checkbox modes, retries, typed answers, answer-once surveys, upload to a local
 * server, empty cases and image scaling.
 */
package com.brinetec.key8d9fc6a2.controls.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.key8d9fc6a2.MainActivity;
import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.Screen;
import com.brinetec.key8d9fc6a2.controls.FlexiDistributedGridLayout;
import com.brinetec.key8d9fc6a2.model.AppUtils;
import com.brinetec.key8d9fc6a2.model.Survey;
import com.brinetec.key8d9fc6a2.model.SurveyItem;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyControlTest
{
	/**
	 * The text expected on a fresh intro screen of the shipped survey, Start included.
	 */
	private static final String INTRO = "Welcome to the fruit quiz: two short questions.\nStart\n";
	private MainActivity activity;

	@Before
	public void start()
	{
		// setup runs the activity through create and resume, so GlobalState has loaded the model
		// before each test.
		this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// the shipped model.json, parsed again so that a test can change its survey
	private JSONObject model() throws Exception
	{
		return new JSONObject(new Scanner(this.activity.getAssets().open("model.json"), "UTF-8").useDelimiter("\\A").next());
	}

	private JSONObject shipped() throws Exception
	{
		// Each call parses the asset anew, so edits never reach the survey already held in the
		// live model.
		return model().getJSONArray("surveys").getJSONObject(0);
	}

	private static JSONObject page(JSONObject survey, int index) throws Exception
	{
		return survey.getJSONArray("pages").getJSONObject(index);
	}

	// a control built as MainActivity builds it, for an item that shows this survey
	private View show(JSONObject survey) throws Exception
	{
		// A null survey leaves the model as it is, and surveyId 99 then names a survey that the
		// tests expect to be absent.
		if (survey != null)
			AppUtils.getGlobalState(this.activity).getModel().surveys.add(0, new Survey(survey));

		JSONObject item = model().getJSONArray("items").getJSONObject(0).put("surveyId", survey == null ? 99 : survey.getInt("id"));
		SurveyControl control = new SurveyControl(this.activity, new SurveyItem(item));
		// Built with no parent and no saved state, so the view is driven on its own, outside the
		// activity's layout.
		control.buildView(null, null);
		return control.getView();
	}

	private static View cell(View root, String text)
	{
		// A choice's cell is the parent of its text view, and the cell is what receives the click.
		return (View)Screen.find(root, TextView.class, text).getParent();
	}

	private static void tapChoice(View root, String text)
	{
		cell(root, text).performClick();
	}

	private static int checkbox(View cell)
	{
		// The checkbox is the cell's first child; its drawable's resource id separates checked,
		// checkboxgreen, from unchecked, checkboxgray.
		return shadowOf(((ImageView)((ViewGroup)cell).getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	// the bitmap of a choice's image, which follows its checkbox
	private static Bitmap choiceImage(ViewGroup grid, int index)
	{
		// Skips the cell's first ImageView, the checkbox; a cell whose image file is absent is
		// expected to hold a drawable with a null bitmap.
		View image = Screen.shown(grid.getChildAt(index)).stream().filter(v -> v instanceof ImageView).skip(1).findFirst().get();
		return ((BitmapDrawable)((ImageView)image).getDrawable()).getBitmap();
	}

	@Test
	public void takeTheShippedSurveyFromTheLauncher()
	{
		// Uses the activity's content view, so this run goes through the control that MainActivity
		// built.
		View root = this.activity.findViewById(android.R.id.content);
		Screen.tap(root, "Start");
		assertEquals("Which of these are fruits?\nApple\nCarrot\nBanana\nNext\n", Screen.texts(root));
		tapChoice(root, "Apple");
		tapChoice(root, "Banana");
		// in CHECKBOX mode a second tap unchecks
		tapChoice(root, "Carrot");
		tapChoice(root, "Carrot");
		assertEquals(R.drawable.checkboxgreen, checkbox(cell(root, "Apple")));
		assertEquals(R.drawable.checkboxgray, checkbox(cell(root, "Carrot")));
		Screen.tap(root, "Next");
		// Apple and Banana alone match the first page's expected selection, so the right message
		// shows.
		assertEquals("Right: apples and bananas are fruits.\nNext\n", Screen.texts(root));
		Screen.tap(root, "Next");
		Screen.find(root, EditText.class, null).setText("green");
		Screen.tap(root, "Next");
		// green is wrong, so with one of two pages right the results show 50%.
		assertEquals("Not quite: a ripe banana is yellow.\nNext\n", Screen.texts(root));
		Screen.tap(root, "Next");
		assertEquals("Thank you for taking the quiz.\nYour score:\n50%\nRestart\n", Screen.texts(root));
		Screen.tap(root, "Restart");
		assertEquals(INTRO, Screen.texts(root));
		Screen.tap(root, "Start");
		// Restart clears earlier answers, so Apple is unchecked again.
		assertEquals(R.drawable.checkboxgray, checkbox(cell(root, "Apple")));
	}

	@Test
	public void aWrongSelectionIsRetriedUntilItIsExactAndInfoPagesScoreNothing() throws Exception
	{
		JSONObject survey = shipped();
		// Enables retry on page one and makes page two informational.
		page(survey, 0).getJSONObject("validation").put("retryAllowed", true);
		page(survey, 1).getJSONObject("validation").put("type", "NOANSWERNEEDED");
		View root = show(survey);
		Screen.tap(root, "Start");
		String question = Screen.texts(root);
		String wrong = "Not quite: apples and bananas are fruits, carrots are not.\nTry again\n";

		// an expected choice left out
		tapChoice(root, "Apple");
		Screen.tap(root, "Next");
		assertEquals(wrong, Screen.texts(root));
		Screen.tap(root, "Try again");
		assertEquals(question, Screen.texts(root));
		assertEquals(R.drawable.checkboxgreen, checkbox(cell(root, "Apple")));

		// a choice that is not expected (the answers stand across a retry)
		tapChoice(root, "Banana");
		tapChoice(root, "Carrot");
		Screen.tap(root, "Next");
		assertEquals(wrong, Screen.texts(root));
		Screen.tap(root, "Try again");

		// Unchecking Carrot leaves exactly Apple and Banana.
		tapChoice(root, "Carrot");
		Screen.tap(root, "Next");
		assertEquals("Right: apples and bananas are fruits.\nNext\n", Screen.texts(root));
		Screen.tap(root, "Next");
		// The informational page advances without input. The 100% shows that it adds nothing to
		// either score, because only page one counts.
		Screen.tap(root, "Next");
		assertEquals("Thank you for taking the quiz.\nYour score:\n100%\nRestart\n", Screen.texts(root));
	}

	@Test
	public void typedTextIsTheAnswerOfInputPages() throws Exception
	{
		JSONObject survey = shipped();
		// Page one becomes a multi-line input checked against two lines, and page two a
		// single-line input whose first choice text is its label.
		page(survey, 0).getJSONObject("choiceSet").put("layout", "BLOCKINPUT1");
		page(survey, 0).getJSONObject("validation").put("type", "CHECKTEXT").getJSONObject("textCheck").put("expected", "apple\nbanana");
		page(survey, 1).getJSONObject("choiceSet").put("layout", "TEXTLINEINPUT1").getJSONArray("choices").getJSONObject(0).put("text", "Colour:");
		View root = show(survey);
		Screen.tap(root, "Start");
		EditText input = Screen.find(root, EditText.class, null);
		assertTrue((input.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
		// Capitals differ from the expected lowercase text, yet the run ends at 100%.
		input.setText("Apple\nBanana");
		Screen.tap(root, "Next");
		Screen.tap(root, "Next");
		assertTrue(Screen.texts(root).contains("Colour:"));
		input = Screen.find(root, EditText.class, null);
		assertEquals(0, input.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setText("Yellow");
		Screen.tap(root, "Next");
		assertEquals("Right: a ripe banana is yellow.\nNext\n", Screen.texts(root));
		Screen.tap(root, "Next");
		assertTrue(Screen.texts(root).contains("100%"));
	}

	@Test
	public void anAnswerOnceSurveyIsNotShownAgain() throws Exception
	{
		JSONObject survey = shipped();
		survey.getJSONObject("options").put("answerOnce", true);
		View root = show(survey);
		Screen.tap(root, "Start");

		// Four taps: question and feedback for each of the two pages, with nothing answered.
		for (int i = 0; i < 4; i++)
			Screen.tap(root, "Next");

		// No Restart is shown once answerOnce is set, and no answers give 0%.
		assertEquals("Thank you for taking the quiz.\nYour score:\n0%\n", Screen.texts(root));
		// Completion is stored per survey id in the preferences file named by
		// AppUtils.getPreferencesName, the package name.
		assertTrue(this.activity.getSharedPreferences(this.activity.getPackageName(), 0).getBoolean("survey_1_was_completed", false));
		// A new control for the same survey shows only the result message, and with that message
		// disabled a fixed already-answered text.
		assertEquals("Thank you for taking the quiz.\n", Screen.texts(show(survey)));
		survey.getJSONObject("results").getJSONObject("message").put("enabled", false);
		assertEquals("You have already answered this survey. Thank you!\n", Screen.texts(show(survey)));
	}

	@Test
	public void theResultsArePostedToTheSubmissionTarget() throws Exception
	{
		AtomicReference<String> posted = new AtomicReference<String>();
		// Port 0 lets the system pick a free port, which is read back to build the target URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/results", exchange -> {
			// The handler runs on the server's thread, so the body reaches the test thread through
			// the AtomicReference.
			posted.set(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();

		try
		{
			JSONObject survey = shipped();
			survey.getJSONObject("results").getJSONObject("submission").getJSONObject("target").put("enabled", true).put("value", "http://127.0.0.1:" + server.getAddress().getPort() + "/results");
			View root = show(survey);
			Screen.tap(root, "Start");
			tapChoice(root, "Apple");
			tapChoice(root, "Banana");
			Screen.tap(root, "Next");
			Screen.tap(root, "Next");
			Screen.find(root, EditText.class, null).setText("Yellow");
			Screen.tap(root, "Next");
			Screen.tap(root, "Next");
			// The upload runs on its own thread, so the test waits for the body to arrive before
			// stopping the server.
			Screen.waitFor(() -> posted.get() != null);
		} finally
		{
			// Stopped in finally so that a failed step does not leave the port bound.
			server.stop(0);
		}

		JSONObject results = new JSONObject(posted.get());
		assertEquals("Fruit quiz", results.getString("name"));
		assertEquals(1, results.getInt("surveyid"));
		JSONObject first = results.getJSONArray("answers").getJSONObject(0);
		assertTrue(first.getBoolean("rightanswer"));
		// Each checked choice is sent with its id and text.
		assertEquals("[{\"choiceid\":1,\"text\":\"Apple\"},{\"choiceid\":3,\"text\":\"Banana\"}]", first.getJSONArray("checkedselections").toString());
		assertEquals("Yellow", results.getJSONArray("answers").getJSONObject(1).getJSONObject("answeredtext").getString("userinput"));
		// Both pages right give 2 of 2 points.
		assertEquals("{\"userscore\":2,\"potentialscore\":2}", results.getJSONObject("score").toString());
	}

	@Test
	public void anItemWithoutSurveyShowsTheNoSurveyTextAndASurveyWithoutPagesItsResults() throws Exception
	{
		// surveyId 99 matches no survey.
		assertEquals("Sorry, there is currently no survey attached to this item. Contact the app owner.\n", Screen.texts(show(null)));
		// With no pages, Start goes straight to the results at 0%.
		View root = show(shipped().put("pages", new JSONArray()));
		Screen.tap(root, "Start");
		assertEquals("Thank you for taking the quiz.\nYour score:\n0%\nRestart\n", Screen.texts(root));
	}

	@Test
	public void imagePagesShowEachChoiceImageScaledToItsLayout() throws Exception
	{
		String directory = AppUtils.getAppDirectory(this.activity.getString(R.string.app_key));
		new File(directory).mkdirs();
		// A 600 by 300 image written to the app directory on external storage, where the control
		// is expected to look up image names.
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", new File(directory + "fruit.png"));
		JSONObject survey = shipped();
		survey.getJSONObject("options").getJSONObject("intro").put("enabled", false);
		// A third page copied from page one, so each of the three image layouts gets a page of its
		// own.
		survey.getJSONArray("pages").put(new JSONObject(page(survey, 0).toString()));
		String[] layouts = { "IMGONLY1", "IMGTEXT1", "IMGTEXT2" };
		// The expected width of the scaled 600-pixel choice image for each entry of layouts.
		int[] widths = { 250, 64, 128 };

		for (int i = 0; i < 3; i++)
		{
			page(survey, i).put("question", new JSONObject("{text: 'Which fruit?', image: 'fruit.png'}"));
			// org.json accepts these unquoted names and values; missing.png is never written.
			page(survey, i).put("choiceSet", new JSONObject("{layout: " + layouts[i] + ", imageMode: SINGLE, choices: [{id: 1, text: Apple, image: fruit.png}, {id: 2, text: Pear, image: missing.png}]}"));
			page(survey, i).getJSONObject("validation").put("type", "NOANSWERNEEDED");
		}

		View root = show(survey);

		for (int i = 0; i < 3; i++)
		{
			// The question image is expected at its full 600-pixel width.
			assertEquals(600, ((BitmapDrawable)Screen.find(root, ImageView.class, null).getDrawable()).getBitmap().getWidth());
			ViewGroup grid = Screen.find(root, FlexiDistributedGridLayout.class, null);
			assertEquals(widths[i], choiceImage(grid, 0).getWidth());
			assertNull(choiceImage(grid, 1));
			// IMGONLY1 shows no choice text, while both IMGTEXT layouts do.
			assertEquals(i > 0, Screen.texts(grid).contains("Apple"));

			// in SINGLE mode a second tap leaves the choice checked, and a tap on another moves the check there
			grid.getChildAt(0).performClick();
			grid.getChildAt(0).performClick();
			assertEquals(R.drawable.checkboxgreen, checkbox(grid.getChildAt(0)));
			grid.getChildAt(1).performClick();
			assertEquals(R.drawable.checkboxgray, checkbox(grid.getChildAt(0)));
			assertEquals(R.drawable.checkboxgreen, checkbox(grid.getChildAt(1)));
			Screen.tap(root, "Next");
		}

		assertTrue(Screen.texts(root).startsWith("Thank you for taking the quiz."));
	}
}
