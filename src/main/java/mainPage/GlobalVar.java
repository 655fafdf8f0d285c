package mainPage;

import java.net.InetAddress;

import serviceTool.RemoteServer;

import settings.Setting;

public class GlobalVar
{
	public static String uname = System.getProperty( "user.name" );
	public static String hname = "localhost";
	public static String ip = "127.0.0.1";
	public static String version = "1.0";
	public static String lgnSound = "", loutSound = "", msgSound = "";
	public static boolean lspro = false;
	public static int sort = 0;
	public static CustomStatus custom_obj = new CustomStatus();
	public static String title = "User List", dname, gname, gender;
	public static LoginForm login_obj;
	public static RemoteServer rs_obj;
	public static int SERVER_ID, Licencecount;
	public static boolean changePwd;

	static
	{
		try
		{
			InetAddress address = InetAddress.getLocalHost();
			hname = address.getHostName();
			ip = address.getHostAddress();
		}
		catch( Exception e )
		{
		}
		dname = Setting._pref.get( "display", uname + "@" + hname );
		gname = Setting._pref.get( "group", "Others" );
		// Only the first letter of the stored gender is kept, so "Male" becomes "M".
		gender = Setting._pref.get( "gender", "Male" ).substring( 0, 1 );
	}
}
