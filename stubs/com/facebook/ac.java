// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// the error of a request's response
public class ac
{
	private final String message;

	public ac(String message)
	{
		this.message = message;
	}

	public String d()
	{
		return this.message;
	}
}
