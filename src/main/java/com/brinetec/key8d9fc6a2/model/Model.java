package com.brinetec.key8d9fc6a2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the app's content: the items of its screen and the surveys they show
public class Model
{
	public List<ModelItem> items = new ArrayList<ModelItem>();
	public List<Survey> surveys = new ArrayList<Survey>();

	public Model(JSONObject json) throws JSONException
	{
		JSONArray items = json.getJSONArray("items");

		for (int i = 0; i < items.length(); i++)
			this.items.add(new SurveyItem(items.getJSONObject(i)));

		JSONArray surveys = json.getJSONArray("surveys");

		for (int i = 0; i < surveys.length(); i++)
			this.surveys.add(new Survey(surveys.getJSONObject(i)));
	}

	// the survey with that id, or null
	public Survey findSurvey(int id)
	{
		for (Survey survey : this.surveys)
		{
			// with duplicate ids the first survey in the list wins
			if (survey.id == id)
				return survey;
		}

		return null;
	}
}
