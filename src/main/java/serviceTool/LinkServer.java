package serviceTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import mainPage.GlobalVar;
import mainPage.MainInterface;
import mainPage.UserRecord;
import mainPage.messenger;

import settings.Setting;

/**
*The LinkServer session: connects on its timer until the LinkServer answers, then signs in
*/

public class LinkServer implements ActionListener{
	private MainInterface accessMain;
	public Connect connect_obj;
	public Timer lServerTimer=new Timer(5000,this);
	public Nop nop_obj=new Nop();
	public UserRecord localUser=new UserRecord();
	public String linkip=Setting._pref.get("ServiceIp","localhost");
	public String Server_Key="",username="",password="",userKey="";
	public boolean loc_server,establish,encrypt,startCrypt,isIdleSet,quit;
	public int min,sec,psec,ico_val1,ico_val2;

	public LinkServer(MainInterface accessMain){
		this.accessMain=accessMain;
		connect_obj=new Connect(new LSProcess(accessMain));
	}

	//connects, or signs in again on the open connection (LinkServerPro sign-in form)
	public void Start(){
		lServerTimer.start();
		if (connect_obj.isConnected())
			SignIn();
		else
			actionPerformed(null);
	}

	public void actionPerformed(ActionEvent e){
		if (!connect_obj.isConnected() && connect_obj.connect(linkip,Setting._pref.getInt("ServicePort",14100)))
			SignIn();
	}

	//sends the own record as RSProcess.lgs does, the password after it in LinkServerPro mode
	void SignIn(){
		String status=GlobalVar.custom_obj.statusValue.trim();
		localUser.HNAME=GlobalVar.hname;
		localUser.IP=GlobalVar.ip;
		localUser.UNAME=GlobalVar.lspro ? username : GlobalVar.uname;
		localUser.DNAME=GlobalVar.dname;
		localUser.GNAME=GlobalVar.gname;
		localUser.STATUS=status.equalsIgnoreCase("Online") ? "" : status;
		localUser.GENDER=GlobalVar.gender;
		localUser.TIME=accessMain.getLocalTime();
		localUser.VERSION=GlobalVar.version;
		localUser.PERSONALMESSAGE=messenger._pref.get("Personal Message","");
		connect_obj.send("p"+localUser+(GlobalVar.lspro ? password+"<D<" : ""));
	}

	public void StopTimer(){
		lServerTimer.stop();
	}

	public void disconnectLinkServer(){
		nop_obj.timer.stop();
		connect_obj.disconnect(false);
	}

	//keep-alive: a no-op (command 0) to the LinkServer now and then
	public class Nop implements ActionListener{
		Timer timer=new Timer(60000,this);

		public void StartTimer(){
			timer.start();
		}

		public void actionPerformed(ActionEvent e){
			if (connect_obj.isConnected())
				connect_obj.send(String.valueOf((char)0));
		}
	}
}
