import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Sudoku MIDlet once per test JVM in MicroEmulator's Headless runner, on the system
 * class loader so that tests see the game's own statics, and presses its keys.
 */
public class SudokuRun {
    static boolean started;

    interface Condition {
        boolean holds();
    }

    static synchronized void start() throws InterruptedException {
        if (!started) {
            started = true;
            Thread t = new Thread(() -> Headless.main(new String[]{"--appclassloader", "system", "Sudoku"}));
            t.setDaemon(true);
            t.start();
        }
        waitFor(() -> screen(17));
    }

    /** Whether the current screen is the given mode and has loaded. */
    static boolean screen(int mode) {
        return Engine.context != null && Engine.context.board != null && Engine.context.board.menu instanceof SudokuView
                && ((SudokuView) Engine.context.board.menu).mode == mode && ((SudokuView) Engine.context.board.menu).frame != null;
    }

    static SudokuView current() {
        return (SudokuView) Engine.context.board.menu;
    }

    static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (Engine.lock) {
                if (c.holds()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Presses and releases a device key through the canvas, as a user does. */
    static void deviceKey(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(50);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(50);
    }

    /** Presses and releases a game key as the game thread hands it on. */
    static void key(int key) {
        synchronized (Engine.lock) {
            Engine.handleKey(key, false, Engine.context.board);
            Engine.handleKey(key, true, Engine.context.board);
        }
    }

    /**
     * Starts a new game at the level from the main menu, answering yes when asked to replace a
     * saved game, and returns its screen.
     */
    static GameScene newGame(int level) throws InterruptedException {
        waitFor(() -> screen(17));
        key(5);
        waitFor(() -> screen(25));
        for (int i = 0; i < level; i++) {
            key(2);
        }
        key(5);
        waitFor(() -> screen(32) || screen(20));
        if (screen(20)) {
            key(5);
            waitFor(() -> screen(32));
        }
        return (GameScene) current();
    }

    /** Moves the cursor to the cell with the arrow keys. */
    static void moveTo(Puzzle p, int cell) {
        while (p.cursor / 9 != cell / 9) {
            key(2);
        }
        while (p.cursor != cell) {
            key(4);
        }
    }
}
