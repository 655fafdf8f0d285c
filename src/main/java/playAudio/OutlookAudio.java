/*
 * Plays the login, logout and new-message sounds. Each method uses the file path stored in
 * GlobalVar, or a bundled WAV resource when that path is blank. It builds a URL and hands it to
 * the inner play class, which loads and plays the clip on a new thread so the caller does not
 * wait. Errors raised while choosing or building the URL are logged and printed.
 */
package playAudio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

import log.writeLog;

import mainPage.GlobalVar;

public class OutlookAudio
{
	public void LoginAudio()
	{
		URL url = null;
		try
		{
			String path = GlobalVar.lgnSound;
			// A blank or whitespace-only path picks the bundled sound. A null path throws and ends
			// in the catch below.
			if( path.trim().equals( "" ) )
			{
				url = OutlookAudio.class.getResource( "/audio/Login.wav" );
				new play( url );
			}
			else
			{				
				url = new URL("file:///" + path);
				new play( url );
			}
		}
		catch(Exception e)
		{
			new writeLog().writeBug( e, "OutlookAudio", "LoginAudio");
			System.out.println( e.getMessage() );
		}
	}
	
	public void LogoutAudio()
	{
		URL url = null;
		try
		{
			String path = GlobalVar.loutSound;
			if( path.trim().equals( "" ) )
			{
				url = OutlookAudio.class.getResource("/audio/Logout.wav");
				new play( url );
			}
			else
			{				
				url = new URL("file:///" + path);
				new play( url );
			}
		}
		catch(Exception e)
		{
			new writeLog().writeBug( e, "OutlookAudio", "LogoutAudio");
			System.out.println( e.getMessage() );
		}		
	}
	
	public void MessageTone()
	{
		URL url = null;
		try
		{
			String path = GlobalVar.msgSound;
			if( path.trim().equals( "" ) )
			{
				url = OutlookAudio.class.getResource("/audio/Message.wav");
				new play( url );
			}
			else
			{				
				url = new URL("file:///" + path);
				new play( url );				
			}
		}
		catch(Exception e)
		{
			new writeLog().writeBug( e, "OutlookAudio", "MessageTone");
			System.out.println( e.getMessage() );
		}
	}
	
	public class play extends Thread
	{
		final URL url;
		/**
		 * Construction alone starts playback. The field is set before start() so that run sees the
		 * URL.
		 */
		play( URL url )
		{
			this.url = url;
			Thread t = new Thread( this );
			t.start();
		}
		@Override
		public void run()
		{
			// This runs on the new thread, so failures here never reach the callers' catch blocks.
			AudioClip clip = Applet.newAudioClip( url );
			clip.play();
		}
	}
}
