package com.brinetec.key8d9fc6a2.model;

// the checkbox shown beside each choice: none, one that toggles, or one that checks its choice alone
public enum ChoiceImageMode
{
	/**
	 * parsed by name from choiceSet.imageMode, so the JSON must use these exact names
	 */
	NONE, CHECKBOX, SINGLE
}
