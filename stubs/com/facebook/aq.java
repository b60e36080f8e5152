// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

// a request on the graph; the posts it accepts are kept in the feed
public class aq
{
	public static final List<aq> feed = Collections.synchronizedList(new ArrayList<aq>());

	public final String graphPath;
	public final Bundle params;
	final bc session;
	final au callback;

	public aq(bc session, String graphPath, Bundle params, ak method, au callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.params = params;
		this.callback = callback;
	}

	// posts to the feed when the session is open and holds the publish permission
	bb a()
	{
		if (!this.session.b() || !this.session.g().contains("publish_actions"))
			return new bb(null, new ac("The session lacks the publish_actions permission"));

		feed.add(this);
		return new bb(new ba(new JSONObject(Collections.singletonMap("id", "post" + feed.size()))), null);
	}
}
