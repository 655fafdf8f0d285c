package serviceTool;

import mainPage.GlobalVar;
import mainPage.MainInterface;

/**
*Writes one message to the chat server (remote) or to the LinkServer. Type 5 is for the server itself,
*type 2 for user "to": (char)2, to, "<D<", then the message.
*/

public class SendMsg{
	private MainInterface accessMain;

	public SendMsg(MainInterface accessMain){
		this.accessMain=accessMain;
	}

	public void Pack(int type,String to,String msg,boolean remote,boolean b,boolean c){
		if (type!=5)
			msg=(char)type+to+"<D<"+msg;
		if (remote)
			GlobalVar.rs_obj.connect_obj.send(msg);
		else
			accessMain.getLSObject().connect_obj.send(msg);
	}

	//for user uid behind LinkServer ls
	public void PackWithLS(int type,String ls,String uid,String msg,boolean remote){
		Pack(type,ls+"<D<"+uid,msg,remote,false,false);
	}
}
