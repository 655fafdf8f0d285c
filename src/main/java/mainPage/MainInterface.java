/*
 * The main window shows a tree of users and groups, the own name and photo, a status line and
 * connection icons. Each leaf's text is "label^key", with online users keyed by L_UID and offline
 * ones by "S#" plus their id. findNode, removeNode and Tree_Sort maintain the tree by key, while
 * the renderer hides the key and adds the status from SendUserDetail.user_list. StartLocal runs a
 * UDP listener whose records go through LSProcess.ServerStoreRecord into the tree; csq and lsq in
 * SplitProcess stop or restart it through closeDatagramSocket and getLocalThread.
 */
package mainPage;

import editor.SendUserDetail;
import editor.SplitProcess;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import log.writeLog;

import serviceTool.LSProcess;
import serviceTool.LSSignout;
import serviceTool.LinkServer;
import serviceTool.MultipleFileSend;
import serviceTool.RSProcess;

import settings.Setting;

/**
 * The main window: the user tree, the own name and photo, a status line and the status icons.
 */
public class MainInterface extends JFrame implements ActionListener
{
	DefaultMutableTreeNode root = new DefaultMutableTreeNode( GlobalVar.title );
	DefaultTreeModel model = new DefaultTreeModel( root );
	JTree tree = new JTree( model );
	JTextField name = new JTextField( GlobalVar.dname );
	JLabel photo = new JLabel();
	JLabel status = new JLabel( " " );
	JLabel networkIcon = new JLabel(), serviceIcon = new JLabel(), remoteIcon = new JLabel(), linkIcon = new JLabel(), shutdownIcon = new JLabel(), settingsIcon = new JLabel();
	public JButton btnSignin = new JButton( "Sign in" );
	JButton btnSendFile = new JButton( "Send File" );
	/**
	 * Created once in the constructor; getLSObject hands the same LinkServer to every caller.
	 */
	private LinkServer ls_obj;
	private LoginForm lsLogin;
	private TrayIcon tray;
	/**
	 * Bound by StartLocal; closing it is what ends the listener thread.
	 */
	private DatagramSocket dsocket;
	private Thread localThread;
	private int vflag;
	private boolean loginFlag;

	public MainInterface()
	{
		super( "OMessenger" );
		ls_obj = new LinkServer( this );
		JPanel top = new JPanel( new BorderLayout() );
		top.add( photo, BorderLayout.WEST );
		top.add( name, BorderLayout.CENTER );
		JPanel buttons = new JPanel();
		buttons.add( btnSignin );
		buttons.add( btnSendFile );
		top.add( buttons, BorderLayout.SOUTH );
		JPanel bottom = new JPanel( new BorderLayout() );
		JPanel icons = new JPanel();
		icons.add( networkIcon );
		icons.add( serviceIcon );
		icons.add( remoteIcon );
		icons.add( linkIcon );
		icons.add( shutdownIcon );
		icons.add( settingsIcon );
		bottom.add( status, BorderLayout.CENTER );
		bottom.add( icons, BorderLayout.EAST );
		getContentPane().add( top, BorderLayout.NORTH );
		getContentPane().add( new JScrollPane( tree ), BorderLayout.CENTER );
		getContentPane().add( bottom, BorderLayout.SOUTH );
		btnSignin.addActionListener( this );
		btnSendFile.addActionListener( this );
		treeRenderer( false );
		SetUserPhoto();
		setDefaultCloseOperation( EXIT_ON_CLOSE );
		setSize( 300, 500 );
	}

	/**
	 * Send File sends the chosen file to the selected online users. The other button signs out
	 * when its text is "Sign out", otherwise it opens the LinkServerPro or the chat-server sign-in
	 * form.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if( e.getSource() == btnSendFile )
		{
			Vector users = new Vector();
			TreePath[] paths = tree.getSelectionPaths();
			for( int i = 0; paths != null && i < paths.length; i++ )
			{
				String text = paths[i].getLastPathComponent().toString();
				// Group nodes have no '^' and offline nodes carry "^S#", so only online users are
				// collected; "u1@h1^0_5" yields the key "0_5".
				if( text.indexOf( '^' ) != -1 && text.indexOf( "^S#" ) == -1 )
					users.add( text.substring( text.indexOf( '^' ) + 1 ) );
			}
			JFileChooser chooser = new JFileChooser();
			// The file dialog opens only when at least one online user is selected.
			if( !users.isEmpty() && chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
				new MultipleFileSend( this, chooser.getSelectedFile(), users );
		}
		else if( btnSignin.getText().equals( "Sign out" ) )
			new LSSignout( this ).signoutLSPro();
		else if( GlobalVar.lspro )
			showLoginForm( getLSEncrypt() );
		else
			new LoginForm( this, false, false ).setVisible( true );
	}

	public JFrame getMainForm()
	{
		return this;
	}

	public LinkServer getLSObject()
	{
		return ls_obj;
	}

	public void ShowMessage( String text )
	{
		JOptionPane.showMessageDialog( this, text, "OMessenger", JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Text before the first '^', or the whole text when there is none.
	 */
	static String label( Object node )
	{
		String text = node.toString();
		return text.indexOf( '^' ) == -1 ? text : text.substring( 0, text.indexOf( '^' ) );
	}

	//the node whose text is "label^key"
	DefaultMutableTreeNode findNode( String key )
	{
		// This enumeration visits children before parents; the first node whose text ends with
		// "^key" wins.
		Enumeration nodes = root.depthFirstEnumeration();
		while( nodes.hasMoreElements() )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if( node.toString().endsWith( "^" + key ) )
				return node;
		}
		return null;
	}

	//drops the node of key, and its group when that is left empty
	public boolean removeNode( String key )
	{
		DefaultMutableTreeNode node = findNode( key );
		if( node == null )
			return false;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		node.removeFromParent();
		// The root stays even when empty; any other parent left childless is removed with its last
		// user.
		if( parent != root && parent.getChildCount() == 0 )
			parent.removeFromParent();
		model.reload();
		return true;
	}

	public void removeOffLine( String id )
	{
		removeNode( "S#" + id );
	}

	//puts child, sorted by label, under the top-level node labelled like parent
	public void Tree_Sort( DefaultMutableTreeNode parent, DefaultMutableTreeNode child )
	{
		// The key after '^' is removed first, so adding a user who is already shown moves the node
		// instead of duplicating it.
		String text = child.toString();
		removeNode( text.substring( text.indexOf( '^' ) + 1 ) );
		DefaultMutableTreeNode group = null;
		// Groups match by exact text among the root's children only; an unknown group is appended
		// at the end of the root.
		for( int i = 0; i < root.getChildCount() && group == null; i++ )
			if( root.getChildAt( i ).toString().equals( parent.toString() ) )
				group = (DefaultMutableTreeNode) root.getChildAt( i );
		if( group == null )
		{
			group = parent;
			root.add( group );
		}
		int i = 0;
		// Inserted after every label that compares smaller ignoring case, so equal labels keep
		// arrival order: children "a1", "C3" plus "b2" give index 1.
		while( i < group.getChildCount() && label( group.getChildAt( i ) ).compareToIgnoreCase( label( child ) ) < 0 )
			i++;
		group.insert( child, i );
		model.reload();
	}

	public void treeExpand( boolean expand )
	{
		for( int i = 0; i < tree.getRowCount(); i++ )
			tree.expandRow( i );
	}

	//shows the node of the record
	public void treeExpand( String record )
	{
		treeExpand( false );
		try
		{
			// The record is in UserRecord.toString form, where field 12 is L_UID. When no online
			// node matches, the offline key "S#UNAME@HNAME" from fields 2 and 0 is tried, and a
			// short record or a missing node is ignored.
			String[] field = record.split( "<D<" );
			DefaultMutableTreeNode node = findNode( field[12].trim() );
			if( node == null )
				node = findNode( "S#" + field[2].trim() + "@" + field[0].trim() );
			tree.scrollPathToVisible( new TreePath( node.getPath() ) );
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * Rebuilds only the online users from user_list; offline and "[Networks]" nodes are not
	 * restored.
	 */
	public void refresh()
	{
		root.removeAllChildren();
		model.reload();
		// Keys are copied into a Vector first, so the loop does not walk the live key set of the
		// map.
		Iterator keys = new Vector( SendUserDetail.user_list.keySet() ).iterator();
		while( keys.hasNext() )
		{
			String key = keys.next().toString();
			new RSProcess( this ).insertNode( (UserRecord) SendUserDetail.user_list.get( key ), key );
		}
	}

	//shows the label of a node, and the status of its user when there is one
	public void treeRenderer( boolean b )
	{
		tree.setCellRenderer( new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent( JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus )
			{
				String text = value.toString();
				// A node without '^' uses its whole text as key, since indexOf returns -1 and the
				// substring starts at 0.
				UserRecord rec = (UserRecord) SendUserDetail.user_list.get( text.substring( text.indexOf( '^' ) + 1 ) );
				// "u1@h1^0_5" with status "Away" shows as "u1@h1 (Away)"; an empty status or a
				// missing record shows just the label.
				String shown = rec == null || rec.STATUS.equals( "" ) ? label( value ) : label( value ) + " (" + rec.STATUS + ")";
				return super.getTreeCellRendererComponent( t, shown, sel, expanded, leaf, row, focus );
			}
		} );
	}

	public void SetUserObject()
	{
		root.setUserObject( GlobalVar.title );
		model.nodeChanged( root );
	}

	public void SetPluginTitle( String title )
	{
		setTitle( title );
	}

	public void SetPluginName( String dname )
	{
		name.setText( dname );
	}

	public void SetUserPhoto()
	{
		String file = Setting._pref.get( "Photo", "" );
		// An unset Photo preference clears the icon; otherwise the image is loaded from the folder
		// given by SplitProcess.photoPath.
		photo.setIcon( file.equals( "" ) ? null : new ImageIcon( SplitProcess.photoPath() + File.separator + file ) );
	}

	public void ShowAuthenticationError( String text )
	{
		status.setText( text );
	}

	static Icon icon( String name )
	{
		return new ImageIcon( MainInterface.class.getResource( "/Image/Service/" + name + ".gif" ) );
	}

	public void SetNetworkStatus( Icon icon )
	{
		networkIcon.setIcon( icon );
	}

	public void setServiceIcon()
	{
		serviceIcon.setIcon( icon( "service_connect" ) );
	}

	public void setRemoteServerIcon()
	{
		remoteIcon.setIcon( icon( "rserver_connect" ) );
	}

	public void setLinkServerIcon()
	{
		// Each icon shows only while its LinkServer flag equals 1.
		linkIcon.setIcon( ls_obj.ico_val1 == 1 ? icon( "ls_server" ) : null );
		shutdownIcon.setIcon( ls_obj.ico_val2 == 1 ? icon( "ls_shutdown" ) : null );
	}

	public void SetSettingsLSIcon( boolean on )
	{
		settingsIcon.setIcon( on ? icon( "ls_settings" ) : null );
	}

	public void setTrayPopup()
	{
		// Installs the tray icon once; later calls, or platforms without a system tray, do
		// nothing.
		if( tray != null || !SystemTray.isSupported() )
			return;
		PopupMenu menu = new PopupMenu();
		MenuItem open = new MenuItem( "Open" ), exit = new MenuItem( "Exit" );
		open.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				SetFormVisible( true );
			}
		} );
		exit.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				System.exit( 0 );
			}
		} );
		menu.add( open );
		menu.add( exit );
		tray = new TrayIcon( ( (ImageIcon) icon( "service_connect" ) ).getImage(), "OMessenger", menu );
		try
		{
			SystemTray.getSystemTray().add( tray );
		}
		catch( Exception e )
		{
		}
	}

	public void SetBtnSignin()
	{
		btnSignin.setText( "Sign out" );
	}

	public void SetUserDetailEditable( boolean editable )
	{
		name.setEditable( editable );
	}

	public void SetFormVisible( boolean visible )
	{
		setVisible( visible );
	}

	public void HideMainForm()
	{
		setVisible( false );
	}

	public boolean getLSEncrypt()
	{
		return ls_obj.encrypt;
	}

	public void showLoginForm( boolean encrypt )
	{
		// An earlier LinkServerPro form is hidden before a new one replaces it, so only one stays
		// open.
		hideLoginForm();
		lsLogin = new LoginForm( this, true, encrypt );
		lsLogin.setVisible( true );
	}

	public void hideLoginForm()
	{
		if( lsLogin != null )
			lsLogin.setVisible( false );
	}

	public void setLoginFlag( boolean flag )
	{
		loginFlag = flag;
	}

	//ends the chat-server session
	public void Signout( boolean b, String text )
	{
		// Clearing user_list before refresh leaves the tree with no online users; a message is
		// shown only when text is non-empty.
		if( GlobalVar.rs_obj != null )
			GlobalVar.rs_obj.disconnect();
		GlobalVar.rs_obj = null;
		SendUserDetail.user_list.clear();
		refresh();
		SetNetworkStatus( null );
		if( !text.equals( "" ) )
			ShowMessage( text );
	}

	public void StopServiceTimer()
	{
		ls_obj.StopTimer();
	}

	public String getLocalTime()
	{
		return new SimpleDateFormat( "HH:mm" ).format( new Date() );
	}

	//local mode: stores each user record that comes in a datagram, until "TER"
	public void StartLocal()
	{
		try
		{
			// A failure to bind port 14110 is logged, and no thread starts.
			dsocket = new DatagramSocket( 14110 );
		}
		catch( Exception e )
		{
			new writeLog().writeBug( e, "MainInterface", "StartLocal" );
			return;
		}
		localThread = new Thread()
		{
			public void run()
			{
				// One 64 KiB buffer is reused; only the packet's own length is decoded, so a
				// longer earlier packet leaves no trailing text.
				byte[] data = new byte[65536];
				try
				{
					while( true )
					{
						DatagramPacket packet = new DatagramPacket( data, data.length );
						dsocket.receive( packet );
						String record = new String( data, 0, packet.getLength(), "UTF-8" );
						// A packet starting with "TER<D<" ends the loop. Any other packet is
						// cmd<D<record as SendUserDetail.sendUser builds it, and only the record
						// after the first "<D<" is stored as an online user.
						if( record.startsWith( "TER<D<" ) )
							break;
						try
						{
							// A bad record is skipped, so one packet cannot stop the listener.
							new LSProcess( MainInterface.this ).ServerStoreRecord( record.substring( record.indexOf( "<D<" ) + 3 ), "true", true );
						}
						catch( Exception e )
						{
						}
						treeExpand( false );
					}
				}
				catch( Exception e )
				{
				}
				// Reached after "TER" or when receive throws, as it does once closeDatagramSocket
				// has run.
				closeDatagramSocket();
			}
		};
		localThread.start();
	}

	public Thread getLocalThread()
	{
		return localThread;
	}

	/**
	 * Clearing the reference makes lsq start a fresh listener the next time it runs.
	 */
	public void setLocalThread()
	{
		localThread = null;
	}

	public void closeDatagramSocket()
	{
		if( dsocket != null )
			dsocket.close();
	}

	public void setVFlag( int flag )
	{
		vflag = flag;
	}
}
