package unnamed;

final class PointsUploadThread extends java.lang.Thread {
	@Override
	public final void run() {
		boolean uploadSuccess = false;
		GameState.setLevel(level);
		if (GameApi.hasSponsoredChallenge()) {
			uploadSuccess = GameApi.uploadChallengerResult(GameApi.getChallengeId(), level);
			GameApi.clearChallenge();
		} else {
			uploadSuccess = GameApi.uploadScore(level);
		}
		if(uploadSuccess)
		{
			// Shows the success or failure message for one second.
			MsgBox.showTimed(new String[]{"\u79ef\u5206\u4e0a\u4f20\u6210\u529f!"}, 1000L);
		} else
		{
			MsgBox.showTimed(new String[]{"\u79ef\u5206\u4e0a\u4f20\u5931\u8d25!"}, 1000L);
		}
	}

	PointsUploadThread(int level) {
		this.level = level;
	}
	
	private final int level;
}
