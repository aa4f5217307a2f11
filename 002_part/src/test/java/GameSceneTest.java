/*
 * Plays games through the key handler: each test starts the emulated MIDlet at the main menu and
 * opens a game with SudokuRun.newGame. It then drives the cursor and digit keys. It checks the
 * outcome by reading the puzzle's board, lives and phase and the engine's credits. Each test ends
 * by pressing key 5, and the next test's setup waits for the main menu (mode 17) again through
 * SudokuRun.start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Games played through GameScene's key handling, from the main menu. */
public class GameSceneTest {
    Engine engine;

    @Before
    public void toMenu() throws Exception {
        SudokuRun.start();
        // The engine is the current context's board widget; credits and penaltyMode are read and
        // set through it.
        engine = (Engine) Engine.context.board;
    }

    static boolean given(Puzzle p, int cell) {
        // Bit 16 of a cell's flags marks it as given; PuzzleRaterTest writes given cells as digit
        // | 16 in the same way.
        return (p.board.flags[cell] & 16) != 0;
    }

    /** Enters the solution into every open cell but the skipped one. */
    static void fill(Puzzle p, int skip) {
        for (int cell = 0; cell < 81; cell++) {
            if (!given(p, cell) && cell != skip) {
                SudokuRun.moveTo(p, cell);
                // Key 7 + d types digit d, so each open cell gets the digit that digits holds for
                // it.
                SudokuRun.key(7 + p.board.digits[cell]);
            }
        }
    }

    static int open(Puzzle p) {
        int cell = 0;
        // Needs at least one open cell and returns the lowest-numbered one.
        while (given(p, cell)) {
            cell++;
        }
        return cell;
    }

    @Test
    public void aGameFilledToItsEndShowsTheResultAndCountsIt() throws Exception {
        GameScene scene = SudokuRun.newGame(1);
        Puzzle p = scene.puzzle;
        assertEquals(1, p.difficulty);
        int credits = engine.credits;
        // -1 matches no cell, so every open cell is filled and the game reaches its end.
        fill(p, -1);
        SudokuRun.waitFor(() -> SudokuRun.screen(27));
        assertEquals(credits + 1, engine.credits);
        assertTrue(Engine.decode(((Marker) Engine.getItem(16, SudokuRun.current().target)).text, 0, 20).startsWith("Puzzle solved"));
        SudokuRun.key(5);
    }

    @Test
    public void aWrongDigitCostsALifeAndIsTakenBackAndAGivenCellRefusesDigits() throws Exception {
        GameScene scene = SudokuRun.newGame(0);
        Puzzle p = scene.puzzle;
        int given = 0;
        while (!given(p, given)) {
            given++;
        }
        int flags = p.board.flags[given];
        SudokuRun.moveTo(p, given);
        // digits % 9 + 1 always gives another digit from 1 to 9, so 9 becomes 1 and 4 becomes 5;
        // typed into a given cell, it must leave that cell's flags unchanged.
        SudokuRun.key(7 + p.board.digits[given] % 9 + 1);
        assertEquals(flags, p.board.flags[given]);
        int cell = open(p);
        int lives = p.lives;
        SudokuRun.moveTo(p, cell);
        SudokuRun.key(7 + p.board.digits[cell] % 9 + 1);
        assertEquals(lives - 1, p.lives);
        // Right after the wrong digit the scene is in phase 4, and the digit is only taken back
        // once the phase returns to 0, so the cell then reads 0.
        assertEquals(4, scene.phase);
        SudokuRun.waitFor(() -> scene.phase == 0);
        assertEquals(0, Engine.getValue(cell, p.board));
        SudokuRun.key(5);
    }

    @Test
    public void aHintFillsItsCellAfterThePath() throws Exception {
        GameScene scene = SudokuRun.newGame(0);
        Puzzle p = scene.puzzle;
        // Key 18 asks for a hint: phase 5 starts with the cursor already on the hinted cell, which
        // stays incorrect until the phase returns to 0.
        SudokuRun.key(18);
        assertEquals(5, scene.phase);
        int cell = p.cursor;
        assertFalse(Engine.isCorrect(cell, p.board));
        SudokuRun.waitFor(() -> scene.phase == 0);
        assertTrue(Engine.isCorrect(cell, p.board));
        SudokuRun.key(5);
    }

    @Test
    public void aFullButInvalidGridEndsTheGameUncounted() throws Exception {
        GameScene scene = SudokuRun.newGame(0);
        Puzzle p = scene.puzzle;
        // With penalties on, a wrong digit is taken back, as the test above shows; with them off,
        // the wrong last digit stays and the grid fills up. The flag is restored before the test
        // ends.
        engine.penaltyMode = false;
        int cell = open(p);
        fill(p, cell);
        int credits = engine.credits;
        SudokuRun.moveTo(p, cell);
        SudokuRun.key(7 + p.board.digits[cell] % 9 + 1);
        SudokuRun.waitFor(() -> SudokuRun.screen(27));
        // The game ends on mode 27 like a solved one, but the credits stay unchanged.
        assertEquals(credits, engine.credits);
        engine.penaltyMode = true;
        SudokuRun.key(5);
    }
}
