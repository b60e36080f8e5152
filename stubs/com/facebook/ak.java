// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// the HTTP method of a request
public enum ak
{
	POST
}
