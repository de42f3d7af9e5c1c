/*
 * Makes the already built moreGamesScreen current, then hides the loading indicator.
 */
package unnamed;

final class SubmitThread extends Thread {
	@Override
	public final void run() {
		MainCanvas2.setCurrentScreen(landingScreen.moreGamesScreen);
		MainCanvas2.hideLoading();
	}

	SubmitThread(MainCanvas2 landingScreen) {
		this.landingScreen = landingScreen;
	}

	private MainCanvas2 landingScreen;
}
