// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.os.AsyncTask;

// runs a request off the UI thread and hands its response to the request's callback
public class ay extends AsyncTask<Void, Void, bb>
{
	private final aq request;

	public ay(aq request)
	{
		this.request = request;
	}

	@Override
	protected bb doInBackground(Void... params)
	{
		return this.request.a();
	}

	@Override
	protected void onPostExecute(bb response)
	{
		this.request.callback.a(response);
	}
}
