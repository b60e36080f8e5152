// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// receives a request's response on the UI thread
public interface au
{
	public void a(bb response);
}
