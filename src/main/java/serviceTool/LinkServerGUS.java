package serviceTool;

import mainPage.MainInterface;

//the user found by a global user search
public class LinkServerGUS{
	private String[] split_gus;
	private MainInterface accessMain;

	public LinkServerGUS(String[] split_gus,MainInterface accessMain){
		this.split_gus=split_gus;
		this.accessMain=accessMain;
	}

	public void GUS(){
		accessMain.ShowMessage("User found:\n"+String.join("\n",split_gus).trim());
	}
}
