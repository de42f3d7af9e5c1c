package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound over MMAPI players. Ids: sound 0 the shot, 1 the menu move; music is numbered by the state
 * it plays in, 3 the menu and 8 the stage. Nothing the media layer throws (e.g. on a machine with
 * no sound device) gets out of here: the game goes on silent.
 */
final class SoundManager {
    // The music volume, 0 to 100 in steps of 20; MainCanvas draws it as the volume bar's width.
    static int volume = 60;
    // Music on.
    static boolean musicOn;
    static VolumeControl volumeControl;
    // The music player now in use.
    static Player player;
    /**
     * Indexed by id. A null slot has no sound: load fails quietly on it, and play skips it.
     */
    private static final String[] files = {"/sound/0.wav", "/sound/1.wav", null, "/sound/3.mid", null, null, null, null, "/sound/8.mid"};
    private static final Player[] players = new Player[files.length];

    /**
     * Creates the player of id from its resource, in place of the one it had.
     */
    static void load(int id) {
        try {
            // The type follows the extension: .mid is MIDI, anything else WAV.
            Player p = Manager.createPlayer(SoundManager.class.getResourceAsStream(files[id]), files[id].endsWith(".mid") ? "audio/midi" : "audio/x-wav");
            // Realize comes before the old player is closed, so a failed load keeps the old one.
            p.realize();
            if (players[id] != null) {
                players[id].close();
            }
            players[id] = p;
        }
        catch (Throwable ex) {
            System.out.println("sound load er id = " + id + " ex = " + ex);
        }
    }

    static void init() {
        load(3);
        load(8);
        // The menu music is current from the start, so stopSound and changeVolume have a player.
        // If loading failed, their calls throw and are caught.
        player = players[3];
        try {
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
        }
        catch (Throwable ex) {
            System.out.println("sound init er ex = " + ex);
        }
    }

    /**
     * Makes music id the current player and starts it looping at the volume.
     */
    static void play(int id) {
        // An unknown id, or one that failed to load, leaves the current music playing.
        if (id >= players.length || players[id] == null) {
            return;
        }
        try {
            // Stopping a player that is not started is ignored, so switching to the same id works.
            player.stop();
            player = players[id];
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            volumeControl.setLevel(volume);
            // -1 loops without end.
            player.setLoopCount(-1);
            player.start();
        }
        catch (Throwable ex) {
            System.out.println("sound play er id = " + id + " ex = " + ex);
        }
    }

    static void playMusic(int id) {
        // musicOn also silences single sounds in playSound.
        if (musicOn) {
            play(id);
        }
    }

    /**
     * A sound plays once from a new player, since a finished one may not start again.
     */
    static void playSound(int id) {
        if (musicOn) {
            // Reloading replaces and closes the finished player of id.
            load(id);
            if (players[id] != null) {
                try {
                    players[id].start();
                }
                catch (Throwable ex) {
                    System.out.println("sound er id = " + id + " ex = " + ex);
                }
            }
        }
    }

    static void stopSound() {
        try {
            player.stop();
        }
        catch (Throwable ex) {
            System.out.println("sound stop er ex = " + ex);
        }
    }

    static void changeVolume(int step) {
        volume += step;
        // Clamped to 0..100. From 60, three steps of 20 stop at 100.
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        try {
            // Only the current player gets the new level. play sets it again on the next one.
            volumeControl.setLevel(volume);
        }
        catch (Throwable ex) {
            System.out.println("sound volume er ex = " + ex);
        }
    }
}
