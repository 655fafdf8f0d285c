/*
 * A user record; setDate stamps the time it was stored.
 */
package mainPage;

import java.util.Date;

public class UserRecord
{
	public String HNAME = "", IP = "", UNAME = "", DNAME = "", GNAME = "", STATUS = "", GENDER = "", TIME = "", VERSION = "", PERSONALMESSAGE = "", L_UID = "", SERVER = "", MAIL = "", PHONE = "";
	public boolean ADMIN = false;
	public Date DATE;

	public void setDate()
	{
		DATE = new Date();
	}

	//the record as it goes on the wire, fields ended by "<D<"
	public String toString()
	{
		// Writes 13 fields, each ended by "<D<". Field 10 is always empty, which ServerStoreRecord
		// skips, and MAIL, PHONE, SERVER and DATE are not written.
		return HNAME + "<D<" + IP + "<D<" + UNAME + "<D<" + DNAME + "<D<" + GNAME + "<D<" + STATUS + "<D<" + GENDER + "<D<" + TIME + "<D<" + VERSION + "<D<" + ( ADMIN ? "T" : "F" ) + "<D<" + "<D<" + PERSONALMESSAGE + "<D<" + L_UID + "<D<";
	}
}
