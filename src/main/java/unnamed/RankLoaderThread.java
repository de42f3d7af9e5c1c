/*
 * On a background thread, builds a RankLoader and makes it the current screen, or shows the
 * page-load-failed message; the loading indicator is hidden either way.
 */
package unnamed;

final class RankLoaderThread extends Thread {

	public final void run() {
		try {
			MainCanvas2.setCurrentScreen(new RankLoader());
		} catch (Exception e) {
			MainCanvas2.showMessage(MainCanvas2.pageLoadFailedMessage);
			e.printStackTrace();
		}
		MainCanvas2.hideLoading();
	}

	RankLoaderThread(MainCanvas2 instance) {
		landingScreen = instance;
	}

	private MainCanvas2 landingScreen;
}
