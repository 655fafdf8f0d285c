/*
 * Base for the client tests: each test gets a fresh MainInterface whose LinkServer and chat-server
 * ports both point at a local ServerSocket that the test plays. start clears the static state and
 * builds the window; stop halts the timers and closes the connections and the window.
 * connectLinkServer and signInChat make the client connect and keep the accepted socket in peer,
 * which receive and send use. Dialog answers the modal option panes that the code under test
 * opens.
 */
package mainPage;

import editor.SendUserDetail;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;

import serviceTool.FileSend;

import settings.Setting;

/**
 * A client as messenger.main starts it, against a server played by the test on this machine.
 */
public abstract class ClientTest
{
	protected MainInterface main;
	protected ServerSocket server;
	protected Socket peer;

	@Before
	public void start() throws Exception
	{
		// These registries are static and live on between tests in one JVM, so each test must
		// start by emptying them.
		Setting._pref.clear();
		messenger._pref.clear();
		SendUserDetail.user_list.clear();
		SendUserDetail.OffLineHash.clear();
		SendUserDetail.GroupNames.clear();
		FileSend.obj.clear();
		GlobalVar.rs_obj = null;
		GlobalVar.login_obj = null;
		// Port 0 lets the system pick a free port; the 5 s accept timeout fails a test whose
		// client never connects instead of hanging it.
		server = new ServerSocket( 0 );
		server.setSoTimeout( 5000 );
		Setting._pref.putInt( "ServicePort", server.getLocalPort() );
		Setting._pref.putInt( "RemotePort", server.getLocalPort() );
		main = new MainInterface();
		new properties.MainProperties( main ).RefreshFun( true );
	}

	@After
	public void stop() throws Exception
	{
		// The timer is stopped first: its 5 s tick reconnects whenever the connection is down.
		main.getLSObject().StopTimer();
		main.getLSObject().disconnectLinkServer();
		main.closeDatagramSocket();
		main.dispose();
		server.close();
	}

	//the LinkServer connection as the start makes it; returns the sign-in it sends
	protected String connectLinkServer() throws Exception
	{
		main.getLSObject().Start();
		peer = server.accept();
		peer.setSoTimeout( 5000 );
		return receive();
	}

	//the chat-server sign-in form's Sign in; returns the login it sends
	protected String signInChat() throws Exception
	{
		new LoginForm( main, false, false ).actionPerformed( null );
		peer = server.accept();
		peer.setSoTimeout( 5000 );
		return receive();
	}

	protected String receive() throws Exception
	{
		DataInputStream in = new DataInputStream( peer.getInputStream() );
		// One frame is a 4-byte big-endian length followed by that many UTF-8 bytes; a silent peer
		// makes readInt time out after 5 s.
		byte[] data = new byte[in.readInt()];
		in.readFully( data );
		return new String( data, "UTF-8" );
	}

	protected void send( int command, String value ) throws Exception
	{
		// For example, command 4 with "abc" gives the bytes 04 61 62 63 and length 4. Command 172
		// encodes as two UTF-8 bytes, so the length counts bytes, not chars.
		byte[] data = ( (char) command + value ).getBytes( "UTF-8" );
		DataOutputStream out = new DataOutputStream( peer.getOutputStream() );
		out.writeInt( data.length );
		out.write( data );
	}

	protected static String record( String hname, String uname, String dname, String group, String status, String gender, String key )
	{
		// Builds the 13 fields of a user record, with a fixed IP, time and version, and the key
		// last.
		return hname + "<D<10.0.0.9<D<" + uname + "<D<" + dname + "<D<" + group + "<D<" + status + "<D<" + gender + "<D<09:00<D<1.0<D<F<D<<D<<D<" + key;
	}

	//text of each tree node, depth first, as "parent/label^key"
	protected String tree()
	{
		StringBuffer text = new StringBuffer();
		Enumeration nodes = main.root.preorderEnumeration();
		while( nodes.hasMoreElements() )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// The root has no parent and is left out.
			if( node.getParent() != null )
				text.append( node.getParent() + "/" + node + "\n" );
		}
		return text.toString();
	}

	/**
	 * Answers the next option pane that opens with answer and keeps its message; message() waits
	 * for it.
	 */
	protected class Dialog extends Thread
	{
		Object answer;
		String message;

		/**
		 * The thread starts itself, and as a daemon it does not keep the JVM alive.
		 */
		public Dialog( Object answer )
		{
			this.answer = answer;
			setDaemon( true );
			start();
		}

		public void run()
		{
			// 200 rounds of 50 ms give about 10 s, so this loop ends before message() stops
			// waiting at 11 s.
			for( int i = 0; i < 200 && message == null; i++ )
			{
				Window[] windows = Window.getWindows();
				for( int w = 0; w < windows.length; w++ )
					if( windows[w] instanceof JDialog && windows[w].isShowing() && blocked() && ( (JDialog) windows[w] ).getContentPane().getComponent( 0 ) instanceof JOptionPane )
					{
						JOptionPane pane = (JOptionPane) ( (JDialog) windows[w] ).getContentPane().getComponent( 0 );
						message = String.valueOf( pane.getMessage() );
						// Setting the value closes the pane's dialog, and the blocked show call
						// returns this answer.
						pane.setValue( answer );
						return;
					}
				try
				{
					Thread.sleep( 50 );
				}
				catch( InterruptedException e )
				{
					return;
				}
			}
		}

		//a thread waits in the dialog's modal loop: an answer given before that is lost
		boolean blocked()
		{
			for( Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet() )
				for( StackTraceElement frame : entry.getValue() )
					if( frame.getClassName().equals( "java.awt.WaitDispatchSupport" ) && frame.getMethodName().equals( "enter" ) && entry.getKey().getState() == Thread.State.WAITING )
						return true;
			return false;
		}

		public String message() throws Exception
		{
			// If no pane appeared, message stays null.
			join( 11000 );
			return message;
		}
	}
}
