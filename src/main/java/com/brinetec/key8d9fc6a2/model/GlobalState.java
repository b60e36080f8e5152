/*
 * Holds the one Model and ImageCache that every caller of AppUtils.getGlobalState shares for the
 * life of the process.
 */
package com.brinetec.key8d9fc6a2.model;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

// the application: loads the app's model from the asset model.json when it starts
public class GlobalState extends Application
{
	protected Model model = null;
	protected ImageCache imageCache = new ImageCache();

	@Override
	public void onCreate()
	{
		super.onCreate();

		try
		{
			InputStream stream = getAssets().open("model.json");
			// The \A delimiter, meaning start of input, makes next() return the whole stream as a
			// single token.
			String text = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
			stream.close();
			this.model = new Model(new JSONObject(text));
		} catch (IOException | JSONException e)
		{
			// A read or parse failure stops the app at start instead of leaving model null for
			// callers.
			throw new RuntimeException("Failed to load the app's model from model.json", e);
		}
	}

	public Model getModel()
	{
		return this.model;
	}

	public ImageCache getImageCache()
	{
		return this.imageCache;
	}
}
