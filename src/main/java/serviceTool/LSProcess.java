/*
 * Takes numbered commands from the link server, each with a text payload, and passes each one to a
 * handler. Most handlers are inherited from SplitProcess. Most cases add "<D<" to the payload,
 * split it with the inherited Split into a Vector of fields, and copy those into an array for the
 * handler. Cases that carry user lists split on newlines and store each line as a user record,
 * then expand the tree. lgs handles a successful login: it writes session state into the LS
 * object, GlobalVar statics and Setting._pref, then rebuilds the user table, the tree and the
 * photo, and in lspro mode sends further requests. State is shared with the rest of the program
 * through these statics and the SendUserDetail maps.
 */
package serviceTool;

import Filter.lsproFilter;

import editor.SendUserDetail;
import editor.SplitProcess;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import mail.MailPanelDesign;

import mainPage.GlobalVar;
import mainPage.MainInterface;

import offLine.LoadOfflineUsers;
import offLine.OfflineRecord;

import properties.MainProperties;

import settings.Setting;

/**
*This class provide details of various commands sent from LinkServer Server
*/

public class LSProcess extends SplitProcess{
	/**
	 * Main window object; every UI update and the shared LS connection object (getLSObject) are
	 * reached through it.
	 */
	private MainInterface accessMain;
	
	
	public LSProcess(MainInterface accessMain){
		super(accessMain);
		this.accessMain=accessMain;
	}
	//Split and get original commands according to their Id
	public void setValue(int command,String value){
		// Ids with no matching case do nothing except the garbage-collection request after the
		// switch.
		switch (command){

			//appends new group name
			case 1:

				// The "<D<" suffix is added before every Split; because the array is sized to the
				// Vector's size, copyInto fits exactly and field i lands at index i.
				Vector cmd_vec=Split(value+"<D<");
				String cht[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(cht);
				cht(cht);
				break;

			case 2:

				// The finally block has no catch, so if storing the record throws, the tree is
				// still expanded to this record, the exception then leaves setValue, and the gc
				// request is skipped.
				try{
					ServerStoreRecord(value+"<D<","false", true);
				}
				finally{
					accessMain.treeExpand(value+"<D<");
				}
				break;

				//user quit, or signed in from another location
			case 3:
				// A trimmed "S" (any case) means this client's own session was ended, for example
				// by a login elsewhere. Server flags are cleared first; lspro then shows the
				// message, signs out and reopens the login form, while other modes only
				// disconnect.
				if(value.trim().equalsIgnoreCase("S")){
					accessMain.getLSObject().loc_server=false;
					accessMain.getLSObject().connect_obj.flag=0;
					if (GlobalVar.lspro){
						accessMain.ShowAuthenticationError("Signed in from another location!");
						accessMain.setLoginFlag(true);
						LSSignout lssignout=new LSSignout(accessMain);
						lssignout.signoutLSPro();
						accessMain.showLoginForm(accessMain.getLSEncrypt());
					}else{
						accessMain.getLSObject().connect_obj.disconnect(false);
					}
				}
				else{
					// Any other value is a user id that quit; errors from ServerQuitCmd are
					// swallowed, and if it throws, the user_list entry is not removed.
					try{
						ServerQuitCmd(value.trim());
						SendUserDetail.user_list.remove(value.trim());
					}catch(Exception e){}
				}

				break;

			case 4:
				ping(value.trim());
				break;

			case 5:

				//login view case
				try{
					// One record per line; StringTokenizer skips empty lines, and a failure on one
					// line is swallowed so the rest are still stored. Cases 5, 12, 13 and 49
					// differ only in the two flags they pass: false/false, false/true, true/true
					// and true/false.
					StringTokenizer token=new StringTokenizer(value,"\n");
					while(token.hasMoreTokens()){
						try{
							String usr		= token.nextToken().trim()+"<D<";
							ServerStoreRecord(usr,"false", false);
						}
						catch(Exception e){}
					}
				}
				finally{
					accessMain.treeExpand(false);
				}
				break;

				//deletes user details from tree
			case 6:
				// Cases 6 and 7 both hand the raw Vector to cst instead of copying it into an
				// array.
				cmd_vec=Split(value+"<D<");
				cst(cmd_vec);
				break;

				//delete offline user
			case 7:
				cmd_vec=Split(value+"<D<");
				cst(cmd_vec);
				break;

				//displays group name
			case 8:
				// Cases 8 and 9 both call nch, as 10/11 share gen, 54/55 share gch and 56/57 share
				// Remoteggu.
				cmd_vec=Split(value+"<D<");
				String nch[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(nch);
				nch(nch);
				break;

				//displays company name
			case 9:
				cmd_vec=Split(value+"<D<");
				String ncr[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(ncr);
				nch(ncr);
				break;

				//displays general attention to particular user or a group
			case 10:
				cmd_vec=Split(value+"<D<");
				String gen[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gen);
				gen(gen);
				break;

				//displays company general attention
			case 11:
				cmd_vec=Split(value+"<D<");
				String ger[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(ger);
				gen(ger);
				break;

				//display offline users at the time of login
			case 12:
				try{
					StringTokenizer token=new StringTokenizer(value,"\n");
					while(token.hasMoreTokens()){
						try{
							String usr		= token.nextToken().trim()+"<D<";
							ServerStoreRecord(usr,"false", true);
						}
						catch(Exception e){}
					}
				}
				finally{
					accessMain.treeExpand(false);
				}
				break;

				//display online users details
			case 13:
				try{
					StringTokenizer token=new StringTokenizer(value,"\n");
					while(token.hasMoreTokens()){
						try{
							String usr		= token.nextToken().trim()+"<D<";
							ServerStoreRecord(usr,"true", true);
						}
						catch(Exception e){}
					}
				}
				finally{
					accessMain.treeExpand(false);
				}

				break;

			case 15:
				cmd_vec=Split(value+"<D<");
				String lgs[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(lgs);
				lgs(lgs);

				break;

				//close sockets
			case 17:
				csq();
				break;

				//closes link server socket and makes ols server
			case 19:

				lsq(value);

				break;

				//send particular user photo
			case 20:
				cmd_vec=Split(value+"<D<");
				// Only the first field is used, trimmed, and SendPhoto is called with false.
				SendPhoto(cmd_vec.get(0).toString().trim(),false);
				break;

				//receives particular user photo
			case 21:
				cmd_vec=Split(value+"<D<");
				String rphoto[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(rphoto);
				ReceivePhoto(rphoto);
				break;

				//different failure (currently for server full)
			case 23:
				cmd_vec=Split(value+"<D<");
				String vlg[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(vlg);
				vlg(vlg);
				break;

				//copyright info
			case 24:
				cmd_vec=Split(value+"<D<");
				String clg[]=new String[cmd_vec.size()];
				// toArray into an array of exactly the right size fills and returns that same
				// array, so this matches copyInto.
				cmd_vec.toArray(clg);
				clg(clg);

				break;

				//server timed out
			case 26:

				cmd_vec=Split(value+"<D<");
				String timeout[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(timeout);
				serverTimedOut(timeout);

				break;

				//group details
			case 28:
				cmd_vec=Split(value+"<D<");
				String gds[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gds);
				gds(gds);

				break;

			case 29:

				cmd_vec=Split(value+"<D<");
				String syc[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(syc);
				syc(syc, false);

				break;

			case 31:
				//sends current time of the machine
				cmd_vec=Split(value+"<D<");
				String time[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(time);
				// Requires at least two fields; field 1 is the one sent back, and a shorter
				// payload throws out of setValue.
				SendCurrentTime(time[1].trim());

				break;

				//appends and displays each group wise members count
			case 34:
				cmd_vec=Split(value+"<D<");
				String agc[]=new String[cmd_vec.size()];
				cmd_vec.toArray(agc);
				agc(agc);

				break;

				//file local
			case 36:
				fln(value);
				break;

				//file reject
			case 38:
				fla(value.trim());
				break;

				//file sent
			case 39:
				fls(value);
				break;

				//broadcast users who are available on server
			case 45:
				brk(value);
				break;

				//SEND FILE CANCEL REQUEST
			case 47:
				flc(value);
				break;

			case 49:

				try{
					StringTokenizer token=new StringTokenizer(value,"\n");
					while(token.hasMoreTokens()){
						try{
							String usr		= token.nextToken().trim()+"<D<";
							ServerStoreRecord(usr,"true", false);

						}
						catch(Exception e){
						}
					}
				}
				finally{
					accessMain.treeExpand(false);
				}

				break;

			case 50:
				cmd_vec=Split(value+"<D<");
				String sta[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(sta);
				sta(sta);
				break;

				//mail to linkserver user
			case 51:
				cmd_vec=Split(value+"<D<");
				String mlr[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(mlr);
				// Needs at least four fields, which are passed to mlr in the order 2, 3, 0.
				new MailPanelDesign(accessMain).mlr(mlr[2].trim(),mlr[3].trim(),mlr[0].trim());
				break;

				//mail alert
			case 52:
				cmd_vec=Split(value+"<D<");
				String mal[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(mal);
				mal(mal);
				break;

				//Mail From Local User
			case 53:
				cmd_vec=Split(value+"<D<");
				String mlf[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(mlf);
				mlf(mlf);
				break;

			case 54:
				cmd_vec=Split(value+"<D<");
				String gch[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gch);
				gch(gch);
				break;

			case 55:
				cmd_vec=Split(value+"<D<");
				String gcr[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gcr);
				gch(gcr);
				break;

			case 56:
				cmd_vec=Split(value+"<D<");
				String ggu[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(ggu);
				Remoteggu(ggu);
				break;

			case 57:

				cmd_vec=Split(value+"<D<");
				String ggr[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(ggr);
				Remoteggu(ggr);
				break;

			//displays c to c text gct
			case 58:
				cmd_vec=Split(value+"<D<");
				String gct[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gct);
				gct(gct);
				break;

			case 60:
				cmd_vec=Split(value+"<D<");
				String chf[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(chf);
				chf(chf);
				break;

				//display user non-linkserver offline
			case 61:
				try{
					ServerStoreRecord(value+"<D<","true", true);
				}
				finally{
					accessMain.treeExpand(value+"<D<");
				}
				break;

				//displays Global User Searching
			case 63:
				cmd_vec=Split(value+"<D<");
				String gus[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gus);

				new LinkServerGUS(gus,accessMain).GUS();
				break;
			case 64:
				//displays GroupWise Users online giv
				cmd_vec=Split(value+"<D<");
				String giv[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(giv);
				giv(giv);

				break;
			case 78:
				cmd_vec=Split(value+"<D<");
				String buz[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(buz);
				buz(buz);
				break;

			case 82:
				// Like case 3, but "S" only stops the timer and disconnects the link server, and
				// the user id here is used untrimmed.
				if(value.trim().equalsIgnoreCase("S")){
					accessMain.getLSObject().loc_server=false;
					accessMain.getLSObject().StopTimer();
					accessMain.getLSObject().disconnectLinkServer();
				}
				else{
					try{
						ServerQuitCmd(value);
						SendUserDetail.user_list.remove(value);
					}catch(Exception e){}
				}

				break;
			case 83:
				//displays GroupWise Users offline gst
				cmd_vec=Split(value+"<D<");
				String gst[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gst);

				gst(gst);
				break;

			case 84:
				cmd_vec=Split(value+"<D<");
				String mop[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(mop);
				// The dialog appears only when the "Acknowledge" preference is true (default
				// false); field 0 is shown as the open time.
				if (Setting._pref.getBoolean("Acknowledge",false)) {

					JOptionPane.showMessageDialog(accessMain.getMainForm(),
							"Message opened by user at "+mop[0].trim()+" sent by '"+GlobalVar.dname+"'",
							"OMessenger", JOptionPane.INFORMATION_MESSAGE);
				}

				break;

			case 85:
				cmd_vec=Split(value+"<D<");
				String rmd[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(rmd);
				DisplayReminder(rmd);
				break;
			case 87:

				cmd_vec=Split(value+"<D<");
				String rrId[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(rrId);
				sendRegistrationKey(rrId);
				break;

				//if registered sends Id and password for LinkServerPro
			case 88:
				cmd_vec=Split(value+"<D<");
				String reg[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(reg);
				registration(reg);
				break;
			case 95:
				//file send to local users fld
				fld(value);
				break;
			case 96:
				cmd_vec=Split(value+"<D<");
				String gad[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(gad);
				gad(gad);
				break;
			case 97:
				cmd_vec=Split(value+"<D<");
				String grv[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(grv);
				grv(grv);
				break;
			case 113:
				//login failed points
				lfa(value);
				break;
			case 122:
				cmd_vec=Split(value+"<D<");
				String lserver[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(lserver);
				// Only field 1 is used, trimmed.
				LinkServerAdmin(lserver[1].trim());
				break;
			case 125:
				// Sets the second icon value to 1 before redrawing the link server icon.
				accessMain.getLSObject().ico_val2=1;
				accessMain.setLinkServerIcon();
				//remote request accepted
				break;
			// These five ids all pass the unsplit payload to LsproFileReceive.
			case 139:
			case 142:
			case 166:
			case 168:
			case 170:
				//file sent to all
				LsproFileReceive(value);
				break;
			case 145:

				new LoadOfflineUsers(accessMain).lsproOffline(value);
				break;
			case 161:
				cmd_vec=Split(value+"<D<");
				String lfail[]=new String[cmd_vec.size()];
				cmd_vec.copyInto(lfail);
				lsproLogin(lfail);
				break;
			case 167:
				splitToken(value);
				//information
				break;
			case 163:
				//license expired
				registration(value+"<D<");
				break;

		}

		// Requested after every handled or unknown command, but not when a case throws.
		Runtime.getRuntime().gc();
	}


	//LSPRO
	//login success
	private void lgs(String[] split_lgs){


		// Resets the LS timer counters to 0 minutes and 3 seconds, then marks the session
		// established and authenticated before any field is read.
		accessMain.getLSObject().min=0;
		accessMain.getLSObject().sec=3;
		accessMain.getLSObject().psec=3;
		accessMain.getLSObject().establish=true;
		accessMain.getLSObject().connect_obj.authenticate=true;

		accessMain.ShowAuthenticationError("");

		// Field 0 is the key the server assigned; it becomes Server_Key and the local user's L_UID
		// and is the key of this user's user_list entry.
		String str=split_lgs[0].trim();
		accessMain.StopServiceTimer();

		accessMain.setServiceIcon();

		// In lspro mode, the username comes from the "LSUsername" preference when "LSSave" is
		// true, otherwise from the LS object. A one-character command built from code 162 is then
		// packed and sent.
		if (GlobalVar.lspro){
			accessMain.SetBtnSignin();
			accessMain.getLSObject().StopTimer();
			//retrieve username
			boolean savePassword = Setting._pref.getBoolean("LSSave", false);
			String username=null;
			if (savePassword) {
				username = Setting._pref.get("LSUsername", "");
				accessMain.getLSObject().username = username;
			}else{
				username=accessMain.getLSObject().username;}

			accessMain.getLSObject().localUser.UNAME=username;
			GlobalVar.uname=username;

			accessMain.hideLoginForm();
			char c=162;
			String cmd=String.valueOf(c);
			new SendMsg(accessMain).Pack(5,"",cmd,false,true,false);
		}
		//			Set the tray popup menu
		accessMain.setTrayPopup();
		// Fields 4 and 7–9 are optional: each sits in its own try, so a short payload falls back
		// instead of failing. For group (8), empty becomes "Others" and missing uses the "group"
		// preference. An empty display name (7) keeps the previous value.
		try{if (!split_lgs[4].trim().equals("")) {
			GlobalVar.title = split_lgs[4].trim();}
		}catch(Exception e){
		}
		try{
			if (!split_lgs[8].trim().equals("")){
				accessMain.getLSObject().localUser.GNAME=split_lgs[8].trim();
				GlobalVar.gname=split_lgs[8].trim();
			}
			else{
				accessMain.getLSObject().localUser.GNAME="Others";
				GlobalVar.gname="Others";
			}
		}catch(Exception e){
			String groupname= Setting._pref.get("group","Others");
			GlobalVar.gname=groupname;
			accessMain.getLSObject().localUser.GNAME=groupname;
		}
		try {
			if (!split_lgs[7].trim().equals("")) {
				accessMain.getLSObject().localUser.DNAME=split_lgs[7].trim();
				GlobalVar.dname=split_lgs[7].trim();
			}
		}catch(Exception e){ String displayname= Setting._pref.get("display", GlobalVar.uname.trim()+"@"+GlobalVar.hname.trim());
			GlobalVar.dname=displayname;
			accessMain.getLSObject().localUser.DNAME=displayname;
		}
		accessMain.SetPluginName(GlobalVar.dname);
		try{
			if (!split_lgs[9].trim().equals("")){
				accessMain.getLSObject().localUser.GENDER=split_lgs[9].trim();
				GlobalVar.gender=split_lgs[9].trim();}
		}catch(Exception e){String gender= Setting._pref.get("gender","Male").substring(0,1);
			GlobalVar.gender=gender;
			accessMain.getLSObject().localUser.GENDER=gender;
		}


		accessMain.getLSObject().Server_Key=str;
		GlobalVar.SERVER_ID=2;
		accessMain.getLSObject().nop_obj.StartTimer();
		try{
			//clears table entry for online user
			SendUserDetail.user_list.clear();
		}
		catch (Exception e){

		}
		// A non-empty field 5 turns encryption on with field 6 as key. If field 6 is missing,
		// encrypt has already been set true when the exception hits, and the catch resets it to
		// false.
		try{

			if (!split_lgs[5].trim().equals("")){
				accessMain.getLSObject().encrypt=true;
				accessMain.getLSObject().startCrypt=false;
				accessMain.getLSObject().userKey=split_lgs[6].trim();
			}
			else{
				accessMain.getLSObject().encrypt=false;
			}
		}catch(Exception e){
			accessMain.getLSObject().encrypt=false;
		}

		//initialize variables

		GlobalVar.Licencecount=1;
		SendUserDetail.GroupNames.clear();
		// Fields 2 and 3 are parsed without a try, so a missing or non-numeric value aborts the
		// rest of lgs.
		accessMain.getLSObject().ico_val1=Integer.parseInt(split_lgs[2].trim()); //set serverIcon
		accessMain.getLSObject().ico_val2=Integer.parseInt(split_lgs[3].trim()); //set ShutDownIcon

		// Field 1 equal to "1" selects local-server mode: the datagram socket is closed and the
		// local thread is set. Otherwise the local thread is started unless it is already running.
		if(split_lgs[1].trim().equals("1")){
			accessMain.getLSObject().loc_server=true;
			accessMain.setVFlag(0);
			accessMain.closeDatagramSocket();
			SendUserDetail.user_list.clear();
			accessMain.setLocalThread();
		}else{
			accessMain.setVFlag(1);
			Thread t=accessMain.getLocalThread();
			if (t==null || !t.isAlive())
				accessMain.StartLocal();
			accessMain.getLSObject().loc_server=false;
		}
		try{
			accessMain.SetSettingsLSIcon(true);
		}catch(Exception e){
		}

		accessMain.setLinkServerIcon(); //sets LinkServer service and Shutdown Icons
		Setting._pref.put("ServiceIp",accessMain.getLSObject().linkip.trim());
		accessMain.getLSObject().localUser.L_UID=str.trim();
		// The local user is put into user_list and announced, then the next block clears user_list
		// and refreshes; the entry is put back below, once the group name is set.
		if (!accessMain.getLSObject().quit) {
			SendUserDetail.user_list.put(str.trim(), accessMain.getLSObject().localUser);
			new SendUserDetail(accessMain).sendUser(GlobalVar.ip.trim(),"Raga",14110);
		}
		try{
			SendUserDetail.user_list.clear();	 //clears user_list Hashtable if contain any
			accessMain.refresh();

			// In lspro mode the offline table is emptied and requested again with
			// "displayName^serverKey". Otherwise, visible stored offline records are added under
			// "[Offline Users]".
			if (GlobalVar.lspro){
				SendUserDetail.OffLineHash.clear();
				//request offline user
				String luser=GlobalVar.dname+"^"+accessMain.getLSObject().Server_Key.trim();
				new LoadOfflineUsers(luser, accessMain);
			}else{

				HashMap offHash=SendUserDetail.OffLineHash;
				if (!offHash.isEmpty()){
					DefaultMutableTreeNode offline= new DefaultMutableTreeNode("[Offline Users]");
					Iterator offEnum=offHash.keySet().iterator();
					DefaultMutableTreeNode offchild=null;
					while (offEnum.hasNext()){
						try{
							OfflineRecord rec=(OfflineRecord)offHash.get(offEnum.next().toString().trim());
							if (rec.VISIBLE){
								// Label is the display part, then "^S#", then the id. For example,
								// UNAME "ann", HNAME "pc1", DNAME "" gives "ann@pc1^S#ann@pc1",
								// while DNAME "Ann" gives "Ann^S#ann@pc1".
								if (rec.DNAME.equals("")){
									if (rec.HNAME.equals(""))
										offchild= new DefaultMutableTreeNode(rec.UNAME+"^S#"+rec.UNAME);
									else
										offchild= new DefaultMutableTreeNode(rec.UNAME+"@"+rec.HNAME+"^S#"+rec.UNAME+"@"+rec.HNAME);
								}else{
									if (rec.HNAME.equals(""))
										offchild= new DefaultMutableTreeNode(rec.DNAME+"^S#"+rec.UNAME);
									else
										offchild= new DefaultMutableTreeNode(rec.DNAME+"^S#"+rec.UNAME+"@"+rec.HNAME);
								}
								accessMain.Tree_Sort(offline,offchild);
							}
						}catch (Exception e){e.printStackTrace();}
					}
				}
			}
			//removes from offline
			accessMain.removeOffLine(GlobalVar.uname+"@"+GlobalVar.hname);
			String group_name="";
			//if no group name is set, the user goes under Others
			if (accessMain.getLSObject().localUser.GNAME.equals(""))
				group_name = "Others";
			else
				group_name = accessMain.getLSObject().localUser.GNAME;

			//sets GroupName into Hashtable of User
			new SendUserDetail(accessMain).setGroupName(group_name);
			// Fields 16 and 17 (mail, phone) are optional and left unchanged when missing.
			try {
				accessMain.getLSObject().localUser.MAIL=split_lgs[16].trim();
			}catch (Exception e){}
			try {
				accessMain.getLSObject().localUser.PHONE=split_lgs[17].trim();
			}catch(Exception e){}
			SendUserDetail.user_list.put(str.trim(), accessMain.getLSObject().localUser);
			String display_name=accessMain.getLSObject().localUser.DNAME;
			//gives Display name and its Id,
			DefaultMutableTreeNode child=new DefaultMutableTreeNode( display_name+"^"+str.trim());
			// The parent node depends on GlobalVar.sort: 1 uses the group name, 2 uses gender ("M"
			// gives MALE, anything else FEMALE), any other value uses "Online Users".
			if(GlobalVar.sort==1){   // Group Tree
				DefaultMutableTreeNode parent=new DefaultMutableTreeNode(group_name);
				accessMain.Tree_Sort(parent,child);
			}
			else if(GlobalVar.sort==2){  //Gender Tree
				DefaultMutableTreeNode parent;
				if (accessMain.getLSObject().localUser.GENDER.trim().equalsIgnoreCase("M"))
					parent=new DefaultMutableTreeNode("MALE");
				else
					parent = new DefaultMutableTreeNode("FEMALE");
				accessMain.Tree_Sort(parent,child);
			}
			else{  // Online Tree
				DefaultMutableTreeNode parent = new DefaultMutableTreeNode("Online Users");
				accessMain.Tree_Sort(parent,child);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Runs even if building the tree failed, so the tree is always expanded.
			accessMain.treeExpand(false);
		}
		String photo="";
		try{
			// Field 10 is the photo file name. An empty or missing name only refreshes the shown
			// photo.
			photo=split_lgs[10].trim();
			if (!photo.equals("")){
				String _photo= Setting._pref.get("Photo","");
				// For a new name, the old saved file is deleted only if it lies inside the folder.
				// The new photo is requested and saved to preferences only when its file is absent
				// from that folder.
				if (!photo.equalsIgnoreCase(_photo)){
					try { // Path of receive photo
						String path="";
						String osname = System.getProperty("os.name");
						// Windows puts the folder under My Documents in the user's home; other
						// systems put it directly under home.
						if (osname.trim().startsWith("Windows")) {
							path = System.getProperty("user.home")+File.separator +"My Documents"+File.separator+"OMessenger";
						} else {
							path = System.getProperty("user.home")+File.separator +"OMessenger";
						}
						File _file=null;
						if (!_photo.equals("")){
							_file=new File(path+File.separator+_photo);
							if (isInFolder(path,_file))
								_file.delete();
						}
						File file=new File(path+File.separator+photo);
						if (isInFolder(path,file) && !file.exists()) {
							Setting._pref.put("Photo",photo);
							new SendMsg(accessMain).Pack(5,"","¬",false,true,false);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				else{
					String path="";
					String osname = System.getProperty("os.name");
					if (osname.trim().startsWith("Windows")) {
						path = System.getProperty("user.home")+File.separator +"My Documents"+File.separator+"OMessenger";
					} else {
						path = System.getProperty("user.home")+File.separator +"OMessenger";
					}
					File file=new File(path+File.separator+photo);
					// Same name as saved: request the photo again if the file is gone, otherwise
					// just redisplay it.
					if (!file.exists()) {
						Setting._pref.put("Photo",photo);
						new SendMsg(accessMain).Pack(5,"","¬",false,true,false);
					}
					else
						accessMain.SetUserPhoto();//refresh
				}
			}
			else accessMain.SetUserPhoto();

		}catch(Exception e){}

		if (GlobalVar.lspro){
			// In lspro mode a one-character list request is sent before the remaining fields are
			// read.
			String plist=String.valueOf('\u008a');
			new SendMsg(accessMain).Pack(5,"",plist,false,true,false);

			try {

				// Field 12 is stored as the idle preference and enables idle handling; if it is
				// missing or not a number, isIdleSet is false and the stored preference is left as
				// it was.
				int idleMin = Integer.parseInt(split_lgs[12].trim());
				accessMain.getLSObject().isIdleSet=true;
				Setting._pref.putBoolean("OMIdle",true);
				Setting._pref.putInt("OMIdle_sec",idleMin);
			}catch (Exception e){
				accessMain.getLSObject().isIdleSet=false;}

			try {
				int c=Integer.parseInt(split_lgs[13].trim());

				// Only a field 13 value of 1 sets changePwd; other or missing values leave it
				// unchanged.
				if (c==1){
					GlobalVar.changePwd=true;
				}
			}catch (Exception e){
			}
			// Field 14 is read without a try, so a missing field throws out of lgs here. Field 15
			// is a comma list that replaces the filter's group set; for example "A, B" stores "A"
			// and "B".
			lsproFilter.type=split_lgs[14].trim();

			lsproFilter.group.clear();
			StringTokenizer token=new StringTokenizer(split_lgs[15].trim(),",");
			while (token.hasMoreTokens()){
				String val=token.nextToken().trim();
				lsproFilter.group.add(val);
			}
		}
		try {
			// Blocks the calling thread for three seconds before the properties refresh.
			Thread.sleep(3000);
		}catch(Exception e){}
		
		new MainProperties(accessMain).RefreshFun(true);
	}

	/**
	 * Canonical paths resolve "." and ".." and links before comparing. The separator added to the
	 * base means "/h/app2/x" does not match the folder "/h/app"; getCanonicalPath can throw
	 * IOException, which the caller must handle.
	 */
	public static boolean isInFolder(String folder, File file) throws IOException {
		String base = new File(folder).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

}
