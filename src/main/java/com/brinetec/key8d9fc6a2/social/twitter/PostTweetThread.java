/*
 * Sends the tweet off the UI thread, built as the share description, a space, then the link; on
 * success or failure it dismisses the progress dialog before showing the result dialog.
 */
package com.brinetec.key8d9fc6a2.social.twitter;

class PostTweetThread extends Thread
{
	final TwitterActivity activity;
	
	PostTweetThread(TwitterActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
    public void run()
	{
    	try
    	{
    		String tweetText = activity.shareEntity.description + " " + activity.shareEntity.link;
			TwitterUtils.sendTweet(activity, activity.preferences, tweetText);
	        activity.dismissProgress();
	        activity.showSuccess();
    	}
		catch (Exception ex)
		{
			ex.printStackTrace();
			activity.dismissProgress();
			activity.showError(ex.getMessage());
		}
    }
}
