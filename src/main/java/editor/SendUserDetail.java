/*
 * Holds program-wide user tables as static fields and sends the own record to one host over UDP.
 * user_list holds online records keyed by L_UID, OffLineHash holds offline ones and GroupNames
 * holds the known group names. Other classes read and change these tables directly.
 */
package editor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Vector;

import log.writeLog;

import mainPage.MainInterface;

public class SendUserDetail
{
	public static HashMap user_list = new HashMap();
	public static HashMap OffLineHash = new HashMap();
	public static Vector GroupNames = new Vector();

	private MainInterface accessMain;

	public SendUserDetail( MainInterface accessMain )
	{
		this.accessMain = accessMain;
	}

	//one datagram: cmd, then the own record
	public void sendUser( String ip, String cmd, int port )
	{
		try
		{
			// A fresh socket is used for each call, and failures are only logged, so the caller
			// never learns whether the send worked.
			byte[] data = ( cmd + "<D<" + accessMain.getLSObject().localUser ).getBytes( "UTF-8" );
			DatagramSocket socket = new DatagramSocket();
			socket.send( new DatagramPacket( data, data.length, InetAddress.getByName( ip ), port ) );
			socket.close();
		}
		catch( Exception e )
		{
			new writeLog().writeBug( e, "SendUserDetail", "sendUser" );
		}
	}

	public void setGroupName( String name )
	{
		// Duplicates are skipped, so names stay unique in first-added order.
		if( !GroupNames.contains( name ) )
			GroupNames.add( name );
	}
}
