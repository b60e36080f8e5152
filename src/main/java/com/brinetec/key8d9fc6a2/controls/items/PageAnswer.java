package com.brinetec.key8d9fc6a2.controls.items;

import java.util.ArrayList;
import java.util.List;

// the answer given to one survey page
public class PageAnswer
{
	public boolean right = false;
	public int earnedScore = 0;
	/**
	 * one per choice of the page, in the page's order, as SurveyState fills it
	 */
	public List<ChoiceAnswer> choices = new ArrayList<ChoiceAnswer>();
}
