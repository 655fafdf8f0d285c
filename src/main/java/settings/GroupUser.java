/*
 * Answers whether a group name is already among SendUserDetail.GroupNames.
 */
package settings;

import editor.SendUserDetail;

import mainPage.MainInterface;

public class GroupUser
{
	public GroupUser( MainInterface accessMain )
	{
	}

	public boolean isGroupExist( String name )
	{
		return SendUserDetail.GroupNames.contains( name );
	}
}
