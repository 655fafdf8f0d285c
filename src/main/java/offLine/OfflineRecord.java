/*
 * Names of one offline user as kept in OffLineHash.
 */
package offLine;

public class OfflineRecord
{
	public String UNAME = "", HNAME = "", DNAME = "";
	public boolean VISIBLE = true;
}
