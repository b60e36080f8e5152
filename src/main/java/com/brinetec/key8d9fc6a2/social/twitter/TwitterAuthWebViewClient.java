/*
 * Watches the WebView on the Twitter authorize page for the redirect to the callback URL that
 * RequestTokenTask registered. When a page starting with that URL begins loading, its query
 * decides the outcome: a non-empty "denied" parameter calls onDenied, and anything else calls
 * onAuthorized with the token and verifier. The listener is set after construction and may be
 * absent, in which case the redirect is ignored.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterAuthWebViewClient extends WebViewClient
{
	private AuthListener authListener = null;
	
	public TwitterAuthWebViewClient(Context context)
	{
		super();
	}
	
	public void setAuthListener(AuthListener authListener)
    {
    	this.authListener = authListener;
    }
    
	@Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
		// The match ignores case and surrounding spaces, and callback pages are not passed on to
		// the superclass.
		if (url.trim().toLowerCase().startsWith("twittercb://www.anything.com".toLowerCase()))
        {
			Uri uri = Uri.parse(url);
            
            String denied = uri.getQueryParameter("denied");
            
            if ((denied != null) && !denied.equals(""))
            {
            	if (authListener != null)
            	{
            		authListener.onDenied();
            	}
            }
            else
            {
				String oauth_verifier = uri.getQueryParameter("oauth_verifier");
				String oauth_token = uri.getQueryParameter("oauth_token");
				
				if (authListener != null)
				{
					authListener.onAuthorized(oauth_token, oauth_verifier);
                }
            }
        }
        else
        {
            super.onPageStarted(view, url, favicon);
        }
    }
}
