/*
 * Sends one JSON document per call as a UTF-8 POST with a JSON content type, on a new thread. The
 * caller returns at once and learns nothing of the outcome.
 */
package com.brinetec.key8d9fc6a2.model;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SurveyUploader
{
	// POSTs the JSON to the url off the UI thread; a failure is only logged
	public static void send(Context context, final JSONObject json, final String url)
	{
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					out.write(json.toString().getBytes("UTF-8"));
					out.close();
					// Reading the response code waits for the server's reply; any status outside
					// 200 to 299 is only logged, since for example 503 / 100 is 5.
					int status = connection.getResponseCode();
					connection.disconnect();

					if (status / 100 != 2)
						Log.e("BrineTec", "Survey results upload to " + url + " answered " + status);
				} catch (IOException e)
				{
					Log.e("BrineTec", "Survey results upload to " + url + " failed", e);
				}
			}
		}).start();
	}
}
