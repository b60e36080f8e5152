// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

// is told when a session changes state, or when its sign-in fails
public interface br
{
	public void a(bc session, bw state, Exception exception);
}
