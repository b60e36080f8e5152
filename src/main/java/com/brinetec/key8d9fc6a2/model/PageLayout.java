package com.brinetec.key8d9fc6a2.model;

// how the choices of a survey page are laid out
public enum PageLayout
{
	/**
	 * parsed by name from choiceSet.layout; any other name makes valueOf throw
	 */
	TEXTONLY1, IMGONLY1, IMGTEXT1, IMGTEXT2, LINEINPUT1, TEXTLINEINPUT1, BLOCKINPUT1
}
