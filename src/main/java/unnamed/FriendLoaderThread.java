/*
 * On a background thread, builds a FriendLoader and makes it the current screen, or shows the
 * page-load-failed message; the loading indicator is hidden either way.
 */
package unnamed;

final class FriendLoaderThread extends Thread {

	public final void run() {
		try {
			MainCanvas2.setCurrentScreen(new FriendLoader());
		} catch (Exception e) {
			MainCanvas2.showMessage(MainCanvas2.pageLoadFailedMessage);
			e.printStackTrace();
		}
		MainCanvas2.hideLoading();
	}

	FriendLoaderThread(MainCanvas2 instance) {
		landingScreen = instance;
	}

	private MainCanvas2 landingScreen;
}
