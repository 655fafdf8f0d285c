/*
 * Routes numbered commands from the remote chat server to handlers, most of them inherited from
 * SplitProcess. setValue switches on the command number. Most cases split the payload on "<D<"
 * into a field array for a handler, while a few parse newline- or caret-separated text directly.
 * lgs finishes a sign-in: it updates the shared connection object GlobalVar.rs_obj, builds and
 * announces the local user record, redraws offline users, applies the encryption mode and adds the
 * user through insertNode. State is shared through static fields of GlobalVar, Setting and
 * SendUserDetail, such as user_list and OffLineHash.
 */
package serviceTool;

import editor.SendUserDetail;
import editor.SplitProcess;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import mail.MailPanelDesign;

import mainPage.GlobalVar;
import mainPage.MainInterface;
import mainPage.UserRecord;
import mainPage.messenger;

import offLine.OfflineRecord;

import settings.GroupUser;
import settings.Setting;

public class RSProcess extends SplitProcess {

    /**
     * Kept alongside the reference given to super so the handlers below can call the main window
     * directly.
     */
    private MainInterface accessMain;

    public RSProcess(MainInterface accessMain) {
        super(accessMain);
        this.accessMain = accessMain;
    }

    /**
     * command picks the handler and value is the raw payload; command numbers not listed match no
     * case and are ignored. Most cases append "<D<" to value before Split, so the last field also
     * ends with a delimiter, and then copy the Vector into an array of the same size.
     */
    public void setValue(int command, String value) {
        Vector cmd_vec;
        StringTokenizer token;
        switch (command) {
            case 1:
                //chat history
                cmd_vec = Split(value + "<D<");
                String[] cht = new String[cmd_vec.size()];
                cmd_vec.copyInto(cht);
                cht(cht);
                break;
            case 3:
                //sign out
                accessMain.Signout(true, value.trim());
                break;

            case 7:
                //selected client sign in
                cmd_vec = Split(value + "<D<");
                cst(cmd_vec);
                break;
            case 9:
                //network chat history
                cmd_vec = Split(value + "<D<");
                String[] ncr = new String[cmd_vec.size()];
                cmd_vec.copyInto(ncr);
                nch(ncr);
                break;
            case 11:
                //group chat history
                cmd_vec = Split(value + "<D<");
                String[] ger = new String[cmd_vec.size()];
                cmd_vec.copyInto(ger);
                gen(ger);
                break;
            case 13:
                //signed in client list
                try {
                    String usr = "";
                    // Each newline-separated line is one user record and gets its own trailing
                    // delimiter. An exception on one line is swallowed so the rest still load, and
                    // the finally block re-expands the tree even if tokenizing fails.
                    token = new StringTokenizer(value, "\n");
                    while (token.hasMoreTokens()) {
                        try {
                            usr = token.nextToken().trim() + "<D<";
                            // The third argument true marks user records; case 49 passes false for
                            // network records.
                            ServerStoreRecord(usr, "true", true); //for user
                        } catch (Exception e) {
                        }
                    }
                } finally {
                    accessMain.treeExpand(false);
                }
                break;
            case 15:
                //signed in to the chat server
                cmd_vec = Split(value + "<D<");
                String[] lgs = new String[cmd_vec.size()];
                cmd_vec.copyInto(lgs);
                lgs(lgs);
                break;
            case 16:
                //Authentication failes
                GlobalVar.SERVER_ID = 1;
                accessMain.SetUserDetailEditable(true);
                if (GlobalVar.login_obj != null) {
                    // The code letters A, S and L map to fixed messages; any other payload is
                    // shown as is with "!" appended, e.g. "Expired" becomes "Expired!".
                    if (value.equalsIgnoreCase("A")) {
                        GlobalVar.login_obj.setStatus("Authentication Failed!");
                    } else if (value.equalsIgnoreCase("S")) {
                        GlobalVar.login_obj.setStatus("Signed in from another location!");
                    } else if (value.equalsIgnoreCase("L")) {
                        GlobalVar.login_obj.setStatus("Account Locked!");
                    } else {
                        GlobalVar.login_obj.setStatus(value + "!");
                    }
                    try {
                        // setflag is cleared before the main form is hidden; errors while hiding
                        // are ignored.
                        Setting.setflag = 0;
                        accessMain.HideMainForm();
                    } catch (Exception connect) {
                    }
                }
                // The connection timer is switched off before disconnecting, then the shared
                // object is dropped, so code that reads GlobalVar.rs_obj needs a new object before
                // it runs again.
                GlobalVar.rs_obj.connect_obj.timerFlag = false;
                GlobalVar.rs_obj.disconnect();
                GlobalVar.rs_obj = null;
                break;
            case 19:
                //Remote link from Remote Server
                RemoteLSQ(value);
                break;
            case 20:
                //Send Photo
                cmd_vec = Split(value + "<D<");
                // Only the first field, trimmed, is used.
                SendPhoto(cmd_vec.get(0).toString().trim(), false);
                break;
            case 21:
                //Received Photo from Server
                cmd_vec = Split(value + "<D<");
                String[] rphoto = new String[cmd_vec.size()];
                cmd_vec.copyInto(rphoto);
                ReceivePhoto(rphoto);
                break;
            case 23:
                //voice lite
                cmd_vec = Split(value + "<D<");
                String[] vlg = new String[cmd_vec.size()];
                cmd_vec.copyInto(vlg);
                vlg(vlg);
                break;
            case 24:
                //crimson lite
                cmd_vec = Split(value + "<D<");
                String[] clg = new String[cmd_vec.size()];
                cmd_vec.toArray(clg);
                clg(clg);
                break;
            case 26:
                //Image lite
                cmd_vec = Split(value + "<D<");
                String[] timeout = new String[cmd_vec.size()];
                cmd_vec.copyInto(timeout);
                serverTimedOut(timeout);
                break;
            case 28:
                //Signed in from another location
                cmd_vec = Split(value + "<D<");
                String[] gds = new String[cmd_vec.size()];
                cmd_vec.copyInto(gds);
                gds(gds);
                break;
            case 29:
                //User status
                cmd_vec = Split(value + "<D<");
                String[] syc = new String[cmd_vec.size()];
                cmd_vec.copyInto(syc);
                syc(syc, true);
                break;
            case 31:
                //Force Time 
                cmd_vec = Split(value + "<D<");
                String[] time = new String[cmd_vec.size()];
                cmd_vec.copyInto(time);
                // Only the second field is used, so the payload needs at least two fields; with
                // fewer, the array access throws and nothing here catches it.
                SendCurrentTime(time[1].trim());
                break;
            case 34:
                //Send Buzzz
                cmd_vec = Split(value + "<D<");
                String[] agc = new String[cmd_vec.size()];
                cmd_vec.toArray(agc);
                agc(agc);
                break;
            case 36:
                //File Local New Connection 
                fln(value);
                break;
            case 38:  //Acknowledgement received from client
                fla(value);
                break;
            case 39:
                //File List Tranferring 
                fls(value);
                break;
            case 43:
                //File Abort 
                try {
                    // The abort is looked up in FileSend.obj by the raw payload as key; an unknown
                    // key or a failed cast is swallowed, so aborting an unknown transfer does
                    // nothing.
                    FileReceive obj = (FileReceive) FileSend.obj.get(value);
                    obj.BRK();
                } catch (Exception fc) {
                }
                break;
            case 45:
                //File Local Connection
                brk(value);
                break;
            case 47://FLC
                try {
                    // Payload is "uid^fkey", e.g. "5^abc" gives uid "5" and key "abc"; the
                    // MultipleFileSend stored under the key gets FLC("5"). A missing token or key
                    // is swallowed.
                    StringTokenizer vid = new StringTokenizer(value.trim(), "^");
                    String uid = vid.nextToken().trim();
                    String fkey = vid.nextToken().trim();
                    MultipleFileSend obj = (MultipleFileSend) FileSend.obj.get(fkey);
                    obj.FLC(uid);
                } catch (Exception f) {
                }
                break;
            case 49:
                //Networks
                try {
                    String usr = "";
                    token = new StringTokenizer(value, "\n");
                    while (token.hasMoreTokens()) {
                        try {
                            usr = token.nextToken().trim() + "<D<";
                            // false marks these lines as network records rather than users; the
                            // per-line and finally handling matches case 13.
                            ServerStoreRecord(usr, "true", false); //for network
                        } catch (Exception e) {
                        }
                    }
                } finally {
                    accessMain.treeExpand(false);
                }
                break;
            case 50:
                //Status
                cmd_vec = Split(value + "<D<");
                String[] sta = new String[cmd_vec.size()];
                cmd_vec.copyInto(sta);
                sta(sta);
                break;
            case 51:
                //Mail Read Request 
                cmd_vec = Split(value + "<D<");
                String[] mlr = new String[cmd_vec.size()];
                cmd_vec.copyInto(mlr);
                // A new MailPanelDesign is built for each request and receives fields 2, 3 and 0,
                // in that order.
                new MailPanelDesign(accessMain).mlr(mlr[2].trim(), mlr[3].trim(), mlr[0].trim());
                break;
            case 52:
                //Mail Account List
                cmd_vec = Split(value + "<D<");
                String[] mal = new String[cmd_vec.size()];
                cmd_vec.copyInto(mal);
                mal(mal);
                break;
            case 53:
                //Mail Listing
                cmd_vec = Split(value + "<D<");
                String[] mlf = new String[cmd_vec.size()];
                cmd_vec.copyInto(mlf);
                mlf(mlf);
                break;
            case 55:
                //group chat history
                cmd_vec = Split(value + "<D<");
                String[] gcr = new String[cmd_vec.size()];
                cmd_vec.copyInto(gcr);
                gch(gcr);
                break;
            case 56:
                //Group Updation
                cmd_vec = Split(value + "<D<");
                String[] ggu = new String[cmd_vec.size()];
                cmd_vec.copyInto(ggu);
                ggu(ggu);
                break;
            case 57:
                //group Role 
                cmd_vec = Split(value + "<D<");
                String[] ggr = new String[cmd_vec.size()];
                cmd_vec.copyInto(ggr);
                // Group role updates use the same ggu handler as case 56.
                ggu(ggr);
                break;
            case 58:
                //Group create with separator
                cmd_vec = Split(value + "<D<");
                String[] gct = new String[cmd_vec.size()];
                cmd_vec.copyInto(gct);
                gct(gct);
                break;
            case 60:
                //chat history from folder
                cmd_vec = Split(value + "<D<");
                String[] chf = new String[cmd_vec.size()];
                cmd_vec.copyInto(chf);
                chf(chf);
                break;
            case 61:
                //single client record
                try {
                    // A single record needs no splitting; only the trailing delimiter is appended.
                    ServerStoreRecord(value + "<D<", "true", true); //for user
                } finally {
                    accessMain.treeExpand(false);
                }
                break;
            case 63:
                //GUS connected with Service Tool
                cmd_vec = Split(value + "<D<");
                String[] gus = new String[cmd_vec.size()];
                cmd_vec.copyInto(gus);
                // A new LinkServerGUS is built from the fields on each command, and its GUS method
                // runs at once.
                new LinkServerGUS(gus, accessMain).GUS();
                break;
            case 64:
                //GIV
                cmd_vec = Split(value + "<D<");
                String[] giv = new String[cmd_vec.size()];
                cmd_vec.copyInto(giv);
                giv(giv);
                break;
            case 78:
                //Buzz
                cmd_vec = Split(value + "<D<");
                String[] buz = new String[cmd_vec.size()];
                cmd_vec.copyInto(buz);
                buz(buz);
                break;
            case 82:
                //Signed out
                try {
                    // The user list entry is removed using the untrimmed payload as key, after
                    // ServerQuitCmd has handled it.
                    ServerQuitCmd(value);
                    SendUserDetail.user_list.remove(value);
                } catch (Exception e) {
                }
                break;
            case 83:
                //GST
                cmd_vec = Split(value + "<D<");
                String[] gst = new String[cmd_vec.size()];
                cmd_vec.copyInto(gst);
                gst(gst);
                break;
            case 84:
                //MOP
                cmd_vec = Split(value + "<D<");
                String[] mop = new String[cmd_vec.size()];
                cmd_vec.copyInto(mop);
                // The notice is shown only when the Acknowledge preference is true, and it is
                // false by default; field 0 supplies the time.
                if (Setting._pref.getBoolean("Acknowledge", false)) {
                    JOptionPane.showMessageDialog(accessMain.getMainForm(), "Message opened by user at " + mop[0].trim() + " sent by '" + GlobalVar.dname + "'", "OMessenger", JOptionPane.INFORMATION_MESSAGE);
                }
                break;
            case 85:
                //REminder
                cmd_vec = Split(value + "<D<");
                String[] rmd = new String[cmd_vec.size()];
                cmd_vec.copyInto(rmd);
                DisplayReminder(rmd);
                break;
            case 87:
                //Send Registration Id
                cmd_vec = Split(value + "<D<");
                String[] rrId = new String[cmd_vec.size()];
                cmd_vec.copyInto(rrId);
                sendRegistrationKey(rrId);

                break;
            case 88:
                //Registration
                cmd_vec = Split(value + "<D<");
                String[] reg = new String[cmd_vec.size()];
                cmd_vec.copyInto(reg);
                registration(reg);

                break;
            case 95:
                //file selected client sign in
                fld(value);
                break;
            case 96:
                //Group all for GAD
                cmd_vec = Split(value + "<D<");
                String[] gad = new String[cmd_vec.size()];
                cmd_vec.copyInto(gad);
                gad(gad);
                break;
            case 97:
                //Group role picker 
                cmd_vec = Split(value + "<D<");
                String[] grv = new String[cmd_vec.size()];
                cmd_vec.copyInto(grv);
                grv(grv);
                break;
            case 122:
                //server ip
                cmd_vec = Split(value + "<D<");
                String[] lserver = new String[cmd_vec.size()];
                cmd_vec.copyInto(lserver);
                // The second field, trimmed, is stored as the ServiceIp preference.
                Setting._pref.put("ServiceIp", lserver[1].trim());
        }
    }

    /**
     * Sends a group update on to the user whose id is in field 0. Nothing happens if that id
     * equals our own remoteKey or if the group in field 1 does not exist locally. The id has the
     * form "prefix_rest": prefix "0" sends through Pack to "K"+rest, e.g. "0_12" goes to "K12",
     * while "3_12" goes through PackWithLS to "L3" with "12". The message is '?' followed by the
     * group, our key, field 2 and the original id, joined by "<D<". Any exception, including a
     * null rs_obj, is swallowed.
     */
    @Override
    public void ggu(String[] split_ggr) {
        try {
            if (!split_ggr[0].trim().equalsIgnoreCase(GlobalVar.rs_obj.remoteKey.trim())) {
                if (new GroupUser(accessMain).isGroupExist(split_ggr[1].trim())) {
                    String[] l_uid = split_ggr[0].trim().split("_");
                    String gus = '?' + split_ggr[1].trim() + "<D<" + GlobalVar.rs_obj.remoteKey.trim() + "<D<" + split_ggr[2].trim() + "<D<" + split_ggr[0].trim();
                    if (l_uid[0].trim().equals("0")) {
                        new SendMsg(accessMain).Pack(2, "K" + l_uid[1].trim(), gus, true, true, false);
                    } else {
                        new SendMsg(accessMain).PackWithLS(2, "L" + l_uid[0].trim(), l_uid[1].trim(), gus, true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fields used: 0 cid, 1 id for the remote key, 2 display name, 3 group name, 4 title, 5
     * encryption mode, 6 user key. cs_connect is set first, and the local server timer is stopped,
     * with errors ignored.
     */
    void lgs(String[] split_lgs) {
        GlobalVar.rs_obj.cs_connect = true;
        try {
            accessMain.getLSObject().lServerTimer.stop();
        } catch (Exception e) {
        }
        try {
            // An empty title leaves the current title and user object as they are; the title "User
            // List" is displayed as "Trial".
            if (!split_lgs[4].trim().equals("")) {
                GlobalVar.title = split_lgs[4].trim();
                if (GlobalVar.title.equalsIgnoreCase("User List")) {
                    accessMain.SetPluginTitle("Trial");
                } else {
                    accessMain.SetPluginTitle(GlobalVar.title);
                }
                accessMain.SetUserObject();
            }
        } catch (Exception e) {
        }
        try {
            accessMain.SetNetworkStatus(new ImageIcon(getClass().getResource("/Image/Service/cserver_connect.gif")));
        } catch (Exception connect) {
        }
        accessMain.setRemoteServerIcon();
        try {
            // The user list is cleared so that only records received after this sign-in remain.
            SendUserDetail.user_list.clear();
        } catch (Exception e) {
        }
        if (GlobalVar.login_obj != null) {
            GlobalVar.login_obj.setVisible(false);
            GlobalVar.login_obj = null;
        }
        accessMain.setVFlag(0);
        accessMain.closeDatagramSocket();
        // The datagram socket is closed first, and then "TER" is sent to our own address on port
        // 14110.
        new SendUserDetail(accessMain).sendUser(GlobalVar.ip.trim(), "TER", 14110);
        accessMain.SetFormVisible(true);
        // The remote key is "0_" plus field 1, e.g. "42" gives "0_42". L_UID below is set to the
        // same value, and ggu compares incoming ids against it.
        GlobalVar.rs_obj.remoteKey = "0_" + split_lgs[1].trim();
        GlobalVar.rs_obj.min = 0;
        GlobalVar.rs_obj.sec = 3;
        GlobalVar.rs_obj.psec = 3;
        // Reset to 1 here; the insertNode call at the end raises it again.
        GlobalVar.Licencecount = 1;
        GlobalVar.rs_obj.cid = split_lgs[0].trim();
        GlobalVar.dname = split_lgs[2].trim();
        accessMain.SetPluginName(split_lgs[2].trim());
        GlobalVar.gname = split_lgs[3].trim();
        accessMain.SetUserDetailEditable(false);
        String personalMsg = messenger._pref.get("Personal Message", "");
        String status = GlobalVar.custom_obj.statusValue;
        String statusmsg = "";
        // "Online" is sent as an empty status message; any other status is sent trimmed.
        if (status.trim().equalsIgnoreCase("Online")) {
            statusmsg = "";
        } else {
            statusmsg = status.trim();
        }
        // Only the part before the first "@" becomes the user name; a name with no "@" is used
        // whole.
        String[] mid = GlobalVar.rs_obj.user_name.split("@");
        // Announcement: "p" followed by CHATSERVER, "K"+ip, user name, display name, group,
        // status, gender, local time, version, "F", an empty field and the personal message, all
        // joined by "<D<". The record fields set below mirror these values.
        String rud = "pCHATSERVER<D<K" + GlobalVar.ip + "<D<" + mid[0] + "<D<" + GlobalVar.dname + "<D<" + GlobalVar.gname + "<D<" + statusmsg + "<D<" + GlobalVar.gender + "<D<" + accessMain.getLocalTime() + "<D<" + GlobalVar.version + "<D<" + "F" + "<D<" + "<D<" + personalMsg;
        GlobalVar.rs_obj.user_record.HNAME = "CHATSERVER";
        GlobalVar.rs_obj.user_record.IP = "K" + GlobalVar.ip;
        GlobalVar.rs_obj.user_record.UNAME = mid[0];
        GlobalVar.rs_obj.user_record.DNAME = GlobalVar.dname;
        GlobalVar.rs_obj.user_record.GNAME = GlobalVar.gname;
        GlobalVar.rs_obj.user_record.STATUS = statusmsg;
        GlobalVar.rs_obj.user_record.GENDER = GlobalVar.gender;
        try {
            // Local time is read as "hour:minute", e.g. "14:05" gives 14 and 5, then formatted as
            // a SHORT time in the default locale, such as "2:05 PM". Only the time part is used,
            // so the zero date is irrelevant; if parsing fails, TIME is left unchanged.
            StringTokenizer token = new StringTokenizer(accessMain.getLocalTime(), ":");
            int hour = Integer.parseInt(token.nextToken().trim());
            int min = Integer.parseInt(token.nextToken().trim());
            GregorianCalendar gc = new GregorianCalendar();
            gc.set(0, 0, 0, hour, min, 0);
            Date d = gc.getTime();
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            String t = df.format(d);
            GlobalVar.rs_obj.user_record.TIME = t;
        } catch (Exception e) {
        }
        GlobalVar.rs_obj.user_record.VERSION = GlobalVar.version;
        GlobalVar.rs_obj.user_record.ADMIN = false;
        GlobalVar.rs_obj.user_record.PERSONALMESSAGE = personalMsg;
        GlobalVar.rs_obj.user_record.L_UID = "0_" + split_lgs[1].trim();
        GlobalVar.rs_obj.user_record.SERVER = "true";
        GlobalVar.rs_obj.user_record.setDate();
        // The announcement goes out with command 5 and an empty target.
        new SendMsg(accessMain).Pack(5, "", rud, true, false, true);
        // Our own entry is removed so we are not listed among offline users.
        SendUserDetail.OffLineHash.remove(mid[0] + "@CHATSERVER");
        try {
            accessMain.refresh();
            HashMap offHash = SendUserDetail.OffLineHash;
            // Each visible offline record becomes a node "label^S#id", where id is UNAME, or
            // UNAME@HNAME when a host is set, and label is DNAME unless it is empty. For example,
            // DNAME "", HNAME "pc1" and UNAME "bob" give "bob@pc1^S#bob@pc1". A bad record is
            // skipped.
            if (!offHash.isEmpty()) {
                OfflineRecord rec = null;
                DefaultMutableTreeNode offline = new DefaultMutableTreeNode("[Offline Users]");
                Iterator offEnum = offHash.keySet().iterator();
                DefaultMutableTreeNode offchild = null;
                while (offEnum.hasNext()) {
                    try {
                        rec = (OfflineRecord) offHash.get(offEnum.next().toString().trim());
                        if (rec.VISIBLE) {
                            if (rec.DNAME.equals("")) {
                                if (rec.HNAME.equals("")) {
                                    offchild = new DefaultMutableTreeNode(rec.UNAME + "^S#" + rec.UNAME);
                                } else {
                                    offchild = new DefaultMutableTreeNode(rec.UNAME + "@" + rec.HNAME + "^S#" + rec.UNAME + "@" + rec.HNAME);
                                }
                            } else {
                                if (rec.HNAME.equals("")) {
                                    offchild = new DefaultMutableTreeNode(rec.DNAME + "^S#" + rec.UNAME);
                                } else {
                                    offchild = new DefaultMutableTreeNode(rec.DNAME + "^S#" + rec.UNAME + "@" + rec.HNAME);
                                }
                            }
                            accessMain.Tree_Sort(offline, offchild);
                        }
                    } catch (Exception off) {
                    }
                }
            }
        } catch (Exception off) {
        }
        // A missing field 5 leaves the mode empty, which turns encryption off. "S" uses a fixed
        // key and "U" takes the key from field 6. "C" requires encrypt to be set already;
        // otherwise a dialog appears and Signout runs, but this method still goes on to
        // insertNode. Any other letter changes nothing.
        String encrypt_mode = "";
        try {
            encrypt_mode = split_lgs[5].trim();
        } catch (Exception ec) {
        }
        if (encrypt_mode.equalsIgnoreCase("S")) {
            GlobalVar.rs_obj.userKey = "<SHARED_KEY>";
        } else if (encrypt_mode.equalsIgnoreCase("U")) {
            GlobalVar.rs_obj.userKey = split_lgs[6].trim();
        } else if (encrypt_mode.equalsIgnoreCase("C")) {
            if (!GlobalVar.rs_obj.encrypt) {
                JOptionPane.showMessageDialog(null, "Need Encryption", "OMessenger", JOptionPane.INFORMATION_MESSAGE);
                accessMain.Signout(true, "");
            }
        } else if (encrypt_mode.equalsIgnoreCase("")) {
            GlobalVar.rs_obj.encrypt = false;
        }
        // Our own node is inserted, and the record is then stored under the remote key before the
        // tree renderer is refreshed.
        insertNode(GlobalVar.rs_obj.user_record, GlobalVar.rs_obj.remoteKey.trim());
        SendUserDetail.user_list.put(GlobalVar.rs_obj.remoteKey, GlobalVar.rs_obj.user_record);
        accessMain.treeRenderer(false);
    }

    /**
     * Adds a user node labelled "name^key" to the contact tree. An empty group is filed as
     * "Others". An empty DNAME is replaced by UNAME@HNAME, and the changed record is stored again
     * under key. GlobalVar.sort selects the parent label: 1 uses the group, 2 uses "MALE" when
     * GENDER is "M" and "FEMALE" for anything else, and any other value uses "Online Users".
     * Tree_Sort receives a new parent node with that label together with the child. Failures are
     * swallowed, the tree is expanded in finally, and Licencecount is incremented after the try
     * even when the insertion failed.
     */
    public void insertNode(UserRecord user_obj, String key) {

        try {
            String group_name = "";
            if (user_obj.GNAME.equals("")) {
                group_name = "Others";
            } else {
                group_name = user_obj.GNAME;
            }
            new SendUserDetail(accessMain).setGroupName(group_name);
            DefaultMutableTreeNode child = null;
            String display_name = user_obj.DNAME;
            if (display_name.equals("")) {
                String displayname = user_obj.UNAME + "@" + user_obj.HNAME;
                user_obj.DNAME = displayname;
                SendUserDetail.user_list.put(key, user_obj);
                child = new DefaultMutableTreeNode(displayname + "^" + key);
            } else {
                child = new DefaultMutableTreeNode(display_name + "^" + key);
            }
            if (GlobalVar.sort == 1) {
                DefaultMutableTreeNode parent = new DefaultMutableTreeNode(group_name);
                accessMain.Tree_Sort(parent, child);
            } else if (GlobalVar.sort == 2) {
                DefaultMutableTreeNode parent = null;
                if (user_obj.GENDER.trim().equalsIgnoreCase("M")) {
                    parent = new DefaultMutableTreeNode("MALE");
                } else {
                    parent = new DefaultMutableTreeNode("FEMALE");
                }
                accessMain.Tree_Sort(parent, child);
            } else {
                DefaultMutableTreeNode parent = new DefaultMutableTreeNode("Online Users");
                accessMain.Tree_Sort(parent, child);
            }

        } catch (Exception insert) {
        } finally {
            accessMain.treeExpand(false);
        }
        GlobalVar.Licencecount++;
    }
}
