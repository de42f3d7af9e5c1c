/*
 * Value 1 starts GameState.connect; 2 is simply accepted; any other value returns false.
 */
package unnamed;

final class ReturnCallbackBack implements IntFilter {

	ReturnCallbackBack(MainCanvas mainCanvas) {
	}

	public boolean accept(int value) {
		if (value == 1) {
			GameState.connect();
			return true;
		}else if(value == 2){
			return true;
		}
		return false;
	}
}
