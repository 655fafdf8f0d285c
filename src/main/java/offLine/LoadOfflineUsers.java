/*
 * Fills the "[Offline Users]" group from a block of records, one per line, and stores each in
 * SendUserDetail.OffLineHash. The second constructor instead requests such a block from the
 * LinkServer.
 */
package offLine;

import editor.SendUserDetail;

import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import mainPage.MainInterface;

import serviceTool.SendMsg;

public class LoadOfflineUsers
{
	private MainInterface accessMain;

	public LoadOfflineUsers( MainInterface accessMain )
	{
		this.accessMain = accessMain;
	}

	//asks the LinkServer for the offline users of luser, answered by command 145
	public LoadOfflineUsers( String luser, MainInterface accessMain )
	{
		this.accessMain = accessMain;
		new SendMsg( accessMain ).Pack( 5, "", (char) 145 + luser, false, true, false );
	}

	//one user record a line: HNAME, IP, UNAME, DNAME, ...
	public void lsproOffline( String value )
	{
		StringTokenizer token = new StringTokenizer( value, "\n" );
		while( token.hasMoreTokens() )
		{
			// Each line needs at least four fields, since index 3 is read; the appended terminator
			// lets an unterminated last field count too.
			String[] field = ( token.nextToken().trim() + "<D<" ).split( "<D<" );
			OfflineRecord rec = new OfflineRecord();
			rec.HNAME = field[0].trim();
			rec.UNAME = field[2].trim();
			rec.DNAME = field[3].trim();
			// The map key is always UNAME@HNAME, but the tree key drops "@HNAME" when HNAME is
			// empty: "u1" with no host gives map key "u1@" and node "u1^S#u1".
			String id = rec.HNAME.equals( "" ) ? rec.UNAME : rec.UNAME + "@" + rec.HNAME;
			SendUserDetail.OffLineHash.put( rec.UNAME + "@" + rec.HNAME, rec );
			accessMain.Tree_Sort( new DefaultMutableTreeNode( "[Offline Users]" ), new DefaultMutableTreeNode( ( rec.DNAME.equals( "" ) ? id : rec.DNAME ) + "^S#" + id ) );
		}
		accessMain.treeExpand( false );
	}
}
