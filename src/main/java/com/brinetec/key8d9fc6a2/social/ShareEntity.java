package com.brinetec.key8d9fc6a2.social;

import java.io.Serializable;

// what is shared: a description, a link and a message ("" for none)
public class ShareEntity implements Serializable
{
	public String description;
	public String link;
	public String message;

	public ShareEntity(String description, String link, String message)
	{
		this.description = description;
		this.link = link;
		this.message = message;
	}
}
