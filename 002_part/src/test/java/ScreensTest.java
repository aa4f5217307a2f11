/*
 * Checks screens whose labels formatOutput builds: statistics and mode 24 opened by commands, the
 * progress screen offered after a pause and resume, and codes typed in a game after key 7 is held.
 * Each test sets engine fields or the board, opens the screen and reads its labels as decoded
 * Marker text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The screens whose output formatOutput computes, and the codes typed in a game. */
public class ScreensTest {
    Engine engine;

    @Before
    public void toMenu() throws Exception {
        SudokuRun.start();
        engine = (Engine) Engine.context.board;
    }

    static String label(int item) {
        // The item number picks a child of the current view's target, and its text is decoded over
        // its full length.
        Marker m = (Marker) Engine.getItem(item, SudokuRun.current().target);
        return Engine.decode(m.text, 0, Engine.length(m.text.bytes));
    }

    static void open(int command, int mode) throws InterruptedException {
        synchronized (Engine.lock) {
            // The command is sent while holding the lock, as key presses are, and the wait lasts
            // until the screen of that mode has loaded.
            Engine.sendCommand(command, SudokuRun.current());
        }
        SudokuRun.waitFor(() -> SudokuRun.screen(mode));
    }

    @Test
    public void statisticsShowCommasAndPaddedTimeAndAboutItsVersion() throws Exception {
        engine.credits = 4520;
        engine.score = 1000;
        engine.dayCount = 3;
        // 4 hours 5 minutes is 14,700,000 ms; together with dayCount 3 it must show as "03d 04h
        // 05m", each field padded to two digits.
        engine.dayTime = 4 * 3600000 + 5 * 60000;
        open(8, 19);
        // Digits are grouped in threes with commas, so 4520 becomes "4,520".
        assertEquals("4,520", label(4));
        assertEquals("1,000", label(5));
        assertEquals("Novice", label(6));
        assertEquals("03d 04h 05m", label(7));
        SudokuRun.key(5);
        SudokuRun.waitFor(() -> SudokuRun.screen(17));
        open(9, 24);
        assertEquals("1.12.48", label(4));
        SudokuRun.key(5);
    }

    @Test
    public void aPausedGameOffersItsProgressInTheSingularOrPlural() throws Exception {
        GameScene scene = SudokuRun.newGame(0);
        // Pausing and restarting the MIDlet during a game leads to mode 28; key 2 then key 5 opens
        // mode 30, which reports the empty cells.
        engine.midlet.pauseApp();
        engine.midlet.startApp();
        SudokuRun.waitFor(() -> SudokuRun.screen(28));
        SudokuRun.key(2);
        SudokuRun.key(5);
        SudokuRun.waitFor(() -> SudokuRun.screen(30));
        int empty = 0;
        for (int i = 0; i < 81; i++) {
            empty += Engine.isFilled(i, scene.puzzle.board) ? 0 : 1;
        }
        assertEquals(empty + " empty cells left", label(11));
        synchronized (Engine.lock) {
            for (int i = 0; i < 81; i++) {
                // Cell 0 is emptied and every other cell is set to 1. The count goes by filled
                // cells, not correct ones, so exactly one is left and the label turns singular;
                // formatOutput rebuilds the labels directly.
                Engine.setValue(i, i == 0 ? 0 : 1, scene.puzzle.board);
            }
            SudokuRun.current().formatOutput();
        }
        assertEquals("1 empty cell left", label(11));
        assertEquals("This puzzle is almost done.", label(12));
    }

    /** Holds key 7 for over three seconds, then types the code. */
    static void code(String digits) throws InterruptedException {
        synchronized (Engine.lock) {
            // handleKey with false presses the key and with true releases it; holding it for 3300
            // ms, over three seconds, before the release sets up the digits that follow as a code.
            Engine.handleKey(7, false, Engine.context.board);
        }
        Thread.sleep(3300);
        synchronized (Engine.lock) {
            Engine.handleKey(7, true, Engine.context.board);
        }
        for (int i = 0; i < digits.length(); i++) {
            SudokuRun.key(7 + digits.charAt(i) - '0');
        }
    }

    @Test
    public void codesSetCreditsAndFillTheGrid() throws Exception {
        GameScene scene = SudokuRun.newGame(0);
        // This code must set the credits to 9998.
        code("629473");
        assertEquals(9998, engine.credits);
        // After this code exactly one cell is open, and cell 0 holds its correct digit.
        code("346474");
        int open = 0;
        for (int i = 0; i < 81; i++) {
            open += Engine.isFilled(i, scene.puzzle.board) ? 0 : 1;
        }
        assertEquals(1, open);
        assertTrue(Engine.isCorrect(0, scene.puzzle.board));
        SudokuRun.key(5);
    }
}
