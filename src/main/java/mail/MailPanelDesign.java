/*
 * Shows a received mail in a dialog, with sender, subject and text each on its own line.
 */
package mail;

import mainPage.MainInterface;

public class MailPanelDesign
{
	private MainInterface accessMain;

	public MailPanelDesign( MainInterface accessMain )
	{
		this.accessMain = accessMain;
	}

	public void mlr( String subject, String text, String from )
	{
		accessMain.ShowMessage( "Mail from " + from + "\n" + subject + "\n" + text );
	}
}
