/**
 * Holds one 9x9 board as 81-cell arrays in row-major order, with cell = row * 9 + col.
 * Construction builds the unitCells lookup of rows and boxes. It then seeds values from the low
 * four bits of each puzzle entry, and in validating mode keeps only digits that match solution.
 * Every cell starts with candidates 511, meaning all nine bits set, and an empty noteMask.
 */
public final class SudokuGrid {
    public boolean validating;
    public int selected;
    public int[] clues;
    public int[] values = new int[81];
    public byte[] solution;
    public int boxSize;
    public boolean hasErrors;
    public int[] candidates = new int[81];
    public int[] noteMask = new int[81];
    public boolean solved;
    public int[] hints;
    public int focusIndex;
    public int[][][] unitCells = new int[9][9][2];

    public SudokuGrid(int[] puzzle, byte[] solution) {
        this(puzzle, solution, false);
    }

    /**
     * The public two-argument form reaches this with validating false and null hints.
     */
    private SudokuGrid(int[] puzzle, byte[] solution, boolean validating) {
        this(puzzle, solution, validating, null);
    }

    public SudokuGrid(int[] puzzle, byte[] solution, boolean validating, int[] hints) {
        this.validating = validating;
        this.selected = -1;
        this.hints = hints;
        this.focusIndex = -1;
        this.boxSize = 3;
        this.clues = puzzle;
        this.solution = solution;
        // [n][m][0] is the m-th cell of row n, [n][m][1] the m-th cell of box n
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                this.unitCells[row][col][0] = (row * 9) + col;
            }
        }
        int box = -1;
        for (int boxRow = 0; boxRow < 3; boxRow++) {
            for (int boxCol = 0; boxCol < 3; boxCol++) {
                // Top-left cell of the box; box row 1, box column 2 gives 27 + 6 = 33, so the box
                // covers 33-35, 42-44 and 51-53.
                int origin = (boxRow * 9 * this.boxSize) + (boxCol * this.boxSize);
                box++;
                int slot = -1;
                for (int dy = 0; dy < this.boxSize; dy++) {
                    for (int dx = 0; dx < this.boxSize; dx++) {
                        slot++;
                        this.unitCells[box][slot][1] = origin + dx + (dy * 9);
                    }
                }
            }
        }
        for (int cell = 0; cell < 81; cell++) {
            // Only the low four bits give the digit, so an entry of 19 yields 3.
            int digit = puzzle[cell] & 15;
            if (this.validating) {
                // A digit that differs from solution becomes 0; for example 5 where the solution
                // has 7 leaves the cell empty.
                if (digit == solution[cell]) {
                    this.values[cell] = digit;
                } else {
                    this.values[cell] = 0;
                }
            } else {
                this.values[cell] = digit;
            }
            this.candidates[cell] = 511;
            this.noteMask[cell] = 0;
        }
    }
}
