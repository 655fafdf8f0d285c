/*
 * Signs out of the LinkServer by closing the connection, emptying the shared user list, refreshing
 * the main window and resetting the sign-in button.
 */
package serviceTool;

import editor.SendUserDetail;

import mainPage.MainInterface;

public class LSSignout{
	private MainInterface accessMain;

	public LSSignout(MainInterface accessMain){
		this.accessMain=accessMain;
	}

	public void signoutLSPro(){
		accessMain.getLSObject().disconnectLinkServer();
		SendUserDetail.user_list.clear();
		accessMain.refresh();
		accessMain.btnSignin.setText("Sign in");
	}
}
