import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A saved game that was offered but not continued outlives the MIDlet's end. */
public class SavedGameKeptTest {
    @Test
    public void exitBeforeAnyGameKeepsTheSavedGame() throws Exception {
        SudokuRun.start();
        synchronized (Engine.lock) {
            Engine.writeRecord(Engine.recordName((byte) 0), new byte[4 + 4 + 59 + 81 * 3]);
            Engine.midlet.destroyApp(true);
        }
        assertTrue(new SaveRecord(Engine.recordName((byte) 0), (byte) 0).valid);
    }
}
