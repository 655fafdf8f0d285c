/*
 * Holds one incoming file transfer: its key, sender, file name and whether it came over the chat
 * server.
 */
package serviceTool;

public class FileReceive{
	public String key,from,name;
	public boolean remote;

	public FileReceive(String key,String from,String name,boolean remote){
		this.key=key;
		this.from=from;
		this.name=name;
		this.remote=remote;
	}

	//aborts the receive: nothing is written
	public void BRK(){
		FileSend.obj.remove(key);
	}
}
