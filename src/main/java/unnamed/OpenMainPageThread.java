/*
 * Logs in if there is no user yet, then loads the modules and builds the MainPageScreen into
 * mainScreen. If login leaves no user, it only hides the loading indicator.
 */
package unnamed;

final class OpenMainPageThread extends Thread
{

	public final void run()
	{
		if(MainCanvas2.currentUser == null)
			MainCanvas2.login();
		if(MainCanvas2.currentUser != null)
		{
			MainCanvas2.loadModules();
			System.out.println("before new CM_Base_Main_Page");
			landingScreen.mainScreen = new MainPageScreen();
			System.out.println("after new CM_Base_Main_Page");
		} else
		{
			MainCanvas2.hideLoading();
		}
	}

	OpenMainPageThread(MainCanvas2 instance)
	{
		landingScreen = instance;
	}

	private MainCanvas2 landingScreen;
}
