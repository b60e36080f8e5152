// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// the states of a session
public enum bw
{
	OPENED, OPENED_TOKEN_UPDATED, CLOSED, CLOSED_LOGIN_FAILED
}
