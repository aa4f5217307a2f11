/*
 * Drives the menu with device key codes sent through the emulator's display, as a user would. It
 * checks that the menu is painted, that an entry opens mode 24 and -7 returns to the menu, and
 * that the selection moves and wraps. Pressing -6 on the last entry must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SudokuStartTest {
    /** Whether Engine.paint reaches the screen: a visible child of the board that holds its frame. */
    static boolean painted(SudokuView v) {
        // A view no longer among the board's children counts as unpainted, whatever its own flags
        // say.
        for (Widget2 c = Engine.context.board.firstChild; c != null; c = c.nextSibling) {
            if (c == v) {
                return v.visible && v.frame != null && v.frame.container == v && v.frame.visible;
            }
        }
        return false;
    }

    @Test
    public void splashGivesWayToTheMenuWhichBackShowsAgainAndWhoseKeysMoveTheSelectionAndExit() throws Exception {
        SudokuRun.start();
        assertTrue(painted(SudokuRun.current()));
        for (int i = 0; i < 4; i++) {
            // Each -2 press steps the selection one entry on, as the later check shows, so -6 acts
            // on the fifth entry.
            SudokuRun.deviceKey(-2);
        }
        SudokuRun.deviceKey(-6);
        SudokuRun.waitFor(() -> SudokuRun.screen(24));
        SudokuRun.deviceKey(-7);
        SudokuRun.waitFor(() -> SudokuRun.screen(17));
        assertTrue(painted(SudokuRun.current()));
        ItemSelector list = (ItemSelector) SudokuRun.current().view;
        assertEquals(0, list.selected);
        SudokuRun.deviceKey(-2);
        SudokuRun.waitFor(() -> list.selected == 1);
        // From entry 1, the first -1 steps to entry 0 and the second wraps to the last entry.
        SudokuRun.deviceKey(-1);
        SudokuRun.deviceKey(-1);
        SudokuRun.waitFor(() -> list.selected == list.count - 1);
        SudokuRun.deviceKey(-6);
        SudokuRun.waitFor(() -> Engine.midlet.destroyed);
    }
}
