/*
 * A one-item list holding the publish_actions permission that FacebookActivity requests before
 * posting.
 */
package com.brinetec.key8d9fc6a2.social.facebook;

import java.util.ArrayList;

final class PublishPermissions extends ArrayList<String>
{
	PublishPermissions()
	{
		super();
		add("publish_actions");
	}
}
