/*
 * Logs in, credits the points to GameState and uploads them. With a sponsored challenge the points
 * go up as the challenge result and the challenge is then cleared; otherwise they go up as an
 * ordinary score. It then shows a one-second success message and reopens the main and secondary
 * menus.
 */
package unnamed;

final class UploadPointsTask implements Runnable {
	private final int points;

	UploadPointsTask(int p) {
		points = p;
	}

	public void run() {
		GameApi.login();
		GameState.loaded = true;
		try {
			// Pauses 100 ms between login and crediting the points.
			Thread.sleep(100);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		GameState.addPoints(points);
		
		if (GameApi.hasSponsoredChallenge()) {
			GameApi.uploadChallengerResult(GameApi.getChallengeId(), points);
			GameApi.clearChallenge();
		}else{
			GameApi.uploadScore(points);
		}

		MsgBox.showTimed(new String[] { "积分上传成功" }, 1000L);

		GameApi.showMainMenu();
		GameApi.showSecondaryMenu();
	}
}
