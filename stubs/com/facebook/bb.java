// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// a request's response: its object, or its error
public class bb
{
	private final ba object;
	private final ac error;

	bb(ba object, ac error)
	{
		this.object = object;
		this.error = error;
	}

	public ac a()
	{
		return this.error;
	}

	public ba b()
	{
		return this.object;
	}
}
