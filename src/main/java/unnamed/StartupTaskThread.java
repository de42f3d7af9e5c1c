package unnamed;

/**
 * Builds the profile screen (EditScreen) off the UI thread. Loading is hidden whether the build
 * succeeds or fails.
 */
final class StartupTaskThread extends Thread{
	
	private MainCanvas2 canvas;

    StartupTaskThread(MainCanvas2 canvas) {
        this.canvas = canvas;
    }

    public void run() {
    	
		try {
			MainCanvas2.setCurrentScreen(EditScreen.cachedInstance != null ? EditScreen.cachedInstance : new EditScreen());
		} catch (Exception e) {
			MainCanvas2.showMessage(MainCanvas2.pageLoadFailedMessage);
			
			e.printStackTrace();
		}
		
        MainCanvas2.hideLoading();
    }
}
