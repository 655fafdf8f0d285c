package mainPage;

import static org.junit.Assert.*;

import editor.SplitProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.Test;

import serviceTool.FileSend;
import serviceTool.LSProcess;
import serviceTool.MultipleFileSend;
import serviceTool.RSProcess;

public class FileTransferTest extends ClientTest
{
	File received = new File( SplitProcess.photoPath() + File.separator + "Received", "a.txt" );

	MultipleFileSend offer( String users ) throws Exception
	{
		File file = new File( System.getProperty( "user.home" ), "a.txt" );
		Files.write( file.toPath(), "hi".getBytes() );
		return new MultipleFileSend( main, file, new Vector( Arrays.asList( users.split( "," ) ) ) );
	}

	@Test
	public void fileOfferedAcceptedAndSaved() throws Exception
	{
		connectLinkServer();
		main.getLSObject().Server_Key = "U1";
		received.delete();
		MultipleFileSend send = offer( "U2" );
		assertEquals( "\u0002U2<D<'" + send.key + "<D<U1<D<a.txt<D<2", receive() );
		Dialog dialog = new Dialog( JOptionPane.YES_OPTION );
		new LSProcess( main ).setValue( 39, "K1<D<U2<D<a.txt<D<2" );
		assertEquals( "Save a.txt (2 bytes) from U2?", dialog.message() );
		assertEquals( "\u0002U2<D<&U1^K1^Y", receive() );
		new LSProcess( main ).setValue( 38, "U2^" + send.key + "^Y" );
		assertEquals( "\u0002U2<D<$" + send.key + "<D<aGk=", receive() );
		assertFalse( FileSend.obj.containsKey( send.key ) );
		dialog = new Dialog( JOptionPane.OK_OPTION );
		new LSProcess( main ).setValue( 36, "K1<D<aGk=" );
		assertEquals( "a.txt received from U2\n" + received, dialog.message() );
		assertEquals( "hi", new String( Files.readAllBytes( received.toPath() ) ) );
		assertTrue( FileSend.obj.isEmpty() );
	}

	@Test
	public void fileRefused() throws Exception
	{
		connectLinkServer();
		main.getLSObject().Server_Key = "U1";
		Dialog dialog = new Dialog( JOptionPane.NO_OPTION );
		new LSProcess( main ).setValue( 166, "K1<D<U2<D<a.txt<D<2" );
		dialog.message();
		assertEquals( "\u0002U2<D<&U1^K1^N", receive() );
		assertFalse( FileSend.obj.containsKey( "K1" ) );
		MultipleFileSend send = offer( "U2" );
		receive();
		new LSProcess( main ).setValue( 38, "U2^" + send.key + "^N" );
		new LSProcess( main ).setValue( 4, "" );
		assertEquals( "\u0004", receive() );
		assertFalse( FileSend.obj.containsKey( send.key ) );
	}

	@Test
	public void sendCancelledForOneUser() throws Exception
	{
		MultipleFileSend send = offer( "U2,U3" );
		new RSProcess( main ).setValue( 47, "U2^" + send.key );
		assertSame( send, FileSend.obj.get( send.key ) );
		new LSProcess( main ).setValue( 47, "U3^" + send.key );
		assertFalse( FileSend.obj.containsKey( send.key ) );
	}

	@Test
	public void receiveAbortedWritesNothing() throws Exception
	{
		received.delete();
		Dialog dialog = new Dialog( JOptionPane.YES_OPTION );
		new LSProcess( main ).setValue( 95, "K1<D<U2<D<a.txt<D<2" );
		dialog.message();
		new RSProcess( main ).setValue( 43, "K1" );
		assertFalse( FileSend.obj.containsKey( "K1" ) );
		dialog = new Dialog( JOptionPane.YES_OPTION );
		new LSProcess( main ).setValue( 39, "K2<D<U2<D<a.txt<D<2" );
		dialog.message();
		new LSProcess( main ).setValue( 45, "K2" );
		new LSProcess( main ).setValue( 36, "K2<D<aGk=" );
		assertFalse( received.exists() );
		assertTrue( FileSend.obj.isEmpty() );
	}
}
