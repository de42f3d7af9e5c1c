/*
 * Game entry MIDlet. The superclass constructor builds the GameConst canvas. This constructor then
 * resets MainCanvas2 flags, registers a new MainCanvas2 state, records itself as
 * MainCanvas2.midlet and starts the canvas on a new thread.
 */
package unnamed;

import engine.base.MyMidlet;

/**
 * 游戏Midlet类
 */
public class MainMidlet extends MyMidlet {

    private MainCanvas2 gameState;
    
    public MainMidlet() {

        MainCanvas2.gameStarted = false;
        MainCanvas2.active = true;
        gameState = new MainCanvas2();

        GameConst.setGameState(gameState);

        MainCanvas2.midlet = this;
        //游戏画布实现了Runnable接口，在新线程中运行
        new Thread(gameCanvas).start();
    }
}
