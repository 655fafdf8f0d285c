/*
 * Static filter type and group list shared across the program.
 */
package Filter;

import java.util.Vector;

public class lsproFilter
{
	public static String type = "";
	public static Vector group = new Vector();
}
