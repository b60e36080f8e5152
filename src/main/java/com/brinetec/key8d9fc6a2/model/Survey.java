/*
 * Parses one survey into its id, name, options, results and pages, with each nested class reading
 * its own required JSON object. Pages keep their array order. Every key goes through a throwing
 * getter, so one absent field fails the whole model load in GlobalState.
 */
package com.brinetec.key8d9fc6a2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// a survey: its options, what its results page shows and sends, and its pages
public class Survey
{
	/**
	 * Matched against SurveyItem.surveyId by Model.findSurvey, which returns the first survey with
	 * that id.
	 */
	public int id;
	public String name;
	public Options options;
	public Results results;
	public List<SurveyPage> pages = new ArrayList<SurveyPage>();

	public Survey(JSONObject json) throws JSONException
	{
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.options = new Options(json.getJSONObject("options"));
		this.results = new Results(json.getJSONObject("results"));
		JSONArray pages = json.getJSONArray("pages");

		for (int i = 0; i < pages.length(); i++)
			this.pages.add(new SurveyPage(pages.getJSONObject(i)));
	}

	public static class Options
	{
		public EnabledValue intro;
		/**
		 * The control tests expect a completed answer-once survey to be stored as completed in
		 * preferences, and not to offer Start again.
		 */
		public boolean answerOnce;

		Options(JSONObject json) throws JSONException
		{
			this.intro = new EnabledValue(json.getJSONObject("intro"));
			this.answerOnce = json.getBoolean("answerOnce");
		}
	}

	public static class Results
	{
		public EnabledValue message;
		public EnabledValue score;
		public Submission submission;

		Results(JSONObject json) throws JSONException
		{
			this.message = new EnabledValue(json.getJSONObject("message"));
			this.score = new EnabledValue(json.getJSONObject("score"));
			this.submission = new Submission(json.getJSONObject("submission"));
		}
	}

	public static class Submission
	{
		// the URL that the results are posted to
		public EnabledValue target;

		Submission(JSONObject json) throws JSONException
		{
			this.target = new EnabledValue(json.getJSONObject("target"));
		}
	}
}
