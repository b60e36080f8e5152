/*
 * Callbacks fired by TwitterAuthWebViewClient when the authorize page redirects to the callback
 * URL.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

public interface AuthListener
{
	public void onDenied();
    public void onAuthorized(String token, String oauth_verifier);
}
