/*
 * Appends one line per exception to OMessenger.log in the working directory: the date,
 * Class.method and the exception text. Write errors are ignored.
 */
package log;

import java.io.FileWriter;
import java.util.Date;

public class writeLog
{
	public void writeBug( Exception e, String className, String method )
	{
		try
		{
			FileWriter out = new FileWriter( System.getProperty( "user.dir" ) + "/OMessenger.log", true );
			out.write( new Date() + " " + className + "." + method + " " + e + "\n" );
			out.close();
		}
		catch( Exception ex )
		{
		}
	}
}
