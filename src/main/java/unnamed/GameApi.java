/*
 * Static facade that forwards each call to a matching MainCanvas2 static method or field, giving
 * game code one entry point for session setup, login, score and challenge uploads, achievements
 * and menus. It keeps no state of its own: hasCurrentUser and setInitialized read and write
 * MainCanvas2 fields directly. UploadPointsTask shows the usual order of calls. It logs in first,
 * then checks for a sponsored challenge. Finally it uploads either the challenge result, followed
 * by clearChallenge, or the plain score.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameApi {
    public static void startGame(MIDlet midlet) {
        MainCanvas2.startGame(midlet);
    }

    public static void restartGame(MIDlet midlet) {
        MainCanvas2.restartGame(midlet);
    }

    public static boolean uploadScore(int score) {
        return MainCanvas2.uploadScore(score);
    }

    public static boolean uploadChallengerResult(String challengeId, int score) {
        return MainCanvas2.uploadChallengerResult(challengeId, score);
    }

    public static boolean hasSponsoredChallenge() {
        return MainCanvas2.hasSponsoredChallenge();
    }

    public static void clearChallenge() {
        MainCanvas2.clearChallenge();
    }

    public static String getChallengeId() {
        return MainCanvas2.getChallengeId();
    }

    public static boolean unlockAchievement(String achievementId) {
        return MainCanvas2.unlockAchievement(achievementId);
    }

    public static void login() {
        MainCanvas2.login();
    }

    public static void setSession(String account, int gameId, String key, String signSuffix, String iconPath) {
        MainCanvas2.setSession(account, gameId, key, signSuffix, iconPath);
    }

    public static void setScreenSize(int width, int height) {
        MainCanvas2.setScreenSize(width, height);
    }

    public static boolean hasCurrentUser() {
        return MainCanvas2.currentUser != null;
    }

    public static void showMainMenu() {
        MainCanvas2.showMainMenu();
    }

    public static void showSecondaryMenu() {
        MainCanvas2.showSecondaryMenu();
    }

    public static void setInitialized(boolean value) {
        MainCanvas2.initialized = value;
    }
}
