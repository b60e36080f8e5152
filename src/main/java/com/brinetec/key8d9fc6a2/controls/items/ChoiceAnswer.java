package com.brinetec.key8d9fc6a2.controls.items;

import com.brinetec.key8d9fc6a2.controls.MMDImageView;

// the answer given to one choice of a page: checked, or the text typed
public class ChoiceAnswer
{
	/**
	 * the id of the PageChoice it answers, not its index
	 */
	public int choiceId;
	public boolean checked = false;
	/**
	 * "" until something is typed
	 */
	public String text = "";
	// the choice's checkbox, whose image shows whether it is checked
	public MMDImageView imageView = null;

	public ChoiceAnswer(int choiceId)
	{
		this.choiceId = choiceId;
	}
}
