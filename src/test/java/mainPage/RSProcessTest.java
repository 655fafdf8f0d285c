package mainPage;

import static org.junit.Assert.*;

import editor.SendUserDetail;

import java.net.Socket;

import javax.swing.JOptionPane;

import org.junit.Test;

import serviceTool.LSProcess;
import serviceTool.RSProcess;

public class RSProcessTest extends ClientTest
{
	@Test
	public void chatSignInSendsOwnRecordAndShowsOwnNode() throws Exception
	{
		assertEquals( "\u000f" + GlobalVar.uname + "<D<", signInChat() );
		GlobalVar.login_obj = new LoginForm( main, false, false );
		new RSProcess( main ).setValue( 15, "C7<D<7<D<Bob<D<Sales<D<User List<D<U<D<key7" );
		assertEquals( "Trial", main.getTitle() );
		assertEquals( "0_7", GlobalVar.rs_obj.remoteKey );
		assertEquals( "key7", GlobalVar.rs_obj.userKey );
		assertNull( GlobalVar.login_obj );
		assertTrue( main.isVisible() );
		assertEquals( "pCHATSERVER<D<K" + GlobalVar.ip + "<D<" + GlobalVar.uname + "<D<Bob<D<Sales<D<<D<" + GlobalVar.gender + "<D<" + main.getLocalTime() + "<D<1.0<D<F<D<<D<", receive() );
		assertEquals( "User List/Online Users\nOnline Users/Bob^0_7\n", tree() );
		assertSame( GlobalVar.rs_obj.user_record, SendUserDetail.user_list.get( "0_7" ) );
	}

	@Test
	public void refusedSignInShowsTheReasonAndAllowsANewOne() throws Exception
	{
		signInChat();
		LoginForm form = GlobalVar.login_obj;
		new RSProcess( main ).setValue( 16, "a" );
		assertEquals( "Authentication Failed!", form.status.getText() );
		assertNull( GlobalVar.rs_obj );
		assertEquals( -1, peer.getInputStream().read() );
		signInChat();
		assertNotNull( GlobalVar.rs_obj );
		new RSProcess( main ).setValue( 16, "Server full" );
		assertEquals( "Server full!", GlobalVar.login_obj.status.getText() );
	}

	@Test
	public void signOutDropsTheChatServerUsers() throws Exception
	{
		signInChat();
		new RSProcess( main ).setValue( 61, record( "pc2", "bob", "Bob", "", "", "M", "0_2" ) );
		Dialog dialog = new Dialog( JOptionPane.OK_OPTION );
		new RSProcess( main ).setValue( 3, "Bye" );
		assertEquals( "Bye", dialog.message() );
		assertNull( GlobalVar.rs_obj );
		assertEquals( "", tree() );
		assertTrue( SendUserDetail.user_list.isEmpty() );
	}

	@Test
	public void presenceStoresShowsAndDropsUsers() throws Exception
	{
		RSProcess rs = new RSProcess( main );
		rs.setValue( 13, record( "pc2", "bob", "Bob", "", "", "M", "0_2" ) + "\n" + record( "pc3", "carol", "Carol", "", "", "F", "0_3" ) );
		rs.setValue( 49, record( "net", "lan", "", "", "", "", "N1" ) );
		rs.setValue( 29, "0_2<D<Away" );
		assertEquals( "Away", ( (UserRecord) SendUserDetail.user_list.get( "0_2" ) ).STATUS );
		assertTrue( tree().contains( "[Networks]/lan@net^N1" ) );
		rs.setValue( 82, "0_2" );
		rs.setValue( 7, "0_3" );
		rs.setValue( 82, "N1" );
		assertEquals( "", tree() );
		assertTrue( SendUserDetail.user_list.isEmpty() );
	}

	@Test
	public void remoteQuitClosesTheLinkServerAndGoesLocal() throws Exception
	{
		connectLinkServer();
		Socket linkServer = peer;
		new RSProcess( main ).setValue( 19, "" );
		assertEquals( -1, linkServer.getInputStream().read() );
		assertTrue( main.getLocalThread().isAlive() );
	}

	@Test
	public void groupUpdateIsAnsweredToTheSenderOnly() throws Exception
	{
		signInChat();
		GlobalVar.rs_obj.remoteKey = "0_7";
		SendUserDetail.GroupNames.add( "Sales" );
		RSProcess rs = new RSProcess( main );
		rs.setValue( 56, "0_7<D<Sales<D<x" );
		rs.setValue( 56, "0_42<D<Other<D<x" );
		rs.setValue( 56, "0_42<D<Sales<D<x" );
		assertEquals( "\u0002K42<D<?Sales<D<0_7<D<x<D<0_42", receive() );
		rs.setValue( 57, "3_42<D<Sales<D<y" );
		assertEquals( "\u0002L3<D<42<D<?Sales<D<0_7<D<y<D<3_42", receive() );
		Dialog dialog = new Dialog( JOptionPane.OK_OPTION );
		rs.setValue( 63, "bob<D<pc2" );
		assertEquals( "User found:\nbob\npc2", dialog.message() );
	}

	@Test
	public void linkServerGroupUpdateIsAnsweredWithItsOwnKey() throws Exception
	{
		connectLinkServer();
		main.getLSObject().Server_Key = "S1";
		SendUserDetail.GroupNames.add( "Sales" );
		new LSProcess( main ).setValue( 57, "S1<D<Sales<D<x" );
		new LSProcess( main ).setValue( 56, "0_42<D<Sales<D<x" );
		assertEquals( "\u0002K42<D<?Sales<D<S1<D<x<D<0_42", receive() );
	}
}
