public class BoardLayer extends SudokuView {
    public BoardLayer(byte state) {
        super(state);
        if (17 == state) {
            this.state = 3;
        }
    }

    public void reset() {
        Engine.select(0, false, false, true,
                (ItemSelector) view);
        super.reset();
    }
}
