/*
 * Builds the launcher screen as a vertical LinearLayout holding one SurveyControl view for each
 * item of the model that GlobalState loaded, in model order. It then keeps only the social
 * providers that report themselves configured. The options menu is built from that list, and a
 * selected entry indexes back into the same list to share the description and link string
 * resources.
 */
package com.brinetec.key8d9fc6a2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.brinetec.key8d9fc6a2.controls.items.SurveyControl;
import com.brinetec.key8d9fc6a2.model.AppUtils;
import com.brinetec.key8d9fc6a2.model.ModelItem;
import com.brinetec.key8d9fc6a2.social.ShareEntity;
import com.brinetec.key8d9fc6a2.social.SocialProvider;
import com.brinetec.key8d9fc6a2.social.facebook.FacebookProvider;
import com.brinetec.key8d9fc6a2.social.twitter.TwitterProvider;

import java.util.ArrayList;
import java.util.List;

// the launcher: shows the control of each item of the app's model, and shares the app through
// each configured provider from its options menu
public class MainActivity extends Activity
{
	/**
	 * Filled once in onCreate; menu ids are positions in this list, so its order must not change
	 * between building the menu and handling a selection.
	 */
	protected List<SocialProvider> providers = new ArrayList<SocialProvider>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		for (ModelItem item : AppUtils.getGlobalState(this).getModel().items)
		{
			SurveyControl control = new SurveyControl(this, item);
			control.buildView(layout, savedInstanceState);
			layout.addView(control.getView());
		}

		SocialProvider[] providers = { new FacebookProvider(this), new TwitterProvider(this) };

		for (SocialProvider provider : providers)
		{
			if (provider.isConfigured())
				this.providers.add(provider);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// each entry's id is its provider's index
		for (int i = 0; i < this.providers.size(); i++)
			menu.add(Menu.NONE, i, i, this.providers.get(i).getName()).setIcon(this.providers.get(i).getIconResource());

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ShareEntity entity = new ShareEntity(getString(R.string.share_description), getString(R.string.share_link), "");
		// Shares through the provider at the selected position, with an empty message.
		this.providers.get(item.getItemId()).share(this, entity);
		return true;
	}
}
