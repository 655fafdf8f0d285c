package serviceTool;

import java.util.HashMap;

//the file transfers in progress by key: MultipleFileSend and FileReceive
public class FileSend{
	public static HashMap obj=new HashMap();
}
