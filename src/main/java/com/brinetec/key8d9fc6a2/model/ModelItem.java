/*
 * Reads the frame style that every item carries: two gradient colours, a border, a corner radius
 * and four margins. Each key is required, because the JSON getters throw JSONException when a key
 * is absent or has the wrong type.
 */
package com.brinetec.key8d9fc6a2.model;

import org.json.JSONException;
import org.json.JSONObject;

// an item of the app's screen, with the style of its frame
public class ModelItem
{
	public String backgroundStartColor;
	public String backgroundEndColor;
	public String borderColor;
	public int borderWidth;
	public int cornerRadius;
	public Margins margins;

	public ModelItem(JSONObject json) throws JSONException
	{
		this.backgroundStartColor = json.getString("backgroundStartColor");
		this.backgroundEndColor = json.getString("backgroundEndColor");
		this.borderColor = json.getString("borderColor");
		this.borderWidth = json.getInt("borderWidth");
		this.cornerRadius = json.getInt("cornerRadius");
		this.margins = new Margins(json.getJSONObject("margins"));
	}

	public static class Margins
	{
		public int left;
		public int top;
		public int right;
		public int bottom;

		/**
		 * Package-private, so only model classes build it.
		 */
		Margins(JSONObject json) throws JSONException
		{
			this.left = json.getInt("left");
			this.top = json.getInt("top");
			this.right = json.getInt("right");
			this.bottom = json.getInt("bottom");
		}
	}
}
