// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// how the sign-in is done
public enum bv
{
	SSO_WITH_FALLBACK
}
