/*
 * Base for the command handlers of the LinkServer and chat-server connections: a subclass's
 * setValue gets the command char and payload from Connect.run and calls one of these methods.
 * Payload fields are ended by "<D<" and read with Split or String.split. Handlers update the
 * shared SendUserDetail maps and the tree in MainInterface, show text, or answer through SendMsg.
 * A file transfer takes three steps keyed in FileSend.obj: fls registers a FileReceive and answers
 * Y or N, fla on the sending side sends the content, and fln saves it and drops the entry.
 */
package editor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import log.writeLog;

import mainPage.GlobalVar;
import mainPage.MainInterface;
import mainPage.UserRecord;

import offLine.LoadOfflineUsers;

import playAudio.OutlookAudio;

import serviceTool.FileReceive;
import serviceTool.FileSend;
import serviceTool.LSProcess;
import serviceTool.LSSignout;
import serviceTool.LinkServer;
import serviceTool.MultipleFileSend;
import serviceTool.RSProcess;
import serviceTool.SendMsg;

import settings.GroupUser;
import settings.Setting;

/**
*Shared handling of the commands of the LinkServer and of the chat server
*/

public abstract class SplitProcess{
	private MainInterface accessMain;

	public SplitProcess(MainInterface accessMain){
		this.accessMain=accessMain;
	}

	public abstract void setValue(int command,String value);

	//fields ended by "<D<", empty fields kept
	public Vector Split(String value){
		Vector fields=new Vector();
		int start=0,end;
		// Text after the last "<D<" is dropped: "a<D<<D<b<D<" gives "a", "", "b", while "a<D<b"
		// gives only "a".
		while((end=value.indexOf("<D<",start))!=-1){
			fields.add(value.substring(start,end));
			start=end+3;
		}
		return fields;
	}

	//answers through the connection the command came from
	void send(int type,String to,String msg,boolean remote){
		// An RSProcess always answers with the remote flag set. The last two flags follow type:
		// true and false for type 2, false and true otherwise.
		new SendMsg(accessMain).Pack(type,to,msg,remote || this instanceof RSProcess,type==2,type!=2);
	}

	//stores a user record: online ones in user_list and the tree, offline ones in OffLineHash
	public void ServerStoreRecord(String record,String online,boolean isUser){
		// With online "false", the whole text goes to LoadOfflineUsers.lsproOffline, one offline
		// user per line.
		if (online.equals("false")){
			new LoadOfflineUsers(accessMain).lsproOffline(record);
			return;
		}
		// At least 13 terminated fields are needed, since index 12 is read.
		Vector cmd_vec=Split(record);
		String field[]=new String[cmd_vec.size()];
		cmd_vec.copyInto(field);
		UserRecord rec=new UserRecord();
		rec.HNAME=field[0].trim();
		rec.IP=field[1].trim();
		rec.UNAME=field[2].trim();
		rec.DNAME=field[3].trim();
		rec.GNAME=field[4].trim();
		rec.STATUS=field[5].trim();
		rec.GENDER=field[6].trim();
		rec.TIME=field[7].trim();
		rec.VERSION=field[8].trim();
		rec.ADMIN=field[9].trim().equals("T");
		// Index 10 is skipped; UserRecord.toString always writes it empty.
		rec.PERSONALMESSAGE=field[11].trim();
		rec.L_UID=field[12].trim();
		rec.SERVER=online;
		rec.setDate();
		if (isUser){
			new RSProcess(accessMain).insertNode(rec,rec.L_UID);
			// user_list is keyed by L_UID, so a record for a known id replaces the old one.
			SendUserDetail.user_list.put(rec.L_UID,rec);
			new OutlookAudio().LoginAudio();
		}
		else{
			// Network entries go only into the tree: empty DNAME, UNAME "u1", HNAME "h1" and L_UID
			// "0_5" give node "u1@h1^0_5" under "[Networks]".
			String label=rec.DNAME.equals("") ? rec.UNAME+"@"+rec.HNAME : rec.DNAME;
			accessMain.Tree_Sort(new DefaultMutableTreeNode("[Networks]"),new DefaultMutableTreeNode(label+"^"+rec.L_UID));
		}
	}

	/**
	 * Throws when no tree node has the id; the logout sound plays only after a removal.
	 */
	public void ServerQuitCmd(String id) throws Exception{
		if (!accessMain.removeNode(id))
			throw new Exception("No user "+id);
		new OutlookAudio().LogoutAudio();
	}

	/**
	 * The id in the first field is dropped from the tree, from the offline group (as "S#" plus id)
	 * and from both maps.
	 */
	public void cst(Vector cmd_vec){
		String id=cmd_vec.get(0).toString().trim();
		accessMain.removeNode(id);
		accessMain.removeOffLine(id);
		SendUserDetail.user_list.remove(id);
		SendUserDetail.OffLineHash.remove(id);
	}

	public void syc(String[] split_syc,boolean remote){
		sta(split_syc);
	}

	/**
	 * The id in field 0 must already be in user_list; field 1 becomes its status, and the window
	 * repaints to show it.
	 */
	public void sta(String[] split_sta){
		UserRecord rec=(UserRecord)SendUserDetail.user_list.get(split_sta[0].trim());
		rec.STATUS=split_sta[1].trim();
		accessMain.getMainForm().repaint();
	}

	public void ggu(String[] split_ggr){
		Remoteggu(split_ggr);
	}

	//the group update rule of RSProcess.ggu, answered through the LinkServer with its own key
	public void Remoteggu(String[] split_ggr){
		// Any failure, short arrays included, is swallowed and nothing is sent.
		try{
			String key=accessMain.getLSObject().Server_Key.trim();
			// Acts only when the sender id in field 0 differs from the own key (ignoring case) and
			// the group in field 1 exists here.
			if (!split_ggr[0].trim().equalsIgnoreCase(key) && new GroupUser(accessMain).isGroupExist(split_ggr[1].trim())){
				// Sender ids read "prefix_number": "0_12" is answered directly to "K12", while
				// "3_12" goes through the LinkServer to "L3" with "12".
				String[] l_uid=split_ggr[0].trim().split("_");
				String gus='?'+split_ggr[1].trim()+"<D<"+key+"<D<"+split_ggr[2].trim()+"<D<"+split_ggr[0].trim();
				if (l_uid[0].trim().equals("0"))
					new SendMsg(accessMain).Pack(2,"K"+l_uid[1].trim(),gus,false,true,false);
				else
					new SendMsg(accessMain).PackWithLS(2,"L"+l_uid[0].trim(),l_uid[1].trim(),gus,false);
			}
		}catch(Exception e){}
	}

	//shown to the user
	void show(String[] field){
		// Fields are joined with newlines and the result trimmed before display.
		accessMain.ShowMessage(String.join("\n",field).trim());
	}

	public void cht(String[] field){show(field);}
	public void nch(String[] field){show(field);}
	public void gen(String[] field){show(field);}
	public void gch(String[] field){show(field);}
	public void chf(String[] field){show(field);}
	public void agc(String[] field){show(field);}
	public void giv(String[] field){show(field);}
	public void gst(String[] field){show(field);}
	public void gad(String[] field){show(field);}
	public void grv(String[] field){show(field);}
	public void gds(String[] field){show(field);}
	public void vlg(String[] field){show(field);}
	public void clg(String[] field){show(field);}
	public void serverTimedOut(String[] field){show(field);}
	public void mal(String[] field){show(field);}
	public void mlf(String[] field){show(field);}
	public void DisplayReminder(String[] field){show(field);}
	/**
	 * Unlike Split, the text after the last "<D<" is kept here and trailing empty fields are
	 * dropped.
	 */
	public void splitToken(String value){show(value.split("<D<"));}

	public void gct(String[] field){
		new OutlookAudio().MessageTone();
		show(field);
	}

	public void buz(String[] field){
		new OutlookAudio().MessageTone();
		show(field);
	}

	public void ping(String value){
		send(5,"",(char)4+value,false);
	}

	public void SendCurrentTime(String to){
		send(2,to,(char)31+accessMain.getLocalTime(),false);
	}

	public void SendPhoto(String to,boolean remote){
		try{
			String photo=Setting._pref.get("Photo","");
			byte data[]=Files.readAllBytes(new File(photoPath(),photo).toPath());
			// The file named by the Photo preference is sent whole as name<D<Base64 content; a
			// read failure is logged and nothing is sent.
			send(2,to,(char)21+photo+"<D<"+Base64.getEncoder().encodeToString(data),remote);
		}catch(Exception e){
			new writeLog().writeBug(e,"SplitProcess","SendPhoto");
		}
	}

	//name, Base64 content
	public void ReceivePhoto(String[] split_photo){
		try{
			// Saved through saveFile, so the name cannot place the file outside the photo folder;
			// the own photo is redrawn when the name matches the Photo preference.
			saveFile(photoPath(),split_photo[0].trim(),split_photo[1].trim());
			if (split_photo[0].trim().equals(Setting._pref.get("Photo","")))
				accessMain.SetUserPhoto();
		}catch(Exception e){
			new writeLog().writeBug(e,"SplitProcess","ReceivePhoto");
		}
	}

	public void sendRegistrationKey(String[] split_reg){
		send(5,"",(char)87+Setting._pref.get("RegistrationId",""),false);
	}

	//the LinkServerPro id granted
	public void registration(String[] split_reg){
		Setting._pref.put("LSUsername",split_reg[0].trim());
	}

	//licence expired
	public void registration(String value){
		accessMain.ShowMessage("Licence expired!");
		new LSSignout(accessMain).signoutLSPro();
	}

	//sign-in refused
	public void lfa(String value){
		accessMain.ShowAuthenticationError(value.trim());
		// In LinkServerPro mode the sign-in form is reopened with the LinkServer's encrypt flag.
		if (GlobalVar.lspro)
			accessMain.showLoginForm(accessMain.getLSEncrypt());
	}

	public void lsproLogin(String[] split_login){
		lfa(split_login[0]);
	}

	public void csq(){
		accessMain.getLSObject().connect_obj.disconnect(false);
		// Closing the datagram socket makes the local listener's receive fail, which ends that
		// thread.
		accessMain.closeDatagramSocket();
	}

	//closes the LinkServer connection and goes on in local mode
	public void lsq(String value){
		LinkServer ls=accessMain.getLSObject();
		ls.StopTimer();
		ls.connect_obj.disconnect(false);
		ls.loc_server=false;
		accessMain.setVFlag(1);
		Thread t=accessMain.getLocalThread();
		// A listener starts only when none runs, since a second one could not bind the same UDP
		// port.
		if (t==null || !t.isAlive())
			accessMain.StartLocal();
	}

	public void RemoteLSQ(String value){
		lsq(value);
	}

	public void LinkServerAdmin(String ip){
		accessMain.getLSObject().linkip=ip;
		Setting._pref.put("ServiceIp",ip);
	}

	//file offered: key, sender's key, file name, size
	public void fls(String value){
		// Appending "<D<" makes a terminated and an unterminated last field split the same:
		// "a<D<b" and "a<D<b<D<" both give "a", "b".
		String field[]=(value+"<D<").split("<D<");
		boolean remote=this instanceof RSProcess;
		FileReceive rec=new FileReceive(field[0].trim(),field[1].trim(),field[2].trim(),remote);
		// The receiver is registered under its key before the user is asked, and removed again
		// when the user declines.
		FileSend.obj.put(rec.key,rec);
		int answer=JOptionPane.showConfirmDialog(accessMain.getMainForm(),"Save "+rec.name+" ("+field[3].trim()+" bytes) from "+rec.from+"?","OMessenger",JOptionPane.YES_NO_OPTION);
		if (answer!=JOptionPane.YES_OPTION)
			FileSend.obj.remove(rec.key);
		// The own key depends on the connection: the RemoteServer's key for an RSProcess, the
		// LinkServer key otherwise.
		String own=remote ? GlobalVar.rs_obj.remoteKey : accessMain.getLSObject().Server_Key;
		// The answer is command char 38 followed by own^key^Y or own^key^N, the form fla parses.
		send(2,rec.from,(char)38+own+"^"+rec.key+"^"+(answer==JOptionPane.YES_OPTION ? "Y" : "N"),remote);
	}

	public void fld(String value){
		fls(value);
	}

	public void LsproFileReceive(String value){
		fls(value);
	}

	//answer to an offer: uid^key^Y or uid^key^N
	public void fla(String value){
		String field[]=value.trim().split("\\^");
		// Field 1 must be the key of a MultipleFileSend in FileSend.obj.
		MultipleFileSend obj=(MultipleFileSend)FileSend.obj.get(field[1].trim());
		if (field[2].trim().equalsIgnoreCase("Y")){
			try{
				String content=Base64.getEncoder().encodeToString(Files.readAllBytes(obj.file.toPath()));
				// Sent as command char 36 followed by key<D<Base64, the form fln reads; the file
				// is read whole into memory.
				new SendMsg(accessMain).Pack(2,field[0].trim(),(char)36+obj.key+"<D<"+content,obj.remote,true,false);
			}catch(Exception e){
				new writeLog().writeBug(e,"SplitProcess","fla");
			}
		}
		// FLC runs for the answering user whether the offer was taken, declined or failed to read.
		obj.FLC(field[0].trim());
	}

	//content received: key, Base64 content
	public void fln(String value){
		String field[]=(value+"<D<").split("<D<");
		try{
			// Removing the entry means content arriving twice for one key finds nothing, and that
			// failure is only logged.
			FileReceive rec=(FileReceive)FileSend.obj.remove(field[0].trim());
			File file=saveFile(photoPath()+File.separator+"Received",rec.name,field[1].trim());
			accessMain.ShowMessage(rec.name+" received from "+rec.from+"\n"+file);
		}catch(Exception e){
			new writeLog().writeBug(e,"SplitProcess","fln");
		}
	}

	public void brk(String value){
		((FileReceive)FileSend.obj.get(value.trim())).BRK();
	}

	public void flc(String value){
		String field[]=value.trim().split("\\^");
		((MultipleFileSend)FileSend.obj.get(field[1].trim())).FLC(field[0].trim());
	}

	/**
	 * With a home of "/home/u1" on Linux this gives "/home/u1/OMessenger"; on Windows the folder
	 * lies under "My Documents" in the home directory.
	 */
	public static String photoPath(){
		if (System.getProperty("os.name").trim().startsWith("Windows"))
			return System.getProperty("user.home")+File.separator+"My Documents"+File.separator+"OMessenger";
		return System.getProperty("user.home")+File.separator+"OMessenger";
	}

	//writes Base64 content into the folder, never outside it
	static File saveFile(String folder,String name,String content) throws IOException{
		File file=new File(folder+File.separator+name);
		// LSProcess.isInFolder decides; when it returns false, nothing is written.
		if (!LSProcess.isInFolder(folder,file))
			throw new IOException(name+" is outside "+folder);
		// Missing folders are created, and an existing file of the same name is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(),Base64.getDecoder().decode(content));
		return file;
	}
}
