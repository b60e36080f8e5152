package com.brinetec.key8d9fc6a2.model;

import org.json.JSONException;
import org.json.JSONObject;

// a value that the survey uses only when it is enabled, such as the intro text
public class EnabledValue
{
	public boolean enabled;
	public String value;

	public EnabledValue(JSONObject json) throws JSONException
	{
		// both keys are required; a missing one throws JSONException
		this.enabled = json.getBoolean("enabled");
		this.value = json.getString("value");
	}
}
