/*
 * Drives LSProcess directly: each test calls setValue with a command number and value, then checks
 * the user tree, SendUserDetail's maps, the preferences and GlobalVar. Tests that expect a reply
 * connect first, so peer can read what the client writes back.
 */
package serviceTool;

import static org.junit.Assert.*;

import editor.SendUserDetail;

import java.io.File;

import javax.sound.sampled.AudioSystem;

import mainPage.ClientTest;
import mainPage.GlobalVar;
import mainPage.UserRecord;

import org.junit.Test;

import settings.Setting;

import Filter.lsproFilter;

public class LSProcessTest extends ClientTest
{
	@Test
	public void startSendsOwnRecordToTheLinkServer() throws Exception
	{
		String signin = connectLinkServer();
		assertTrue( signin.startsWith( "p" + GlobalVar.hname + "<D<" + GlobalVar.ip + "<D<" + GlobalVar.uname + "<D<" + GlobalVar.dname + "<D<" ) );
		// Without its leading 'p' the sign-in splits into the same 13 fields that record() builds.
		assertEquals( 13, new LSProcess( main ).Split( signin.substring( 1 ) ).size() );
	}

	@Test
	public void bundledSoundsPlayWhenNoFileIsSet() throws Exception
	{
		// No login sound file is set by default, so each bundled wav resource must open as audio.
		assertEquals( "", GlobalVar.lgnSound );
		String[] sounds = { "Login", "Logout", "Message" };
		for( int i = 0; i < sounds.length; i++ )
			assertNotNull( AudioSystem.getAudioInputStream( getClass().getResource( "/audio/" + sounds[i] + ".wav" ) ) );
	}

	@Test
	public void signInPutsOwnNodeByGroupAndAsksForThePhoto() throws Exception
	{
		connectLinkServer();
		GlobalVar.sort = 1;
		// This offline entry adds Offline lines to the tree, which the check below strips.
		SendUserDetail.OffLineHash.put( "x@y", new offLine.OfflineRecord() );
		// Company, Alice, Sales, F and alice.png come back as the title, display name, group,
		// gender and photo.
		new LSProcess( main ).setValue( 15, "S1<D<1<D<1<D<0<D<Company<D<<D<<D<Alice<D<Sales<D<F<D<alice.png" );
		assertEquals( "Company", GlobalVar.title );
		assertEquals( "Alice", GlobalVar.dname );
		assertEquals( "F", GlobalVar.gender );
		assertTrue( main.getLSObject().loc_server );
		assertSame( main.getLSObject().localUser, SendUserDetail.user_list.get( "S1" ) );
		assertEquals( "User List/Sales\nSales/Alice^S1\n", tree().replaceAll( ".*Offline.*\n", "" ) );
		assertEquals( "alice.png", Setting._pref.get( "Photo", "" ) );
		// The reply is char 172 with no value.
		assertEquals( "\u00ac", receive() );
	}

	@Test
	public void signInWithoutFieldsFallsBackToPreferencesAndSortsByGender() throws Exception
	{
		Setting._pref.put( "group", "Home" );
		Setting._pref.put( "gender", "Male" );
		GlobalVar.sort = 2;
		// Only five fields arrive, so group and gender come from the preferences; "Male" is stored
		// as "M", and sort 2 makes a MALE folder.
		new LSProcess( main ).setValue( 15, "S1<D<1<D<0<D<0<D<" );
		assertEquals( "Home", GlobalVar.gname );
		assertEquals( "M", GlobalVar.gender );
		assertTrue( tree().contains( "MALE/" ) );
	}

	@Test
	public void linkServerProSignInAsksForPlistAndSetsTheFilter() throws Exception
	{
		connectLinkServer();
		// lspro is static, so finally resets it even if setValue throws; otherwise later tests
		// would run in that mode.
		GlobalVar.lspro = true;
		main.getLSObject().username = "ann";
		try
		{
			new LSProcess( main ).setValue( 15, "S1<D<1<D<0<D<0<D<<D<<D<<D<Ann<D<G<D<F<D<<D<<D<5<D<1<D<T<D<a,b" );
		}
		finally
		{
			GlobalVar.lspro = false;
		}
		assertEquals( "ann", GlobalVar.uname );
		// Three frames follow in this order: 162 alone, 145 with "Ann^S1", then 138 alone.
		assertEquals( "\u00a2", receive() );
		assertEquals( "\u0091Ann^S1", receive() );
		assertEquals( "\u008a", receive() );
		// The value splits into sixteen fields: the 5 becomes OMIdle_sec, T the filter type, and
		// "a,b" two filter groups.
		assertEquals( 5, Setting._pref.getInt( "OMIdle_sec", 0 ) );
		assertTrue( GlobalVar.changePwd );
		assertEquals( "T", lsproFilter.type );
		assertEquals( 2, lsproFilter.group.size() );
	}

	@Test
	public void presenceStoresShowsAndDropsUsers() throws Exception
	{
		LSProcess ls = new LSProcess( main );
		// carol has no display name, so her node reads carol@pc3; dave, sent with command 12,
		// lands in Offline Users keyed S#dave@pc4.
		ls.setValue( 13, record( "pc2", "bob", "Bob", "Sales", "", "M", "U2" ) + "\n" + record( "pc3", "carol", "", "Dev", "", "F", "U3" ) );
		ls.setValue( 12, record( "pc4", "dave", "", "", "", "M", "U4" ) );
		ls.setValue( 49, record( "net", "lan", "LAN", "", "", "", "N1" ) );
		ls.setValue( 29, "U2<D<Busy" );
		assertEquals( "Online Users/Bob^U2\nOnline Users/carol@pc3^U3\nUser List/[Offline Users]\n[Offline Users]/dave@pc4^S#dave@pc4\nUser List/[Networks]\n[Networks]/LAN^N1\n", tree().replaceFirst( "User List/Online Users\n", "" ) );
		assertEquals( "Busy", ( (UserRecord) SendUserDetail.user_list.get( "U2" ) ).STATUS );
		// Each user is removed by the key it was added under: U2 by 3, U3 by 82, the offline dave
		// by 7 and the network by 82.
		ls.setValue( 3, "U2" );
		ls.setValue( 82, "U3" );
		ls.setValue( 7, "dave@pc4" );
		ls.setValue( 82, "N1" );
		assertEquals( "", tree() );
		assertTrue( SendUserDetail.user_list.isEmpty() );
		assertTrue( SendUserDetail.OffLineHash.isEmpty() );
		ls.setValue( 145, record( "pc5", "eve", "Eve", "", "", "", "" ) );
		assertEquals( "User List/[Offline Users]\n[Offline Users]/Eve^S#eve@pc5\n", tree() );
	}

	@Test
	public void quitOfAnUnknownUserKeepsTheList() throws Exception
	{
		SendUserDetail.user_list.put( "U9", new UserRecord() );
		// U9 has no node in the tree, and its map entry survives command 3.
		new LSProcess( main ).setValue( 3, "U9" );
		assertTrue( SendUserDetail.user_list.containsKey( "U9" ) );
	}

	@Test
	public void sessionEndedClosesTheLinkServerConnection() throws Exception
	{
		connectLinkServer();
		// Key S ends the session: read returning -1 shows that the client closed the socket.
		new LSProcess( main ).setValue( 3, "S" );
		assertEquals( -1, peer.getInputStream().read() );
		connectLinkServer();
		new LSProcess( main ).setValue( 82, "S" );
		assertEquals( -1, peer.getInputStream().read() );
		assertFalse( main.getLSObject().lServerTimer.isRunning() );
	}

	@Test
	public void quitGoesOnInLocalMode() throws Exception
	{
		connectLinkServer();
		// Command 19 closes the LinkServer socket while the local thread runs on; command 17 then
		// ends that thread within the 2 s join.
		new LSProcess( main ).setValue( 19, "" );
		assertEquals( -1, peer.getInputStream().read() );
		assertTrue( main.getLocalThread().isAlive() );
		new LSProcess( main ).setValue( 17, "" );
		main.getLocalThread().join( 2000 );
		assertFalse( main.getLocalThread().isAlive() );
	}

	@Test
	public void commandWithoutCaseChangesNothing() throws Exception
	{
		new LSProcess( main ).setValue( 13, record( "pc2", "bob", "Bob", "", "", "M", "U2" ) );
		String before = tree();
		new LSProcess( main ).setValue( 999, "x<D<y" );
		assertEquals( before, tree() );
		assertEquals( 1, SendUserDetail.user_list.size() );
	}
}
