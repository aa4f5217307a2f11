/**
 * A sudoku view that, on its first tick with a frame, rates the current board once: it counts
 * givens, checks each unit for repeated digits and asks Engine.checkSolvable. The rating picks the
 * sound played, and rating 1 also sets status 2 and restarts the board.
 */
public final class PuzzleRater extends SudokuView {

   /**
    * 5 stays until the first rating; 0 to 4 are the results.
    */
   public byte rating = 5;
   public boolean rated;

   public void reset() {
      // Markers 4 and 5 take strings 6 and 13 before the base reset; the view then registers and
      // attaches to the board's options gauge.
      Marker m = (Marker)Engine.getItem(4, this.target);
      ByteString s = (ByteString)Engine.getItem(6, this.target);
      Engine.setText(s, m);
      m = (Marker)Engine.getItem(5, this.target);
      s = (ByteString)Engine.getItem(13, this.target);
      Engine.setText(s, m);
      super.reset();
      Engine.register(this);
      Engine.attach(this, Engine.context.board.options);
   }

   public void tick(int time, int delta) {
      // rated makes the check run only once; a null frame delays it.
      if (this.frame != null && !this.rated) {
         Engine e = (Engine)Engine.context.board;
         Puzzle p = e.puzzle;
         Renderer sound = e.renderer;
         CellGrid g = p.board;
         SudokuGrid s = new SudokuGrid(g.flags, g.digits);
         {
            int clues = 0;
            for (int i = 0; i < 81; i++) {
               // Bit 4 of a flag marks a given cell.
               if (((g.flags[i] & 16) >> 4) != 0) {
                  ++clues;
               }
            }
            {
               // 3: too few clues, 4: every cell given, 2: a digit repeats, otherwise the solver check decides
               byte score;
               // For example, 21 givens rate 3 and a full 81 rates 4.
               if (clues < 22) {
                  score = 3;
               } else if (clues != 81) {
                  boolean unique = true;
                  int boxCount = 0;
                  int columnCount = 0;
                  int rowCount = 0;
                  block:
                  for (int i = 0; i < 9; i++) {
                     for (int j = 1; j <= 9; j++) {
                        for (int k = 0; k < 9; k++) {
                           int coord = s.unitCells[i][k][1];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++boxCount;
                           }
                           coord = s.unitCells[i][k][0];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++rowCount;
                           }
                           coord = s.unitCells[k][i][0];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++columnCount;
                           }
                        }
                        if (boxCount > 1 || columnCount > 1 || rowCount > 1) {
                           unique = false;
                           break block;
                        }
                        boxCount = columnCount = rowCount = 0;
                     }
                  }
                  if (!unique) {
                     score = 2;
                  } else if (Engine.checkSolvable(s)) {
                     score = 1;
                  } else {
                     score = 0;
                  }
               } else {
                  score = 4;
               }
               this.rating = score;
            }
         }
         // Only rating 1 switches to the success sound, sets status 2, unlocks firstRun[1] and
         // restarts.
         if (this.rating == 1) {
            sound = e.successRenderer;
            p.status = 2;
            e.firstRun[1] = true;
            e.onStart();
         }
         // The sound plays for every rating; the success sound is used only for rating 1.
         Engine.register(this);
         Engine.play(sound, (byte)1, e);
         this.rated = true;
      }
      super.tick(time, delta);
   }

   public PuzzleRater(byte mode) {
      super(mode);
   }
}
