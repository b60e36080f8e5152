/*
 * Carries the authorize URL from RequestTokenTask's background thread to showAuthPage on the UI
 * thread.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

class OpenAuthPageRunnable implements Runnable
{
	final RequestTokenTask task;
	final String url;
	
	OpenAuthPageRunnable(RequestTokenTask task, String url)
	{
		super();
		this.task = task;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		task.activity.showAuthPage(url);
	}
}
