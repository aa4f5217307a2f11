/*
 * Enters puzzles of its own into the grid of a game opened one step down the main menu and checks
 * the rating PuzzleRater computes for each. It also checks the status and solved digits the rater
 * leaves on the puzzle and the game screen's labels afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An own puzzle entered in the grid and rated by PuzzleRater's tick. */
public class PuzzleRaterTest {
    /** A valid full grid. */
    static int solution(int cell) {
        int r = cell / 9;
        // Each row shifts by 3 within a band and by 1 more per band, which gives a valid grid:
        // cell 0 gives 1, cell 9 gives 4 and cell 27 gives 2.
        return (r * 3 + r / 3 + cell % 9) % 9 + 1;
    }

    /** Gives the grid rows 3-8 of the full grid and the given cells, then rates it. */
    static int rate(Puzzle p, int[] cells, int[] values, boolean lowerRows) throws InterruptedException {
        synchronized (Engine.lock) {
            for (int i = 0; i < 81; i++) {
                // Each given cell stores its digit with bit 16 set, and every other cell is
                // cleared; holding the lock keeps the game thread from reading a half-written
                // grid.
                p.board.flags[i] = lowerRows && i >= 27 ? solution(i) | 16 : 0;
            }
            for (int k = 0; k < cells.length; k++) {
                p.board.flags[cells[k]] = values[k] | 16;
            }
        }
        SudokuRun.key(5);
        // Key 5 opens the rater (mode 22). The rating is read once rated is set, and a second key
        // 5 returns to the game screen.
        SudokuRun.waitFor(() -> SudokuRun.screen(22) && ((PuzzleRater) SudokuRun.current()).rated);
        int rating = ((PuzzleRater) SudokuRun.current()).rating;
        SudokuRun.key(5);
        SudokuRun.waitFor(() -> SudokuRun.screen(32));
        return rating;
    }

    @Test
    public void eachRating() throws Exception {
        SudokuRun.start();
        SudokuRun.key(2);
        SudokuRun.key(5);
        SudokuRun.waitFor(() -> SudokuRun.screen(32));
        Puzzle p = ((GameScene) SudokuRun.current()).puzzle;
        assertEquals(1, p.gameType);
        assertEquals(3, rate(p, new int[0], new int[0], false));
        int[] all = new int[27];
        int[] values = new int[27];
        for (int i = 0; i < 27; i++) {
            all[i] = i;
            values[i] = solution(i);
        }
        assertEquals(4, rate(p, all, values, true));
        // Cell 0 gets 2, and solution(27) already puts a 2 in column 0 at row 3.
        assertEquals(2, rate(p, new int[]{0}, new int[]{solution(27)}, true));
        // Cells 1 to 8 hold 2 to 9, so cell 0 can only take 1. Cell 9 already holds 1 in that
        // column and box, so the grid has no solution.
        assertEquals(0, rate(p, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, new int[]{2, 3, 4, 5, 6, 7, 8, 9, 1}, true));
        assertEquals(3, p.status);
        // With only rows 3 to 8 given, the rater leaves status 2 and writes the solved digits,
        // cell 0 included.
        assertEquals(1, rate(p, new int[0], new int[0], true));
        assertEquals(2, p.status);
        assertEquals(solution(0), p.board.digits[0]);
        GameScene scene = (GameScene) SudokuRun.current();
        assertEquals("Menu", text(scene.leftLabel));
        assertEquals("Notes", text(scene.rightLabel));
        assertTrue(scene.modeLabel.visible);
        // Key 6 switches the right label from Notes to Pen.
        SudokuRun.key(6);
        assertEquals("Pen", text(scene.rightLabel));
    }

    static String text(Marker m) {
        return Engine.decode(m.text, 0, Engine.length(m.text.bytes));
    }
}
