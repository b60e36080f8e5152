/*
 * Parses one survey page: the question text and image, the choice set that fixes layout and
 * checkbox mode, and the validation that decides whether an answer is right and what it earns. The
 * enum fields come from valueOf, so a name outside the enums throws IllegalArgumentException
 * rather than JSONException. Both selectionCheck and textCheck are always read, whichever type
 * applies.
 */
package com.brinetec.key8d9fc6a2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// one page of a survey: its question, its choices and how its answer is checked
public class SurveyPage
{
	public int id;
	public Question question;
	public ChoiceSet choiceSet;
	public Validation validation;

	public SurveyPage(JSONObject json) throws JSONException
	{
		this.id = json.getInt("id");
		this.question = new Question(json.getJSONObject("question"));
		this.choiceSet = new ChoiceSet(json.getJSONObject("choiceSet"));
		this.validation = new Validation(json.getJSONObject("validation"));
	}

	public static class Question
	{
		public String text;
		public String image;

		Question(JSONObject json) throws JSONException
		{
			this.text = json.getString("text");
			this.image = json.getString("image");
		}
	}

	public static class ChoiceSet
	{
		public PageLayout layout;
		public ChoiceImageMode imageMode;
		public List<PageChoice> choices = new ArrayList<PageChoice>();

		ChoiceSet(JSONObject json) throws JSONException
		{
			this.layout = PageLayout.valueOf(json.getString("layout"));
			this.imageMode = ChoiceImageMode.valueOf(json.getString("imageMode"));
			JSONArray choices = json.getJSONArray("choices");

			for (int i = 0; i < choices.length(); i++)
				this.choices.add(new PageChoice(choices.getJSONObject(i)));
		}
	}

	public static class Validation
	{
		public QuestionType type;
		/**
		 * When true, the control tests expect a wrong answer to offer Try again, with the answers
		 * already given still in place.
		 */
		public boolean retryAllowed;
		/**
		 * Points a right answer earns; with the shipped survey the tests expect 2 of 2 points,
		 * shown as 100%, once both pages are right.
		 */
		public int score;
		public String rightMessage;
		public String wrongMessage;
		public SelectionCheck selectionCheck;
		public TextCheck textCheck;

		Validation(JSONObject json) throws JSONException
		{
			this.type = QuestionType.valueOf(json.getString("type"));
			this.retryAllowed = json.getBoolean("retryAllowed");
			this.score = json.getInt("score");
			this.rightMessage = json.getString("rightMessage");
			this.wrongMessage = json.getString("wrongMessage");
			this.selectionCheck = new SelectionCheck(json.getJSONObject("selectionCheck"));
			this.textCheck = new TextCheck(json.getJSONObject("textCheck"));
		}
	}

	public static class SelectionCheck
	{
		/**
		 * The exact set of choice ids a CHECKSELECTION answer needs; the tests expect both a
		 * left-out choice and an extra choice to count as wrong.
		 */
		public List<Integer> choiceIds = new ArrayList<Integer>();

		SelectionCheck(JSONObject json) throws JSONException
		{
			JSONArray choiceIds = json.getJSONArray("choiceIds");

			for (int i = 0; i < choiceIds.length(); i++)
				this.choiceIds.add(choiceIds.getInt(i));
		}
	}

	public static class TextCheck
	{
		/**
		 * The tests expect the typed text to match regardless of letter case, so Apple\nBanana
		 * matches apple\nbanana.
		 */
		public String expected;

		TextCheck(JSONObject json) throws JSONException
		{
			this.expected = json.getString("expected");
		}
	}
}
