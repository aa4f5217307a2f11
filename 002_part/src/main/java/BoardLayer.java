/**
 * SudokuView that starts at state 3 in menu mode and selects item 0 of its view on reset.
 */
public class BoardLayer extends SudokuView {
    public BoardLayer(byte mode) {
        super(mode);
        if (Engine.MENU == mode) {
            this.state = 3;
        }
    }

    public void reset() {
        Engine.select(0, false, false, true,
                (ItemSelector) view);
        super.reset();
    }
}
