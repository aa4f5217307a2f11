import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Sudoku MIDlet in MicroEmulator's Headless runner, on the system class loader so that
 * the test sees the game's own statics, and drives it with key presses.
 */
public class SudokuStartTest {
    @BeforeClass
    public static void start() throws Exception {
        Thread t = new Thread(() -> Headless.main(new String[]{"--appclassloader", "system", "Sudoku"}));
        t.setDaemon(true);
        t.start();
        waitFor(() -> Engine.context != null && Engine.context.board != null
                && Engine.context.board.menu instanceof BoardLayer && ((SudokuView) Engine.context.board.menu).frame != null);
    }

    interface Condition {
        boolean holds();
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

    static void key(int code) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        Thread.sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(60);
    }

    @Test
    public void splashGivesWayToTheMenuWhoseSelectionTheKeysMove() throws Exception {
        SudokuView menu = (SudokuView) Engine.context.board.menu;
        ItemSelector list = (ItemSelector) menu.view;
        assertEquals(17, menu.mode);
        assertEquals(0, list.selected);
        key(-2);
        waitFor(() -> list.selected == 1);
        key(-1);
        key(-1);
        waitFor(() -> list.selected == list.count - 1);
    }
}
