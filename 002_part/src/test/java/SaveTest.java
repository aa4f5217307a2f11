/*
 * Saves a game by leaving it for the main menu, after entering a correct digit, typing a digit
 * after key 6 and setting a hint cell. It reads the game back into a fresh Puzzle and compares
 * every saved field. It then alters one stored byte to check that SaveRecord refuses the record,
 * and accepts it again once the byte is restored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A game saved by the engine and read back through SaveRecord and Puzzle. */
public class SaveTest {
    @Test
    public void aSavedGameReadsBackWholeAndAChangedByteIsRefused() throws Exception {
        SudokuRun.start();
        GameScene scene = SudokuRun.newGame(2);
        Puzzle p = scene.puzzle;
        int cell = GameSceneTest.open(p);
        SudokuRun.moveTo(p, cell);
        SudokuRun.key(7 + p.board.digits[cell]);
        SudokuRun.key(6);
        SudokuRun.key(4);
        SudokuRun.key(7 + 3);
        // The hint cell is set directly so that a non-zero value makes the round trip.
        p.hintCells[0] = 17;
        Engine engine = (Engine) Engine.context.board;
        SudokuRun.key(5);
        SudokuRun.waitFor(() -> SudokuRun.screen(17));
        Puzzle back;
        synchronized (Engine.lock) {
            // useSaved makes the Puzzle constructor read the saved record; it is set and cleared
            // while holding the lock, so the game thread does not see it set.
            engine.useSaved = true;
            back = new Puzzle(0, 0);
            engine.useSaved = false;
        }
        assertEquals(2, back.difficulty);
        assertEquals(p.lives, back.lives);
        assertArrayEquals(p.hintCells, back.hintCells);
        assertArrayEquals(p.board.flags, back.board.flags);
        assertArrayEquals(p.board.digits, back.board.digits);

        RecordStore store = RecordStore.openRecordStore("sudoku0", false);
        byte[] data = store.getRecord(1);
        // The test relies on record 1 of store "sudoku0" being the record that recordName((byte)
        // 0) names; raising byte 100 by one must make valid false.
        data[100]++;
        store.setRecord(1, data, 0, data.length);
        store.closeRecordStore();
        assertFalse(new SaveRecord(Engine.recordName((byte) 0), (byte) 0).valid);
        data[100]--;
        Engine.writeRecord(Engine.recordName((byte) 0), data);
        assertTrue(new SaveRecord(Engine.recordName((byte) 0), (byte) 0).valid);
    }
}
