/*
 * Stores the score in GameState, then uploads it. A pending sponsored challenge gets it as the
 * challenge result and is then cleared; otherwise it goes up as a plain score. A one-second
 * message reports whether the upload succeeded.
 */
package unnamed;

final class PointsUploadThread extends java.lang.Thread {
	@Override
	public final void run() {
		boolean uploadSuccess = false;
		GameState.setPoints(score);
		if (GameApi.hasSponsoredChallenge()) {
			uploadSuccess = GameApi.uploadChallengerResult(GameApi.getChallengeId(), score);
			GameApi.clearChallenge();
		} else {
			uploadSuccess = GameApi.uploadScore(score);
		}
		if(uploadSuccess)
		{
			MsgBox.showTimed(new String[]{"\u79ef\u5206\u4e0a\u4f20\u6210\u529f!"}, 1000L);
		} else
		{
			MsgBox.showTimed(new String[]{"\u79ef\u5206\u4e0a\u4f20\u5931\u8d25!"}, 1000L);
		}
	}

	PointsUploadThread(int score) {
		this.score = score;
	}
	
	private final int score;
}
