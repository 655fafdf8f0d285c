/*
 * connect opens the socket and starts run on a new thread. run reads each frame and passes its
 * first char, as an int, and the rest to the SplitProcess, so "Xabc" reaches setValue('X', "abc").
 */
package serviceTool;

import editor.SplitProcess;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import log.writeLog;

/**
*A server connection: each message is an int length and that many UTF-8 bytes, its first char the command
*/

public class Connect implements Runnable{
	public int flag;
	public boolean authenticate,timerFlag;
	private SplitProcess process;
	private Socket socket;
	private DataOutputStream out;

	public Connect(SplitProcess process){
		this.process=process;
	}

	public boolean connect(String host,int port){
		try{
			socket=new Socket(host,port);
			out=new DataOutputStream(socket.getOutputStream());
			new Thread(this).start();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public boolean isConnected(){
		return socket!=null && !socket.isClosed();
	}

	/**
	 * Synchronized so the length and bytes of two senders cannot interleave; without a connection
	 * the failure is only logged.
	 */
	public synchronized void send(String msg){
		try{
			byte data[]=msg.getBytes("UTF-8");
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		}catch(Exception e){
			new writeLog().writeBug(e,"Connect","send");
		}
	}

	public void run(){
		try{
			DataInputStream in=new DataInputStream(socket.getInputStream());
			while(true){
				byte data[]=new byte[in.readInt()];
				in.readFully(data);
				String msg=new String(data,"UTF-8");
				try{
					// Empty frames are skipped, and a handler failure is logged without ending the
					// loop.
					if (msg.length()>0)
						process.setValue(msg.charAt(0),msg.substring(1));
				}catch(Exception e){
					new writeLog().writeBug(e,"Connect","run");
				}
			}
		}catch(Exception e){
		}
		// End of stream or any read error ends the loop and closes the socket.
		disconnect(false);
	}

	public void disconnect(boolean wait){
		try{
			socket.close();
		}catch(Exception e){
		}
	}
}
