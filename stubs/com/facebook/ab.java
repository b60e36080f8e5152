// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// the exception that a canceled sign-in gives
public class ab extends Exception
{
	public ab(String message)
	{
		super(message);
	}
}
