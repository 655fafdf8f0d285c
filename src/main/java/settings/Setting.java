/*
 * Shared user preferences; the omessenger.prefs property picks the node, default OMessenger.
 */
package settings;

import java.util.prefs.Preferences;

public class Setting
{
	public static Preferences _pref = Preferences.userRoot().node( System.getProperty( "omessenger.prefs", "OMessenger" ) + "/settings" );
	public static int setflag = 0;
}
