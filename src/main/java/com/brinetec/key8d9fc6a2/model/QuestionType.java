package com.brinetec.key8d9fc6a2.model;

// how the answer to a survey page is checked
public enum QuestionType
{
	/**
	 * parsed by name from validation.type; any other name makes valueOf throw
	 */
	NOANSWERNEEDED, CHECKSELECTION, CHECKTEXT
}
