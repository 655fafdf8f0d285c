/*
 * Offers one file to several users and keeps the offer in FileSend.obj under its key. The offer is
 * unregistered once FLC has removed every user who got it.
 */
package serviceTool;

import java.io.File;
import java.util.Vector;

import mainPage.GlobalVar;
import mainPage.MainInterface;

//one file offered to several users (command 39: key, own key, file name, size)
public class MultipleFileSend{
	public String key=String.valueOf(System.currentTimeMillis());
	public File file;
	/**
	 * Fixed once at construction: with a chat-server session every offer goes through it,
	 * otherwise through the LinkServer.
	 */
	public boolean remote=GlobalVar.rs_obj!=null;
	private Vector users;

	public MultipleFileSend(MainInterface accessMain,File file,Vector users){
		this.file=file;
		this.users=users;
		FileSend.obj.put(key,this);
		// The sender key sent with the offer is the chat-server key in remote mode, else the
		// LinkServer's Server_Key.
		String own=remote ? GlobalVar.rs_obj.remoteKey : accessMain.getLSObject().Server_Key;
		for (int i=0;i<users.size();i++)
			new SendMsg(accessMain).Pack(2,users.get(i).toString(),(char)39+key+"<D<"+own+"<D<"+file.getName()+"<D<"+file.length(),remote,true,false);
	}

	/**
	 * Removing a uid that is not in the list changes nothing.
	 */
	public void FLC(String uid){
		users.remove(uid);
		if (users.isEmpty())
			FileSend.obj.remove(key);
	}
}
