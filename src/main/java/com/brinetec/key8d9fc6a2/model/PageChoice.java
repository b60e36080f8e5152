/*
 * Reads one choice from JSON; id, text and image are required keys, and the id is what
 * SurveyState's answers are keyed by.
 */
package com.brinetec.key8d9fc6a2.model;

import org.json.JSONException;
import org.json.JSONObject;

// one choice of a survey page
public class PageChoice
{
	public int id;
	public String text;
	public String image;

	public PageChoice(JSONObject json) throws JSONException
	{
		this.id = json.getInt("id");
		this.text = json.getString("text");
		this.image = json.getString("image");
	}
}
