import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's display: key presses and releases go into the MIDlet's event queue, and a paint draws
 * the engine's widget tree.
 */
public final class SudokuCanvas extends Canvas {
    public int lastTime;

    public SudokuCanvas() {
        setFullScreenMode(true);
    }

    protected void keyPressed(int keyCode) {
        Engine.queueEvent(keyCode, 0, Engine.midlet);
    }

    protected void keyReleased(int keyCode) {
        Engine.queueEvent(keyCode, 1, Engine.midlet);
    }

    protected void showNotify() {
        Engine.midlet.active = true;
    }

    protected void hideNotify() {
        Engine.pause(Engine.midlet);
    }

    protected void paint(Graphics g) {
        synchronized (Engine.lock) {
            Engine.paint(g);
        }
    }
}
