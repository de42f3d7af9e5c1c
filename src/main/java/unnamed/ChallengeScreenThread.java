/*
 * Builds a ChallengeScreen and makes it current; if construction throws, the page-load-failed
 * message is shown, and loading is hidden either way.
 */
package unnamed;

final class ChallengeScreenThread extends Thread{
	
	private MainCanvas2 canvas;

    ChallengeScreenThread(MainCanvas2 canvas) {
        this.canvas = canvas;
    }

    public void run() {
    	
		try {
			MainCanvas2.setCurrentScreen(new ChallengeScreen());
		} catch (Exception e) {
			MainCanvas2.showMessage(MainCanvas2.pageLoadFailedMessage);
			
			e.printStackTrace();
		}
		
        MainCanvas2.hideLoading();
    }
}
