/*
 * Value 1 marks GameState loaded and opens the network menu; 2 is simply accepted; any other value
 * returns false.
 */
package unnamed;

final class PointsCallback implements IntFilter {

	public boolean accept(int value) {
		if (value == 1) {
			GameState.loaded = true;
			MainCanvas.openNetworkMenu();
			return true;
		}else if(value == 2){
			return true;
		}
		return false;
	}
}
