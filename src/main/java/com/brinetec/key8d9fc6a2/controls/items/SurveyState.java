package com.brinetec.key8d9fc6a2.controls.items;

import java.util.ArrayList;
import java.util.List;

import com.brinetec.key8d9fc6a2.model.PageChoice;
import com.brinetec.key8d9fc6a2.model.Survey;
import com.brinetec.key8d9fc6a2.model.SurveyPage;

// where a run through a survey stands: the current page and an answer for each page and choice
public class SurveyState
{
	public List<PageAnswer> pageAnswers = new ArrayList<PageAnswer>();
	/**
	 * an index into the survey's pages, from 0
	 */
	public int currentPage = 0;
	public boolean started = false;
	public boolean showingFeedback = false;
	public int userScore = 0;
	public int potentialScore = 0;

	/**
	 * pageAnswers.get(i) answers survey.pages.get(i), and its choices follow that page's choices
	 * in order
	 */
	public SurveyState(Survey survey)
	{
		for (SurveyPage page : survey.pages)
		{
			PageAnswer answer = new PageAnswer();

			for (PageChoice choice : page.choiceSet.choices)
				answer.choices.add(new ChoiceAnswer(choice.id));

			this.pageAnswers.add(answer);
		}
	}
}
