/*
 * Runs a survey inside one control as a series of screens in a ViewFlipper: an optional intro,
 * then a question screen for each survey page, a feedback screen after each graded page, and
 * finally a results screen. buildView finds the survey in the global model, and loadSurvey picks
 * the first screen. The Start, Next and Try again buttons all call advance, which reads the
 * started and showingFeedback flags in the shared SurveyState to choose what comes next. Choice
 * taps and text inputs write into the current page's answer in that state. showFeedback grades the
 * answer, and showResults totals the scores, can post them as JSON, and can record completion in
 * shared preferences.
 */
package com.brinetec.key8d9fc6a2.controls.items;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.brinetec.key8d9fc6a2.R;
import com.brinetec.key8d9fc6a2.controls.FlexiDistributedGridLayout;
import com.brinetec.key8d9fc6a2.controls.items.GridCellParams;
import com.brinetec.key8d9fc6a2.controls.MMDButton;
import com.brinetec.key8d9fc6a2.controls.MMDImageView;
import com.brinetec.key8d9fc6a2.controls.MMDLinearLayout;
import com.brinetec.key8d9fc6a2.controls.MMDScrollView;
import com.brinetec.key8d9fc6a2.controls.MMDTextInputControl;
import com.brinetec.key8d9fc6a2.controls.MMDTextView;
import com.brinetec.key8d9fc6a2.model.AppUtils;
import com.brinetec.key8d9fc6a2.model.ChoiceImageMode;
import com.brinetec.key8d9fc6a2.model.GlobalState;
import com.brinetec.key8d9fc6a2.model.ModelItem;
import com.brinetec.key8d9fc6a2.model.PageChoice;
import com.brinetec.key8d9fc6a2.model.PageLayout;
import com.brinetec.key8d9fc6a2.model.QuestionType;
import com.brinetec.key8d9fc6a2.model.Survey;
import com.brinetec.key8d9fc6a2.model.SurveyItem;
import com.brinetec.key8d9fc6a2.model.SurveyPage;
import com.brinetec.key8d9fc6a2.model.SurveyUploader;
import com.brinetec.key8d9fc6a2.model.ViewStyler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// survey control
public class SurveyControl extends BaseControl
{
	/**
	 * Set by buildView from the global model. It stays null when no survey matches the item's
	 * survey id, and then only the no-survey screen is built.
	 */
	protected Survey survey = null;
	protected MMDLinearLayout rootLayout = null;
	/**
	 * Each screen is added as a new child and stays in the flipper until refresh removes them all.
	 */
	protected ViewFlipper flipper = null;
	/**
	 * A new instance is made on every loadSurvey. It holds the current page index, the started and
	 * showingFeedback flags, the per-page answers and the final scores.
	 */
	protected SurveyState state;
	protected SurveyItem item;

	/**
	 * The model item is cast to SurveyItem here, so any other ModelItem type throws
	 * ClassCastException at construction.
	 */
	public SurveyControl(Context context, ModelItem item)
	{
		super(context, item);
		this.item = (SurveyItem)item;
	}

	@Override
	public void buildView(ViewGroup parent, Bundle savedInstanceState)
	{
		this.view = new MMDLinearLayout(this.context);
		this.rootLayout = (MMDLinearLayout)this.view;
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout.setControl(this);
		this.rootLayout.setBaselineAligned(false);
		this.rootLayout.setBackgroundColor(this.model.backgroundStartColor, this.model.backgroundEndColor);
		this.rootLayout.setBorder(this.model.borderColor, this.model.borderWidth);
		this.rootLayout.setCornerRadius(this.model.cornerRadius);

		// add flipper
		this.flipper = new ViewFlipper(this.context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.flipper.setLayoutParams(params);
		// The first screen added then appears without animation. showPage sets the slide-in and
		// slide-out animations that later screens use.
		this.flipper.setAnimateFirstView(false);
		this.rootLayout.addView(this.flipper);

		// Resolves the item's survey id against the app model held in the global state.
		this.survey = AppUtils.getGlobalState(this.context).getModel().findSurvey(this.item.surveyId);

		if (this.survey != null)
			loadSurvey();
		else
			showNoSurvey();

		// Margins come from the control's model and are applied to the root layout once the
		// flipper and the first screen are in place.
		ViewStyler.applyMargins(this.view, this.model.margins.left, this.model.margins.top, this.model.margins.right, this.model.margins.bottom);
	}

	@Override
	public void onShow()
	{
		super.onShow();
	}

	@Override
	public void onHide()
	{
		super.onHide();
	}

	protected void loadSurvey()
	{
		this.state = new SurveyState(this.survey);

		// needsSurvey is checked before the intro option, so a completed answer-once survey shows
		// the already-answered screen even when an intro is enabled.
		if (!needsSurvey())
			showAlreadyAnswered();
		else if (this.survey.options.intro.enabled == true)
			showStart();
		else
			advance();
	}

	protected void refresh()
	{
		// Dropping the old screens first keeps the flipper from growing on every restart.
		// loadSurvey then builds a fresh SurveyState, so all earlier answers and scores are
		// discarded.
		this.flipper.removeAllViews();
		loadSurvey();
	}

	/**
	 * Moves the survey one step through a small state machine. On the first call, started is
	 * false, so page 0 is shown. On each later call from a question screen of a graded page, the
	 * feedback screen is shown instead of moving on. The call after that, from the feedback
	 * screen, clears showingFeedback and either repeats the page, moves to the next page, or shows
	 * the results. Pages of type NOANSWERNEEDED skip feedback, so one tap moves on.
	 */
	protected void advance()
	{
		// save state and advance
		boolean advance;

		// hide keyboard
		InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The soft keyboard opened by a text input is hidden before the screen changes, so it does
		// not stay over the next page.
		if (imm != null)
		{
			// The context must be an Activity here. Any other Context type makes this cast throw
			// ClassCastException.
			Activity activity = (Activity)this.context;
			View currentView = activity.getCurrentFocus();

			if (currentView != null)
				imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// A question screen is only on display when the survey has started and no feedback is
		// showing. All other cases, the intro, the first call and a feedback screen, fall to the
		// else branch and advance directly.
		if (!this.state.showingFeedback && this.state.started)
		{
			// question answered, show feedback if needed
			if (this.survey.pages.get(this.state.currentPage).validation.type != QuestionType.NOANSWERNEEDED)
			{
				// The flag makes the next call treat the current screen as feedback, so that call
				// moves on instead of grading again.
				this.state.showingFeedback = true;
				showFeedback();
				advance = false;
			}
			else
				advance = true;
		}
		else
		{
			this.state.showingFeedback = false;
			advance = true;
		}

		// The order of the branches matters. A wrong answer on a page with retryAllowed repeats
		// that page before the page index is ever checked. Otherwise the index moves up only while
		// pages remain, and past the last page the results are shown. For example, with 3 pages
		// and currentPage 2, the index test 3 < 3 fails, so showResults runs.
		if (advance)
		{
			// first question; a survey without pages goes straight to its results
			if (!this.state.started && this.survey.pages.size() > 0)
				showQuestion();
			else if (this.state.started && this.survey.pages.get(this.state.currentPage).validation.retryAllowed && !this.state.pageAnswers.get(this.state.currentPage).right)
			{
				// user can try this again.
				showQuestion();
			}
			else if (this.state.currentPage + 1 < this.survey.pages.size())
			{
				this.state.currentPage++;
				showQuestion();
			}
			else
			{
				showResults();
			}

			// Set only after the branch choice, so the very first call still sees started as false
			// and opens page 0.
			this.state.started = true;
		}
	}

	/**
	 * Builds the intro screen: the intro text above a Start button. That button calls advance
	 * while started is still false, which opens the first question.
	 */
	protected void showStart()
	{
		RelativeLayout page = this.createLayout();
		page.setGravity(Gravity.CENTER);

		int padding = AppUtils.dipToPixels(this.context, 5);

		// create main layout
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		page.addView(layout);

		// add text label
		MMDTextView textview = createTextView();
		textview.setText(this.survey.options.intro.value);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
		textview.setLayoutParams(params);
		layout.addView(textview);

		// next button
		View nextbutton = createButton(this.context.getString(R.string.survey_start));

		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 0;
        params.setMargins(padding, padding, padding, padding);
		nextbutton.setLayoutParams(params);
		layout.addView(nextbutton);
		nextbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	advance();
            }
        });

		// show new page
		showPage(page);
	}

	/**
	 * Shown when needsSurvey returns false. The results message, if enabled, takes the place of
	 * the built-in already-answered text.
	 */
	protected void showAlreadyAnswered()
	{
		RelativeLayout page = createLayout();
		page.setGravity(Gravity.CENTER);

		// add text label
		MMDTextView textview = createTextView();

		if (this.survey.results.message.enabled == true)
			textview.setText(this.survey.results.message.value);
		else
			textview.setText(this.context.getString(R.string.survey_already_answered));

		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
		textview.setLayoutParams(params);
		page.addView(textview);

		// show new page
		showPage(page);
	}

	/**
	 * Builds the screen for state.currentPage: the question text, the question image and the
	 * choices inside a scroll view, with a Next button added to the outer layout so it sits
	 * outside the scrolled content.
	 */
	protected void showQuestion()
	{
		GlobalState globalState = AppUtils.getGlobalState(this.context);
		String appKey = this.context.getString(R.string.app_key);

		SurveyPage page = this.survey.pages.get(this.state.currentPage);

		RelativeLayout relayout = createLayout();
		relayout.setGravity(Gravity.CENTER);

		int padding = AppUtils.dipToPixels(this.context, 5);

		// create main layout
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		relayout.addView(layout);

		// add scrollview for question
		MMDScrollView scrollv = new MMDScrollView(this.context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        scrollv.setLayoutParams(params2);
        layout.addView(scrollv);

        MMDLinearLayout scrollvlayout = new MMDLinearLayout(this.context);
        scrollvlayout.setOrientation(LinearLayout.VERTICAL);
        scrollvlayout.setGravity(Gravity.CENTER);
        scrollvlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollv.addView(scrollvlayout);

		// add text label
		MMDTextView textview = this.createTextView();
		textview.setText(page.question.text);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.setMargins(padding, padding, padding, padding);
		textview.setLayoutParams(params);
		scrollvlayout.addView(textview);

		// add image, if any
		MMDImageView imageview1 = new MMDImageView(this.context);

		// The question's image name is appended to the app directory, and the bitmap is taken
		// unscaled from the shared image cache.
		String imgFilename1 = AppUtils.getAppDirectory(appKey) + page.question.image;
		Bitmap bitmap1 = globalState.getImageCache().getBitmap(imgFilename1);

		imageview1.setImageBitmap(bitmap1);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.weight = 1;
        params3.setMargins(padding, padding, padding, padding);
		imageview1.setLayoutParams(params3);
		scrollvlayout.addView(imageview1);

        // add choices
		addChoices(scrollvlayout);

        // add navigation buttons
		View nextbutton = createButton(this.context.getString(R.string.survey_next));

		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 0;
        params.setMargins(padding, padding, padding, padding);
		nextbutton.setLayoutParams(params);
		layout.addView(nextbutton);
		// Next calls advance, which either shows feedback for a graded page or moves on directly
		// for a NOANSWERNEEDED page.
		nextbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	advance();
            }
        });

		// show new page
		showPage(relayout);
	}

	/**
	 * Cell width and height are in pixels. Callers convert dip values first, for example 150 by
	 * 300 dip.
	 */
	protected FlexiDistributedGridLayout createGrid(int cellwidth, int cellheight)
	{
		FlexiDistributedGridLayout grid = new FlexiDistributedGridLayout(this.context, cellwidth, cellheight);
		grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		return grid;
	}

	/**
	 * Adds the controls for the current page's choices, picked by the choice set's layout value.
	 * The choice layouts build one grid cell per choice, with a tappable checkbox unless imageMode
	 * is NONE. The three input layouts build a single text input that writes into the first choice
	 * answer. The grid is added to the parent only at the end.
	 */
	protected void addChoices(LinearLayout parent)
	{
		GlobalState globalState = AppUtils.getGlobalState(this.context);
		String appKey = this.context.getString(R.string.app_key);
		SurveyPage page = this.survey.pages.get(this.state.currentPage);

		FlexiDistributedGridLayout grid = null;

		int padding = AppUtils.dipToPixels(this.context, 5);

		// Text-only choices, with cells of 150 by 300 dip.
		if (page.choiceSet.layout == PageLayout.TEXTONLY1)
		{
			// first column is checkbox.  second is text.
			grid = createGrid(AppUtils.dipToPixels(this.context, 150), AppUtils.dipToPixels(this.context, 300));

			for (int i = 0; i < page.choiceSet.choices.size(); i++)
			{
				PageChoice choice = page.choiceSet.choices.get(i);

				MMDLinearLayout layout = new MMDLinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				if (page.choiceSet.imageMode != ChoiceImageMode.NONE)
				{
					// Choice answers are looked up by the same index i as the page's choices, so
					// pageAnswers for this page must hold one choice answer per choice, in the
					// same order.
					View checkbox = createCheckbox(layout, page.choiceSet.imageMode, this.state.pageAnswers.get(this.state.currentPage), this.state.pageAnswers.get(this.state.currentPage).choices.get(i));
					layout.addView(checkbox);
				}

				MMDTextView textview = this.createTextView();
				textview.setText(choice.text);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textview.setGravity(Gravity.LEFT);
				textview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params.weight = 1;
				textview.setLayoutParams(params);
				layout.addView(textview);
			}
		}
		else if (page.choiceSet.layout == PageLayout.IMGONLY1)
		{
			// first column is checkbox.  second is image.
			grid = createGrid(AppUtils.dipToPixels(this.context, 250), AppUtils.dipToPixels(this.context, 400));

			// Image-only choices are scaled to fit 250 by 400 dip, matching the grid cell size
			// used for this layout.
			for (int i = 0; i < page.choiceSet.choices.size(); i++)
			{
				PageChoice choice = page.choiceSet.choices.get(i);

				MMDLinearLayout layout = new MMDLinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				if (page.choiceSet.imageMode != ChoiceImageMode.NONE)
				{
					View checkbox = createCheckbox(layout, page.choiceSet.imageMode, this.state.pageAnswers.get(this.state.currentPage), this.state.pageAnswers.get(this.state.currentPage).choices.get(i));
					layout.addView(checkbox);
				}

				MMDImageView imageview = new MMDImageView(this.context);

				String imgFilename = AppUtils.getAppDirectory(appKey) + choice.image;
				Bitmap bitmap = globalState.getImageCache().getScaledBitmap(imgFilename, AppUtils.dipToPixels(this.context, 250), AppUtils.dipToPixels(this.context, 400));

				imageview.setImageBitmap(bitmap);
				imageview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 200), LayoutParams.WRAP_CONTENT);
		        params.weight = 1;
				imageview.setLayoutParams(params);
				layout.addView(imageview);
			}
		}
		else if (page.choiceSet.layout == PageLayout.IMGTEXT1)
		{
			// first column is checkbox.  then image and text.
			grid = createGrid(AppUtils.dipToPixels(this.context, 250), AppUtils.dipToPixels(this.context, 400));

			for (int i = 0; i < page.choiceSet.choices.size(); i++)
			{
				PageChoice choice = page.choiceSet.choices.get(i);

				MMDLinearLayout layout = new MMDLinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				if (page.choiceSet.imageMode != ChoiceImageMode.NONE)
				{
					View checkbox = createCheckbox(layout, page.choiceSet.imageMode, this.state.pageAnswers.get(this.state.currentPage), this.state.pageAnswers.get(this.state.currentPage).choices.get(i));
					layout.addView(checkbox);
				}

				MMDImageView imageview = new MMDImageView(this.context);

				String imgFilename = AppUtils.getAppDirectory(appKey) + choice.image;
				// The image is scaled to a 64 dip square to match its fixed 64 dip layout size,
				// and the text beside it takes the remaining width through weight 1.
				Bitmap bitmap = globalState.getImageCache().getScaledBitmap(imgFilename, AppUtils.dipToPixels(this.context, 64), AppUtils.dipToPixels(this.context, 64));

				imageview.setImageBitmap(bitmap);
				imageview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 64), AppUtils.dipToPixels(this.context, 64));
		        params.weight = 0;
				imageview.setLayoutParams(params);
				layout.addView(imageview);

				MMDTextView textview = this.createTextView();
				textview.setText(choice.text);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textview.setGravity(Gravity.LEFT);
				textview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params2.weight = 1;
				textview.setLayoutParams(params2);
				layout.addView(textview);
			}
		}
		else if (page.choiceSet.layout == PageLayout.IMGTEXT2)
		{
			// first column is checkbox.  then image above text.
			grid = createGrid(AppUtils.dipToPixels(this.context, 150), AppUtils.dipToPixels(this.context, 300));

			for (int i = 0; i < page.choiceSet.choices.size(); i++)
			{
				PageChoice choice = page.choiceSet.choices.get(i);

				MMDLinearLayout layout = new MMDLinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				if (page.choiceSet.imageMode != ChoiceImageMode.NONE)
				{
					View checkbox = createCheckbox(layout, page.choiceSet.imageMode, this.state.pageAnswers.get(this.state.currentPage), this.state.pageAnswers.get(this.state.currentPage).choices.get(i));
					layout.addView(checkbox);
				}

				MMDLinearLayout layout2 = new MMDLinearLayout(this.context);
				layout2.setGravity(Gravity.LEFT);
				layout2.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params3.weight = 1;
		        layout2.setLayoutParams(params3);
		        layout.addView(layout2);

				MMDImageView imageview = new MMDImageView(this.context);

				String imgFilename = AppUtils.getAppDirectory(appKey) + choice.image;
				// The image is scaled to 128 dip and placed with its text in a vertical
				// sub-layout, so the image sits above the text. The checkbox stays to the left of
				// both.
				Bitmap bitmap = globalState.getImageCache().getScaledBitmap(imgFilename, AppUtils.dipToPixels(this.context, 128), AppUtils.dipToPixels(this.context, 128));

				imageview.setImageBitmap(bitmap);
				imageview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 128), AppUtils.dipToPixels(this.context, 128));
		        params.weight = 0;
				imageview.setLayoutParams(params);
				layout2.addView(imageview);

				MMDTextView textview = this.createTextView();
				textview.setText(choice.text);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textview.setGravity(Gravity.LEFT);
				textview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params2.weight = 1;
				textview.setLayoutParams(params2);
				layout2.addView(textview);
			}
		}
		else if (page.choiceSet.layout == PageLayout.LINEINPUT1)
		{
			// single line input, no label.
			grid = createGrid(AppUtils.dipToPixels(this.context, 150), AppUtils.dipToPixels(this.context, 300));

			// An input is only built when the page has at least one choice, because the text is
			// stored in the first choice answer.
			if (page.choiceSet.choices.size() > 0)
			{
				LinearLayout layout = new LinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				MMDTextInputControl textinput = this.createTextInput();
				textinput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				textinput.setGravity(Gravity.CENTER);
				// Clearing the multi-line flag with AND NOT keeps all other input type bits, so
				// the field stays single line alongside setLines(1).
				textinput.setInputType(textinput.getInputType() & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
				textinput.setLines(1);
				textinput.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 250), LayoutParams.WRAP_CONTENT);
		        params.weight = 1;
				textinput.setLayoutParams(params);
				layout.addView(textinput);
				textinput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s)
					{
						// state.currentPage is read when the text changes, not when the field is
						// built. Every edit overwrites the first choice answer's text, which is
						// later read by the CHECKTEXT grading and by sendResults.
						state.pageAnswers.get(state.currentPage).choices.get(0).text = s.toString();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
			}
		}
		else if (page.choiceSet.layout == PageLayout.TEXTLINEINPUT1)
		{
			// single line input, first page choice is presented as label.
			grid = createGrid(AppUtils.dipToPixels(this.context, 150), AppUtils.dipToPixels(this.context, 300));

			if (page.choiceSet.choices.size() > 0)
			{
				// The first choice's text is shown as a label. Because the layout is vertical and
				// the input is added first, the label appears under the input.
				PageChoice choice = page.choiceSet.choices.get(0);

				LinearLayout layout = new LinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				MMDTextInputControl textinput = this.createTextInput();
				textinput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				textinput.setGravity(Gravity.CENTER);
				textinput.setInputType(textinput.getInputType() & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
				textinput.setLines(1);
				textinput.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 250), LayoutParams.WRAP_CONTENT);
		        params.weight = 1;
				textinput.setLayoutParams(params);
				layout.addView(textinput);
				textinput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s)
					{
						state.pageAnswers.get(state.currentPage).choices.get(0).text = s.toString();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});

				MMDTextView textview = this.createTextView();
				textview.setText(choice.text);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textview.setGravity(Gravity.LEFT);
				textview.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params2.weight = 1;
				textview.setLayoutParams(params2);
				layout.addView(textview);
			}
		}
		else if (page.choiceSet.layout == PageLayout.BLOCKINPUT1)
		{
			// multi line input.
			grid = createGrid(AppUtils.dipToPixels(this.context, 150), AppUtils.dipToPixels(this.context, 300));

			if (page.choiceSet.choices.size() > 0)
			{
				LinearLayout layout = new LinearLayout(this.context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new GridCellParams());
				grid.addView(layout);

				MMDTextInputControl textinput = this.createTextInput();
				textinput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				textinput.setGravity(Gravity.CENTER);
				// Setting the multi-line flag with OR keeps the other input type bits. The field
				// has a fixed size of 250 by 150 dip.
				textinput.setInputType(textinput.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				textinput.setPadding(padding, padding, padding, padding);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPixels(this.context, 250), AppUtils.dipToPixels(this.context, 150));
		        params.weight = 1;
				textinput.setLayoutParams(params);
				layout.addView(textinput);
				textinput.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s)
					{
						state.pageAnswers.get(state.currentPage).choices.get(0).text = s.toString();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
			}
		}

		// grid stays null when the layout value matches none of the branches above, and then the
		// page shows no choices.
		if (grid != null)
			parent.addView(grid);
	}

	/**
	 * Grades the current page's answer and shows the right or wrong message. It sets answer.right
	 * and answer.earnedScore, which advance's retry check and showResults read later. The button
	 * is labelled Try again under the same condition that makes advance repeat the page.
	 */
	protected void showFeedback()
	{
		SurveyPage page = this.survey.pages.get(this.state.currentPage);
		PageAnswer answer = this.state.pageAnswers.get(this.state.currentPage);

		RelativeLayout relayout = createLayout();
		relayout.setGravity(Gravity.CENTER);

		int padding = AppUtils.dipToPixels(this.context, 5);

		// create main layout
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		relayout.addView(layout);

		// add scrollview for feedback
		MMDScrollView scrollv = new MMDScrollView(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        scrollv.setLayoutParams(params);
        layout.addView(scrollv);

		// add text label
		MMDTextView textview = this.createTextView();

		// determine if user was right
		boolean right;

		// An answer is right only when every checked choice's id is in the expected list and the
		// number of matches equals that list's size. For example, with expected ids {3, 5}:
		// checking 3 and 5 gives 2 matches and is right. Checking only 3 gives 1 match, which is
		// not 2, so it is wrong. Checking 3, 5 and 7 stops at 7 as not found, so it is wrong. Each
		// checked choice counts at most once because of the break.
		if (page.validation.type == QuestionType.CHECKSELECTION)
		{
			right = true;
			int correctanswers = 0;

			for (int i = 0; i < answer.choices.size(); i++)
			{
				if (answer.choices.get(i).checked)
				{
					boolean found = false;

					for (int j = 0; j < page.validation.selectionCheck.choiceIds.size(); j++)
					{
						if (answer.choices.get(i).choiceId == page.validation.selectionCheck.choiceIds.get(j).intValue())
						{
							found = true;
							correctanswers++;
							break;
						}
					}

					if (!found)
					{
						right = false;
						break;
					}
				}
			}

			if (correctanswers != page.validation.selectionCheck.choiceIds.size())
				right = false;
		}
		else if (page.validation.type == QuestionType.CHECKTEXT)
		{
			// Only the user's text is lowercased, and the expected text is compared exactly, with
			// no trimming. For example, typed "Paris" becomes "paris", which matches an expected
			// "paris" but not "Paris" or "paris ".
			String usertext = this.state.pageAnswers.get(this.state.currentPage).choices.get(0).text.toLowerCase();

            if (page.validation.textCheck.expected.equals(usertext))
				right = true;
			else
				right = false;
		}
		else
			right = true;

		// A right answer earns the page's full score and a wrong one earns 0. This replaces the
		// checked-choice count that the checkbox taps stored in earnedScore.
		if (right)
		{
			// user was correct
			answer.right = true;
			answer.earnedScore = page.validation.score;
			textview.setText(this.survey.pages.get(this.state.currentPage).validation.rightMessage);
		}
		else
		{
			// user was wrong
			answer.right = false;
			answer.earnedScore = 0;
			textview.setText(this.survey.pages.get(this.state.currentPage).validation.wrongMessage);
		}

		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
		textview.setLayoutParams(params2);
		scrollv.addView(textview);

        // The label follows the test advance uses for its retry branch, so Try again appears
        // exactly when advance will show the same page again.
        View nextbutton;

		// next button
        if (this.survey.pages.get(this.state.currentPage).validation.retryAllowed && !this.state.pageAnswers.get(this.state.currentPage).right)
        {
			nextbutton = createButton(this.context.getString(R.string.survey_try_again));
        }
        else
        {
			nextbutton = createButton(this.context.getString(R.string.survey_next));
        }

		params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.weight = 0;
        params2.setMargins(padding, padding, padding, padding);
        nextbutton.setLayoutParams(params2);
		layout.addView(nextbutton);
		nextbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	advance();
            }
        });

		// show new page
		showPage(relayout);
	}

	/**
	 * Totals the score only over pages that are not NOANSWERNEEDED. For example, pages with scores
	 * 2, 0 (no answer needed) and 3, where only the first is right, give 2 of a possible 5. The
	 * totals are stored in state before sendResults reads them.
	 */
	protected void showResults()
	{
		int padding = AppUtils.dipToPixels(this.context, 5);

		// calculate user score and max score
		int userscore = 0;
		int maxscore = 0;

		for (int i = 0; i < this.survey.pages.size(); i++)
		{
			SurveyPage page = this.survey.pages.get(i);
			PageAnswer answer = this.state.pageAnswers.get(i);

			if (page.validation.type != QuestionType.NOANSWERNEEDED)
			{
				maxscore += page.validation.score;
				userscore += answer.earnedScore;
			}
		}

		// Stored so that sendResults can report both values in its score object.
		this.state.potentialScore = maxscore;
		this.state.userScore = userscore;

		RelativeLayout relayout = createLayout();
		relayout.setGravity(Gravity.CENTER);

		// no scrollview needed

		// create main layout
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		relayout.addView(layout);

		// add text label
		MMDTextView textview;
		LinearLayout.LayoutParams params;

		if (this.survey.results.message.enabled == true)
		{
			textview = createTextView();
			textview.setText(this.survey.results.message.value);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			textview.setPadding(padding, padding, padding, padding);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        params.weight = 0;
	        textview.setLayoutParams(params);
			layout.addView(textview);
		}

		if (this.survey.results.score.enabled == true)
		{
			// show user score if desired.
			textview = createTextView();
			textview.setText(this.survey.results.score.value);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			textview.setPadding(padding, padding, padding, padding);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        params.weight = 0;
			textview.setLayoutParams(params);
			layout.addView(textview);

			textview = createTextView();
			// The percentage is rounded by "%.0f". For example, 3 of 4 points shows "75%", and 2
			// of 3 points (66.67) shows "67%". With no points to earn it shows "0%".
			double score = maxscore > 0 ? 100.0 * userscore / maxscore : 0;
			textview.setText(String.format("%.0f", score) + "%");
			textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			textview.setPadding(padding, padding, padding, padding);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        params.weight = 0;

			textview.setLayoutParams(params);
			layout.addView(textview);
		}

		// retake
		if (this.survey.options.answerOnce == false)
		{
			// restart button
			View retakebutton = createButton(this.context.getString(R.string.survey_restart));

			// A Restart button is offered only when answerOnce is false, so a restart and the
			// completion mark below never both apply to one run. The button calls refresh.
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        params.weight = 0;
			retakebutton.setLayoutParams(params);
			layout.addView(retakebutton);
			retakebutton.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	refresh();
	            }
	        });
		}

		// The results screen is shown first. The submission and the completion mark follow, once
		// the scores are already in state.
		showPage(relayout);

		// send results
		if (this.survey.results.submission.target.enabled == true)
			sendResults();

		// mark as completed
		if (this.survey.options.answerOnce == true)
			markCompleted();
	}

	/**
	 * Fallback screen used by buildView when no survey matches the item's id.
	 */
	protected void showNoSurvey()
	{
		RelativeLayout page = this.createLayout();
		page.setGravity(Gravity.CENTER);

		// add text label
		MMDTextView textview = createTextView();
		textview.setText("Sorry, there is currently no survey attached to this item. Contact the app owner.");
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		textview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
		textview.setLayoutParams(params);
		page.addView(textview);

		// show new page
		showPage(page);
	}

	/**
	 * Adds the screen and moves to it. With n children after adding, the flipper was showing child
	 * n-2, and showNext moves to the new last child n-1. For the very first screen, showNext wraps
	 * from child 0 back to child 0. The animations are set after the switch, so they only apply to
	 * later switches.
	 */
	protected void showPage(View view)
	{
		this.flipper.addView(view);
		this.flipper.showNext();
		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slideinright));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slideoutleft));
	}

	/**
	 * Text views take the item's text color and font file. Color.parseColor throws
	 * IllegalArgumentException for a color string it cannot parse.
	 */
	protected MMDTextView createTextView()
	{
		MMDTextView textview = new MMDTextView(this.context);
		textview.setCustomizable(false);
		textview.setTextColor(Color.parseColor(this.item.textColor));

		// An empty font file name keeps the default typeface. If the font cannot be loaded, a
		// warning is logged and the default typeface stays.
		if (!this.item.fontFile.equals(""))
		{
			String fontname = AppUtils.getAppDirectory(this.context.getString(R.string.app_key)) + this.item.fontFile;

			try
			{
				textview.setTypeface(Typeface.createFromFile(fontname));
			} catch (RuntimeException e)
			{
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontname);
			}
		}

		return textview;
	}

	/**
	 * Same color and font handling as createTextView, applied to an input field.
	 */
	protected MMDTextInputControl createTextInput()
	{
		MMDTextInputControl textinput = new MMDTextInputControl(this.context);
		textinput.setTextColor(Color.parseColor(this.item.textColor));

		if (!this.item.fontFile.equals(""))
		{
			String fontname = AppUtils.getAppDirectory(this.context.getString(R.string.app_key)) + this.item.fontFile;

			try
			{
				textinput.setTypeface(Typeface.createFromFile(fontname));
			} catch (RuntimeException e)
			{
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontname);
			}
		}

		return textinput;
	}

	/**
	 * Buttons take only the item's font. Their text color is left at the MMDButton default.
	 */
	protected View createButton(String text)
	{
		MMDButton button = new MMDButton(this.context);
		button.setText(text);

		if (!this.item.fontFile.equals(""))
		{
			String fontname = AppUtils.getAppDirectory(this.context.getString(R.string.app_key)) + this.item.fontFile;

			try
			{
				button.setTypeface(Typeface.createFromFile(fontname));
			} catch (RuntimeException e)
			{
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontname);
			}
		}

		return button;
	}

	/**
	 * Each screen is a RelativeLayout that fills the flipper. Callers center its content with
	 * gravity.
	 */
	protected RelativeLayout createLayout()
	{
		RelativeLayout page = new RelativeLayout(this.context);
		page.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return page;
	}

	/**
	 * Returns a 32 dip check image for one choice and makes the whole cell, the parent, respond to
	 * taps. The image starts green when the choice answer is already checked. The tap handler
	 * updates the checked flags in pageanswer and sets earnedScore to the number of checked
	 * choices. For example, two checked choices give 2, until showFeedback replaces the value.
	 */
	protected View createCheckbox(View parent, ChoiceImageMode imageMode, PageAnswer pageanswer, ChoiceAnswer choiceanswer)
	{
		int padding = AppUtils.dipToPixels(this.context, 5);
		int imagesize = AppUtils.dipToPixels(this.context, 32);

		// add control
		MMDImageView imageview = new MMDImageView(this.context);
		// A choice checked before, such as on a retry, shows checked again.
		imageview.setImageResource(choiceanswer.checked ? R.drawable.checkboxgreen : R.drawable.checkboxgray);
		imageview.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imagesize, imagesize);
        params.weight = 0;
		imageview.setLayoutParams(params);

		// The image view is kept on the choice answer so that a tap in single-answer mode can
		// reach every other choice's image and turn it gray.
		choiceanswer.imageView = imageview;

		// click event
		parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// In CHECKBOX mode a tap toggles the choice. In the other branch a tap checks it and
            	// unchecks the others, and repeated taps leave it checked.
            	if (imageMode == ChoiceImageMode.CHECKBOX)
				{
            		// multiple answer mode
					if (choiceanswer.checked == false)
					{
						// check
						choiceanswer.checked = true;

						if (imageMode == ChoiceImageMode.SINGLE)
							choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgreen));
						else if (imageMode == ChoiceImageMode.CHECKBOX)
							choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgreen));

						// Recounting from scratch after each change keeps earnedScore equal to the
						// number of checked choices. For example, checking a third choice while
						// two are checked gives 3.
						pageanswer.earnedScore = 0;

						for (int i = 0; i < pageanswer.choices.size(); i++)
						{
							if (pageanswer.choices.get(i).checked)
								pageanswer.earnedScore++;
						}
					}
					else
					{
						// uncheck
						choiceanswer.checked = false;

						if (imageMode == ChoiceImageMode.SINGLE)
							choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgray));
						else if (imageMode == ChoiceImageMode.CHECKBOX)
							choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgray));

						pageanswer.earnedScore = 0;

						for (int i = 0; i < pageanswer.choices.size(); i++)
						{
							if (pageanswer.choices.get(i).checked)
								pageanswer.earnedScore++;
						}
					}
				}
				else
				{
					// single answer mode
					for (int i = 0; i < pageanswer.choices.size(); i++)
					{
						// Every choice on the page is reset first. This relies on each choice
						// answer's imageView having been set by createCheckbox when the page was
						// built.
						pageanswer.choices.get(i).checked = false;
						pageanswer.choices.get(i).imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgray));
					}

					choiceanswer.checked = true;

					if (imageMode == ChoiceImageMode.SINGLE)
						choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgreen));
					else if (imageMode == ChoiceImageMode.CHECKBOX)
						choiceanswer.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxgreen));

					pageanswer.earnedScore = 0;

					for (int i = 0; i < pageanswer.choices.size(); i++)
					{
						if (pageanswer.choices.get(i).checked)
							pageanswer.earnedScore++;
					}
				}
            }
        });

		return imageview;
	}

	// determines if this survey needs to be taken based on what has been written to the shared preferences
	public boolean needsSurvey()
	{
		// Only answer-once surveys can be blocked. The flag is read from the app's private
		// preferences under the key "survey_<id>_was_completed", which markCompleted writes. An
		// unset flag counts as not completed.
		if (this.survey.options.answerOnce == true)
		{
			// survey is limited
			String prop = "survey_" + this.survey.id + "_was_completed";
			SharedPreferences settings = this.context.getSharedPreferences(AppUtils.getPreferencesName(this.context), Context.MODE_PRIVATE);

			if (settings.getBoolean(prop, false))
				return false;
		}

		return true;
	}

	/**
	 * Writes the same preferences key that needsSurvey reads. commit stores the value before this
	 * method returns, so a later loadSurvey sees the survey as completed.
	 */
	public void markCompleted()
	{
		String prop = "survey_" + this.survey.id + "_was_completed";
		SharedPreferences.Editor editor = this.context.getSharedPreferences(AppUtils.getPreferencesName(this.context), Context.MODE_PRIVATE).edit();
		editor.putBoolean(prop, true);
		editor.commit();
	}

	/**
	 * Builds a JSON object with the survey name and id, one entry per page, and the score totals,
	 * then passes it to SurveyUploader.send together with the target address. An empty target
	 * skips the submission. A JSONException is logged and nothing is sent.
	 */
	public void sendResults()
	{
		String resultsurl = this.survey.results.submission.target.value;

		if (resultsurl.equals(""))
			return;

		try
		{
			JSONObject results = new JSONObject();

			// strings
			results.put("name", this.survey.name);
			results.put("surveyid", this.survey.id);

			// answers array
			JSONArray answers = new JSONArray();

			for (int i = 0; i < this.survey.pages.size(); i++)
			{
				SurveyPage page = this.survey.pages.get(i);
				PageAnswer pageanswer = this.state.pageAnswers.get(i);

				JSONObject answer = new JSONObject();
				answer.put("pageid", page.id);
				answer.put("questiontext", page.question.text);

				// Grading fields are added only for graded pages, because right and earnedScore
				// are set only by showFeedback.
				if (page.validation.type != QuestionType.NOANSWERNEEDED)
				{
					answer.put("rightanswer", pageanswer.right);
					answer.put("earnedscore", pageanswer.earnedScore);
				}

				// checked selections
				JSONArray selections = new JSONArray();
				int numselections = 0;

				for (int j = 0; j < pageanswer.choices.size(); j++)
				{
					if (pageanswer.choices.get(j).checked)
					{
						JSONObject selection = new JSONObject();
						selection.put("choiceid", pageanswer.choices.get(j).choiceId);
						// The choice text is read from the page's choice at the same index j,
						// which relies on the answers and the page's choices being in the same
						// order.
						selection.put("text", page.choiceSet.choices.get(j).text);
						selections.put(selection);
						numselections++;
					}
				}

				if (numselections > 0)
					answer.put("checkedselections", selections);

				// entered text
				if (pageanswer.choices.size() > 0 && !pageanswer.choices.get(0).text.equals(""))
				{
					JSONObject selection = new JSONObject();
					selection.put("userinput", pageanswer.choices.get(0).text);
					answer.put("answeredtext", selection);
				}

				answers.put(answer);
			}

			results.put("answers", answers);

			// score
			JSONObject score = new JSONObject();
			score.put("userscore", this.state.userScore);
			score.put("potentialscore", this.state.potentialScore);
			results.put("score", score);

			// submit results
			SurveyUploader.send(this.context, results, resultsurl);
		} catch (JSONException e)
		{
			Log.e("BrineTec", "Failed to build JSON output while sending survey.");
			e.printStackTrace();
		}
	}
}
