package mainPage;

import static org.junit.Assert.*;

import editor.SplitProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JOptionPane;

import org.junit.Test;

import serviceTool.LSProcess;
import serviceTool.RSProcess;

import settings.Setting;

public class NoticesTest extends ClientTest
{
	@Test
	public void noticesAreShownToTheUser() throws Exception
	{
		Dialog dialog = new Dialog( JOptionPane.OK_OPTION );
		new LSProcess( main ).setValue( 1, "bob<D<hello" );
		assertEquals( "bob\nhello", dialog.message() );
		dialog = new Dialog( JOptionPane.OK_OPTION );
		new RSProcess( main ).setValue( 51, "ann<D<x<D<Lunch<D<At noon" );
		assertEquals( "Mail from ann\nLunch\nAt noon", dialog.message() );
	}

	@Test
	public void messageOpenedIsShownOnlyWithAcknowledgeOn() throws Exception
	{
		Dialog dialog = new Dialog( JOptionPane.OK_OPTION );
		new RSProcess( main ).setValue( 84, "10:00" );
		assertNull( dialog.message );
		dialog.interrupt();
		Setting._pref.putBoolean( "Acknowledge", true );
		dialog = new Dialog( JOptionPane.OK_OPTION );
		new LSProcess( main ).setValue( 84, "10:00" );
		assertEquals( "Message opened by user at 10:00 sent by '" + GlobalVar.dname + "'", dialog.message() );
	}

	@Test
	public void serverAddressIsKeptForTheNextConnection() throws Exception
	{
		new RSProcess( main ).setValue( 122, "x<D<host1" );
		assertEquals( "host1", Setting._pref.get( "ServiceIp", "" ) );
		new LSProcess( main ).setValue( 122, "x<D<host2" );
		assertEquals( "host2", main.getLSObject().linkip );
		new LSProcess( main ).setValue( 125, "" );
		assertNotNull( main.shutdownIcon.getIcon() );
	}

	@Test
	public void pingTimeAndPhotoAreAnswered() throws Exception
	{
		connectLinkServer();
		LSProcess ls = new LSProcess( main );
		ls.setValue( 4, "abc" );
		assertEquals( "\u0004abc", receive() );
		ls.setValue( 31, "x<D<K9" );
		assertEquals( "\u0002K9<D<\u001f" + main.getLocalTime(), receive() );
		new File( SplitProcess.photoPath() ).mkdirs();
		Files.write( new File( SplitProcess.photoPath(), "me.png" ).toPath(), new byte[] { 1, 2 } );
		Setting._pref.put( "Photo", "me.png" );
		ls.setValue( 20, "K9" );
		assertEquals( "\u0002K9<D<\u0015me.png<D<AQI=", receive() );
	}

	@Test
	public void receivedPhotoIsWrittenOnlyInsideThePhotoFolder() throws Exception
	{
		String content = Base64.getEncoder().encodeToString( "img".getBytes() );
		new RSProcess( main ).setValue( 21, "bob.png<D<" + content );
		assertEquals( "img", new String( Files.readAllBytes( new File( SplitProcess.photoPath(), "bob.png" ).toPath() ) ) );
		new LSProcess( main ).setValue( 21, "../evil.png<D<" + content );
		assertFalse( new File( SplitProcess.photoPath(), "../evil.png" ).exists() );
	}

	@Test
	public void refusedSignInIsShownOnTheStatusLine() throws Exception
	{
		new LSProcess( main ).setValue( 113, "Wrong password" );
		assertEquals( "Wrong password", main.status.getText() );
		new LSProcess( main ).setValue( 161, "Account locked<D<x" );
		assertEquals( "Account locked", main.status.getText() );
	}

	@Test
	public void registrationKeepsTheIdAndExpirySignsOut() throws Exception
	{
		connectLinkServer();
		Setting._pref.put( "RegistrationId", "R1" );
		new LSProcess( main ).setValue( 87, "" );
		assertEquals( "WR1", receive() );
		new LSProcess( main ).setValue( 88, "pro7<D<x" );
		assertEquals( "pro7", Setting._pref.get( "LSUsername", "" ) );
		main.SetBtnSignin();
		Dialog dialog = new Dialog( JOptionPane.OK_OPTION );
		new LSProcess( main ).setValue( 163, "" );
		assertEquals( "Licence expired!", dialog.message() );
		assertEquals( -1, peer.getInputStream().read() );
		assertEquals( "Sign in", main.btnSignin.getText() );
	}
}
