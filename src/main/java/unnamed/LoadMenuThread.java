/*
 * Logs in if there is no user yet, then builds the PagedListScreen into moreGamesScreen; the
 * loading indicator is hidden here only when login fails.
 */
package unnamed;

final class LoadMenuThread extends Thread {

	LoadMenuThread(MainCanvas2 loadingScreen) {
		this.loadingScreen = loadingScreen;
	}

	public final void run() {
		if (MainCanvas2.currentUser == null)
			MainCanvas2.login();

		if (MainCanvas2.currentUser != null) {
			loadingScreen.moreGamesScreen = new PagedListScreen();
		} else {
			MainCanvas2.hideLoading();
		}
	}
	
	private MainCanvas2 loadingScreen;
}
