// Stand-in for the Facebook SDK (no network, no real login): only what the app calls. See README.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

// a session: opened, and given permissions, by the answers of the sign-in screen
public class bc
{
	// the action of the sign-in screen, and the request code used when a request sets none
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	static final int DEFAULT_REQUEST_CODE = 1;

	private static bc active = null;

	private bw state = null;
	private final List<String> permissions = new ArrayList<String>();
	private bp pending = null;
	private br callback = null;

	public static void a(bc session)
	{
		active = session;
	}

	public static bc j()
	{
		return active;
	}

	public boolean b()
	{
		return this.state == bw.OPENED || this.state == bw.OPENED_TOKEN_UPDATED;
	}

	public List<String> g()
	{
		return this.permissions;
	}

	public void i()
	{
		boolean wasClosed = this.state == bw.CLOSED;
		this.state = bw.CLOSED;
		this.permissions.clear();

		if (!wasClosed && this.callback != null)
			this.callback.a(this, bw.CLOSED, null);
	}

	// keeps an open or permissions request and starts the sign-in screen for it
	public void a(bp request)
	{
		this.pending = request;
		this.callback = request.callback;
		Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions));
		request.activity.startActivityForResult(intent, request.requestCode);
	}

	// finishes the pending request with the sign-in screen's answer: RESULT_OK grants it,
	// RESULT_CANCELED cancels it, any other result fails with the answer's "error" extra
	public boolean a(Activity activity, int requestCode, int resultCode, Intent data)
	{
		bp request = this.pending;

		if (request == null || request.requestCode != requestCode)
			return false;

		this.pending = null;

		if (resultCode == Activity.RESULT_OK)
		{
			this.permissions.addAll(request.permissions);
			this.state = request instanceof bo ? bw.OPENED_TOKEN_UPDATED : bw.OPENED;
			request.callback.a(this, this.state, null);
		}
		else
		{
			if (!b())
				this.state = bw.CLOSED_LOGIN_FAILED;

			Exception error = resultCode == Activity.RESULT_CANCELED ? new ab("The sign-in was canceled") : new Exception(data.getStringExtra("error"));
			request.callback.a(this, this.state, error);
		}

		return true;
	}
}
