import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SudokuStartTest {
    @Test
    public void splashGivesWayToTheMenuWhoseKeysMoveTheSelectionAndExit() throws Exception {
        SudokuRun.start();
        ItemSelector list = (ItemSelector) SudokuRun.current().view;
        assertEquals(0, list.selected);
        SudokuRun.deviceKey(-2);
        SudokuRun.waitFor(() -> list.selected == 1);
        SudokuRun.deviceKey(-1);
        SudokuRun.deviceKey(-1);
        SudokuRun.waitFor(() -> list.selected == list.count - 1);
        SudokuRun.deviceKey(-6);
        SudokuRun.waitFor(() -> Engine.midlet.destroyed);
    }
}
