package mainPage;

//the own status that is sent with the own record
public class CustomStatus
{
	public String statusValue = "Online";
}
