/*
 * Holds one chat-server session: its connection, whose incoming messages go to an RSProcess, plus
 * the own record and keys that the session fills in.
 */
package serviceTool;

import mainPage.MainInterface;
import mainPage.UserRecord;

/**
*The chat-server session
*/

public class RemoteServer{
	public Connect connect_obj;
	public UserRecord user_record=new UserRecord();
	public String user_name,remoteKey="",userKey="",cid="";
	public boolean cs_connect,encrypt;
	public int min,sec,psec;

	public RemoteServer(MainInterface accessMain,String user_name){
		this.user_name=user_name;
		connect_obj=new Connect(new RSProcess(accessMain));
	}

	public void disconnect(){
		connect_obj.disconnect(true);
	}
}
