/*
 * One form serves two sign-ins. With lspro set, it has no server field, hands the credentials to
 * the LinkServer object and starts it. Otherwise it connects a new RemoteServer to the chat server
 * and sends the credentials as the first message, registering itself in GlobalVar.login_obj.
 */
package mainPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import serviceTool.LinkServer;
import serviceTool.RemoteServer;

import settings.Setting;

/**
 * The sign-in form of the chat server, or of LinkServerPro when lspro is set.
 */
public class LoginForm extends JFrame implements ActionListener
{
	private MainInterface accessMain;
	private boolean lspro;
	public boolean encrypt;
	/**
	 * Prefilled with the last address saved by actionPerformed.
	 */
	JTextField address = new JTextField( Setting._pref.get( "RemoteIp", "localhost" ) );
	JTextField user = new JTextField( GlobalVar.uname );
	JPasswordField password = new JPasswordField();
	JButton signin = new JButton( "Sign in" );
	JLabel status = new JLabel( " " );

	public LoginForm( MainInterface accessMain, boolean lspro, boolean encrypt )
	{
		super( lspro ? "LinkServerPro Sign in" : "Sign in" );
		this.accessMain = accessMain;
		this.lspro = lspro;
		this.encrypt = encrypt;
		JPanel fields = new JPanel( new GridLayout( 0, 2 ) );
		if( !lspro )
		{
			fields.add( new JLabel( "Server" ) );
			fields.add( address );
		}
		fields.add( new JLabel( "User name" ) );
		fields.add( user );
		fields.add( new JLabel( "Password" ) );
		fields.add( password );
		fields.add( signin );
		getContentPane().add( fields, BorderLayout.CENTER );
		getContentPane().add( status, BorderLayout.SOUTH );
		signin.addActionListener( this );
		pack();
		// Keeps the packed height but fixes the width at 320 pixels.
		setSize( 320, getHeight() );
		setLocationRelativeTo( accessMain );
	}

	public void setStatus( String text )
	{
		status.setText( text );
	}

	public void actionPerformed( ActionEvent e )
	{
		if( lspro )
		{
			LinkServer ls = accessMain.getLSObject();
			ls.username = user.getText().trim();
			ls.password = new String( password.getPassword() );
			ls.Start();
			return;
		}
		// The address is saved before connecting, so it is kept even when the server is not found.
		Setting._pref.put( "RemoteIp", address.getText().trim() );
		GlobalVar.login_obj = this;
		GlobalVar.rs_obj = new RemoteServer( accessMain, user.getText().trim() );
		// The port comes from the RemotePort preference, 14101 when unset. The login message is
		// command char 15 followed by user<D<password.
		if( GlobalVar.rs_obj.connect_obj.connect( address.getText().trim(), Setting._pref.getInt( "RemotePort", 14101 ) ) )
			GlobalVar.rs_obj.connect_obj.send( (char) 15 + user.getText().trim() + "<D<" + new String( password.getPassword() ) );
		else
		{
			// Clearing rs_obj on failure leaves no half-built session in GlobalVar.
			GlobalVar.rs_obj = null;
			setStatus( "Chat server not found!" );
		}
	}
}
