/*
 * Logs in, marks GameState as loaded, waits 100 ms, then starts the game with the MIDlet instance.
 */
package unnamed;

import pelritec.pelritecMIDlet;

final class StartupTask implements Runnable {
	public final void run() {
		GameApi.login();
		GameState.loaded = true;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		GameApi.startGame(pelritecMIDlet.instance);
	}

}
