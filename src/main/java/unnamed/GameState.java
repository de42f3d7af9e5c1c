package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The game's way into the community platform (GameApi).
 */
final class GameState {
    // Set once the player has connected (logged in).
    static boolean loaded;
    // The score being submitted.
    private static int points;

    /**
     * The splash's "connect now?" answered yes: logs in, then opens the platform, on a thread.
     */
    static void connect() {
        // The login runs on its own thread, so the caller does not wait for the network.
        new Thread(new StartupTask()).start();
    }

    static void openNetworkPage(MIDlet midlet) {
        GameApi.startGame(midlet);
    }

    /**
     * Opens the platform's "more games" list.
     */
    static void openNetworkMenu(MIDlet midlet) {
        GameApi.restartGame(midlet);
    }

    /**
     * The first submit: logs in and uploads the score.
     */
    static void loginAndSubmit(int score) {
        // The first submit must log in first; after that, submit uploads without logging in.
        new Thread(new UploadPointsTask(score)).start();
    }

    /**
     * Later submits, once connected.
     */
    static void submit(int score) {
        new PointsUploadThread(score).start();
    }

    static void setPoints(int score) {
        points = score;
    }

    static void addPoints(int score) {
        points = score;
    }
}
