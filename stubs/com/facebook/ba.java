// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import org.json.JSONObject;

// the object that a response holds
public class ba
{
	private final JSONObject json;

	ba(JSONObject json)
	{
		this.json = json;
	}

	public JSONObject c()
	{
		return this.json;
	}
}
