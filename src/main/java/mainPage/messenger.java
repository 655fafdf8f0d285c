/*
 * Entry point: builds the main window, loads preferences into GlobalVar and shows the window. It
 * then opens the LinkServerPro sign-in when lspro is set, or starts the LinkServer otherwise.
 */
package mainPage;

import java.util.prefs.Preferences;

import properties.MainProperties;

public class messenger
{
	public static Preferences _pref = Preferences.userRoot().node( System.getProperty( "omessenger.prefs", "OMessenger" ) );

	public static void main( String[] args )
	{
		MainInterface accessMain = new MainInterface();
		new MainProperties( accessMain ).RefreshFun( true );
		accessMain.SetFormVisible( true );
		if( GlobalVar.lspro )
			accessMain.showLoginForm( accessMain.getLSEncrypt() );
		else
			accessMain.getLSObject().Start();
	}
}
