/*
 * Value 1 submits MainCanvas.totalScore, logging in first unless GameState is already loaded.
 */
package unnamed;

final class ReturnCallbackOk implements IntFilter {

	ReturnCallbackOk(MainCanvas mainCanvas) {
	}

	public boolean accept(int value) {
		if (value == 1) {
			if (!GameState.loaded)
				GameState.loginAndSubmit(MainCanvas.totalScore);
			else
				GameState.submit(MainCanvas.totalScore);
			// Values 1 and 2 both mark the submission step done; only other values return false
			// and leave it unset.
			MainCanvas.submitDone = true;
			return true;
		}else if(value == 2){
			MainCanvas.submitDone = true;
			return true;
		}
		return false;
	}
}
