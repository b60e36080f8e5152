package com.brinetec.key8d9fc6a2.model;

import org.json.JSONException;
import org.json.JSONObject;

// an item that shows a survey, with the colour and font of its text
public class SurveyItem extends ModelItem
{
	public int surveyId;
	public String textColor;
	// a font file in the app directory, or "" for the default font
	public String fontFile;

	public SurveyItem(JSONObject json) throws JSONException
	{
		super(json);
		this.surveyId = json.getInt("surveyId");
		this.textColor = json.getString("textColor");
		this.fontFile = json.getString("fontFile");
	}
}
