public final class PuzzleRater extends SudokuView {

   public byte rating = 5;
   public boolean rated;

   /**
    * Markers 4 and 5 get their texts before the base reset runs.
    */
   public void reset() {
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

   public void tick(int dt, int flags) {
      // The rating runs once, on the first tick that has a frame. The rated flag blocks any
      // repeat.
      if (this.frame != null && !this.rated) {
         Engine e = (Engine)Engine.context.board;
         Puzzle p = e.puzzle;
         Renderer r = e.renderer;
         CellGrid g = p.board;
         SudokuGrid s = new SudokuGrid(g.flags, g.digits);
         {
            int clues = 0;
            for (int i = 0; i < 81; i++) {
               // Bit 4 of a cell's flags marks a given cell, and the low 4 bits hold its digit.
               if (((g.flags[i] & 16) >> 4) != 0) {
                  ++clues;
               }
            }
            {
               // 3: too few clues, 4: every cell given, 2: a digit repeats, otherwise the solver check decides
               byte score;
               if (clues < 22) {
                  score = (byte)3;
               } else if (clues != 81) {
                  boolean unique = true;
                  int counter1 = 0;
                  int counter2 = 0;
                  int counter3 = 0;
                  // For each index i and digit j, givens of j are counted in three units. A count
                  // above 1 means a repeat, and the labelled break leaves all loops at the first
                  // one.
                  block:
                  for (int i = 0; i < 9; i++) {
                     for (int j = 1; j <= 9; j++) {
                        for (int k = 0; k < 9; k++) {
                           int coord = s.boxCells[i][k][1];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++counter1;
                           }
                           coord = s.boxCells[i][k][0];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++counter3;
                           }
                           coord = s.boxCells[k][i][0];
                           if (((s.clues[coord] & 16) >> 4) != 0 && ((s.clues[coord] & 15) == j)) {
                              ++counter2;
                           }
                        }
                        if (counter1 > 1 || counter2 > 1 || counter3 > 1) {
                           unique = false;
                           break block;
                        }
                        // The counts are reset per digit, so each digit is checked on its own.
                        counter1 = counter2 = counter3 = 0;
                     }
                  }
                  if (!unique) {
                     score = (byte)2;
                  } else if (Engine.checkSolvable(s)) {
                     score = (byte)1;
                  } else {
                     score = (byte)0;
                  }
               } else {
                  score = (byte)4;
               }
               this.rating = score;
            }
         }
         // Only rating 1 switches to the success renderer, sets variant 2, unlocks entry 1 and
         // restarts.
         if (this.rating == 1) {
            r = e.successRenderer;
            p.status = 2;
            e.firstRun[1] = true;
            e.onStart();
         }
         Engine.register(this);
         Engine.play(r, (byte)1, e);
         // This is set after show, so later ticks pass straight to the base tick.
         this.rated = true;
      }
      super.tick(dt, flags);
   }

   public PuzzleRater(byte mode) {
      super(mode);
   }
}
