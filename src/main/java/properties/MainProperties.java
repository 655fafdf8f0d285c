/*
 * Copies the sound paths, the LinkServerPro flag and the sort order from the preferences into
 * GlobalVar; messenger.main runs it before reading GlobalVar.lspro.
 */
package properties;

import mainPage.GlobalVar;
import mainPage.MainInterface;

import settings.Setting;

public class MainProperties
{
	public MainProperties( MainInterface accessMain )
	{
	}

	public void RefreshFun( boolean refresh )
	{
		GlobalVar.lgnSound = Setting._pref.get( "LoginSound", "" );
		GlobalVar.loutSound = Setting._pref.get( "LogoutSound", "" );
		GlobalVar.msgSound = Setting._pref.get( "MessageSound", "" );
		GlobalVar.lspro = Setting._pref.getBoolean( "LSPro", false );
		GlobalVar.sort = Setting._pref.getInt( "Sort", 0 );
	}
}
