/**
 * Builds a puzzle session: it restores board, hints and lives from a save record, or draws the
 * next stored puzzle for the difficulty from chunk 13 and scrambles it by rotation, digit shift
 * and mirroring, while gameType 1 gets an empty board instead. A 5-by-5 tile table is loaded from
 * the same chunk in every case. The save flag, puzzle data and per-level counters come from the
 * board in Engine.context, which must be an Engine.
 */
public final class Puzzle {

   public byte status;
   public byte inputMode;
   public int difficulty;
   public int gameType;
   public int cursor;
   public int lives;
   public int[][] tiles;
   public CellGrid board;
   /**
    * Filled with -1 by the constructor; a restored save overwrites all 59.
    */
   public int[] hintCells;

   /**
    * The first argument becomes gameType and the second becomes difficulty.
    */
   public Puzzle(int gameType, int difficulty) {
      this.hintCells = new int[59];
      this.tiles = new int[6][5];
      this.gameType = gameType;
      this.difficulty = difficulty;
      this.inputMode = 0;
      // Cell 40 is the center of the 81-cell board, row 4 column 4 counting from zero.
      this.cursor = 40;
      this.lives = 5;
      this.board = new CellGrid();
      {
         int i = 0;
         while (i < this.hintCells.length) {
            this.hintCells[i] = -1;
            ++i;
         }
      }
      // lives stays 5 only for levels 3 and 4.
      if (!(this.difficulty == 3 || this.difficulty == 4)) {
         this.lives = 4;
      }
      // gameType 0 starts at status 0 and any other at 3; a valid save replaces this.
      if (this.gameType == 0) {
         this.status = 0;
      } else {
         this.status = 3;
      }
      {
         if (((Engine)Engine.context.board).useSaved) {
            // Each gameType reads its own record.
            SaveRecord record = new SaveRecord(Engine.recordName((byte)this.gameType), (byte)0);

            // The read order must match the record layout: status, gameType, difficulty, lives, 59
            // hintCells, then 81 pairs of a 16-bit flag and a digit byte.
            if (record.valid) {
               this.status = Engine.nextByte(record);
               this.gameType = Engine.nextByte(record);
               this.difficulty = Engine.nextByte(record);
               this.lives = Engine.nextByte(record);
               {
                  int i = 0;
                  while (i < 59) {
                     this.hintCells[i] = Engine.nextByte(record);
                     ++i;
                  }
               }
               {
                  CellGrid grid = this.board;
                  {
                     int i = 0;
                     while (i < 81) {
                        byte[] arr = record.data;
                        int off = record.offset;
                        // The flag is a big-endian 16-bit value; bytes 0 and 21 give 21, and the
                        // short cast makes values from 0x8000 up negative.
                        int cellFlags = (arr[off] & 255) << 8;
                        cellFlags += (arr[off + 1] & 255);
                        record.offset += 2;
                        grid.flags[i] = (short)cellFlags;
                        grid.digits[i] = Engine.nextByte(record);
                        ++i;
                     }
                  }
               }
            }

            // The record is closed whether or not it held valid data.
            Engine.close(record);
         } else {
            // Puzzle counts per difficulty, laid out level after level; difficulty 2 starts after
            // 40 plus 50, so at puzzle 90.
            byte[] sizes = new byte[]{40, 50, 50, 40, 20, 0};
            CellGrid grid = this.board;
            int lvl = this.difficulty;
            {
               int i = 0;
               while (i < grid.flags.length) {
                  grid.flags[i] = 0;
                  ++i;
               }
            }
            {
               int i = 0;
               while (i < grid.digits.length) {
                  grid.digits[i] = 0;
                  ++i;
               }
            }
            // gameType 1 keeps the all-zero board cleared above.
            if (this.gameType != 1) {
               Engine e = (Engine)Engine.context.board;
               int offs = 0;
               {
                  int i = 0;
                  while (i < lvl) {
                     offs += sizes[i];
                     ++i;
                  }
               }
               offs += e.levelCounters[lvl];
               // The per-level counter walks through the level's puzzles and wraps; at level 0, 39
               // goes back to 0.
               if (e.levelCounters[lvl] == sizes[lvl] - 1) {
                  e.levelCounters[lvl] = 0;
               } else {
                  ++e.levelCounters[lvl];
               }
               DataChunk chunk = Engine.loadChunk((byte)13, false, (Engine)Engine.context.board);
               byte[] data = (byte[])Engine.getItem(11, chunk);
               // Each puzzle takes 51 bytes after one leading byte: 81 digit nibbles fill 40.5
               // bytes and the 81 given bits fill the other 10.5.
               int offset = 1 + offs * 51;
               int halfFlag = 0;
               // digits are packed two per byte, high nibble first
               {
                  int i = 0;
                  while (i < 81) {
                     if (halfFlag == 0) {
                        grid.digits[i] = (byte)((data[offset] & 240) >> 4);
                        ++halfFlag;
                     } else {
                        grid.digits[i] = (byte)(data[offset] & 15);
                        ++offset;
                        halfFlag = 0;
                     }
                     ++i;
                  }
               }
               // one bit per cell marks the given cells
               {
                  // Bit 3 is the first given bit because the low nibble of the byte holding the
                  // last digit is still unread.
                  int shift = 3;
                  int i = 0;
                  while (i < 81) {
                     if ((data[offset] & (1 << shift)) != 0) {
                        // A given cell's flags get its digit and the fixed mark; the steps below
                        // read bit 4 as the given mark and bits 0 to 3 as the shown digit, while
                        // grid.digits keeps every cell's digit.
                        Engine.setValue(i, grid.digits[i], grid);
                        Engine.setFixed(i, true, grid);
                     } else {
                        Engine.setValue(i, 0, grid);
                     }
                     --shift;
                     if (shift < 0) {
                        ++offset;
                        shift = 7;
                     }
                     ++i;
                  }
               }
               // Each new game picks a rotation count, a mirror mode in which 4 means none, and a
               // digit shift.
               short rotations = Engine.pick((short)0, (short)3);
               short operation = Engine.pick((short)4, (short)6);
               short digitOffset = Engine.pick((short)0, (short)8);
               int[] flagCopy = new int[81];
               byte[] digitCopy = new byte[81];
               // rotate the grid a quarter turn clockwise, 'rotations' times
               {
                  int t = 0;
                  while (t < rotations) {
                     int i = 0;
                     {
                        // Every quarter turn copies the whole grid first, because cells are
                        // rewritten in place.
                        int row = 1;
                        while (row <= 9) {
                           {
                              int col = 1;
                              while (col <= 9) {
                                 flagCopy[i] = grid.flags[i];
                                 digitCopy[i] = grid.digits[i];
                                 ++i;
                                 ++col;
                              }
                           }
                           ++row;
                        }
                     }
                     // Row r of the result reads column r of the copy from the bottom up, so old
                     // cell 72, bottom left, lands at 0, top left.
                     int newIdx = 0;
                     {
                        int start = 72;
                        while (start < 81) {
                           {
                              int col = 0;
                              while (col < 9) {
                                 int srcIdx = start - col * 9;
                                 int idx = col + newIdx;
                                 grid.flags[idx] = flagCopy[srcIdx];
                                 grid.digits[idx] = digitCopy[srcIdx];
                                 ++col;
                              }
                           }
                           newIdx += 9;
                           ++start;
                        }
                     }
                     ++t;
                  }
               }
               // shift every digit by digitOffset, wrapping past 9
               {
                  int i = 0;
                  while (i < 81) {
                     // Only given cells have a shown digit in their flags to shift; with offset 5
                     // a 7 becomes 12 minus 9, which is 3, so 1 to 9 map onto 1 to 9.
                     if (((grid.flags[i] & 16) >> 4) != 0) {
                        int n = Engine.getValue(i, grid);
                        int offsetVal = n + digitOffset;
                        grid.flags[i] = grid.flags[i] & ~15 | (offsetVal > 9 ? offsetVal - 9 : offsetVal);
                     }
                     // The copies are refreshed here so that mirroring reads the shifted values.
                     flagCopy[i] = grid.flags[i];
                     int outVal = grid.digits[i] + digitOffset;
                     grid.digits[i] = (byte)(outVal > 9 ? outVal - 9 : outVal);
                     digitCopy[i] = grid.digits[i];
                     ++i;
                  }
               }
               // Mode 5 flips rows top to bottom and then swaps the left and right column bands;
               // mode 6 flips columns left to right and then swaps the top and bottom row bands.
               // Both keep every row, column and box valid.
               if (operation != 4) {
                  int i = 0;
                  while (i < 9) {
                     {
                        int near = 0;
                        {
                           int far = 8;
                           while (far > 4) {
                              // Pairs row 0 with 8, 1 with 7, 2 with 6 and 3 with 5 in column i;
                              // the middle row stays.
                              if (operation == 5) {
                                 grid.flags[i + near] = flagCopy[i + far * 9];
                                 grid.flags[i + far * 9] = flagCopy[i + near];
                                 grid.digits[i + near] = digitCopy[i + far * 9];
                                 grid.digits[i + far * 9] = digitCopy[i + near];
                                 near += 9;
                              } else if (operation == 6) {
                                 // The same pairing across the columns of row i.
                                 grid.flags[i * 9 + near] = flagCopy[far + i * 9];
                                 grid.flags[far + i * 9] = flagCopy[i * 9 + near];
                                 grid.digits[i * 9 + near] = digitCopy[far + i * 9];
                                 grid.digits[far + i * 9] = digitCopy[i * 9 + near];
                                 near += 1;
                              }
                              --far;
                           }
                        }
                     }
                     ++i;
                  }
                  {
                     // The second pass must read the flipped grid, so the copies are taken again.
                     int idx = 0;
                     while (idx < 81) {
                        flagCopy[idx] = grid.flags[idx];
                        digitCopy[idx] = grid.digits[idx];
                        ++idx;
                     }
                  }
                  {
                     i = 0;
                     while (i < 9) {
                        {
                           int line = 0;
                           while (line < 3) {
                              if (operation == 5) {
                                 // Columns 0 to 2 trade places with 6 to 8 in row i; for mode 6,
                                 // 54 is the first cell of row 6.
                                 grid.flags[i * 9 + line] = flagCopy[i * 9 + line + 6];
                                 grid.flags[i * 9 + line + 6] = flagCopy[i * 9 + line];
                                 grid.digits[i * 9 + line] = digitCopy[i * 9 + line + 6];
                                 grid.digits[i * 9 + line + 6] = digitCopy[i * 9 + line];
                              } else if (operation == 6) {
                                 grid.flags[i + line * 9] = flagCopy[i + line * 9 + 54];
                                 grid.flags[i + line * 9 + 54] = flagCopy[i + line * 9];
                                 grid.digits[i + line * 9] = digitCopy[i + line * 9 + 54];
                                 grid.digits[i + line * 9 + 54] = digitCopy[i + line * 9];
                              }
                              ++line;
                           }
                        }
                        ++i;
                     }
                  }
               }
            }
         }
      }
      {
         {
            // Tiles load after either branch, from item 12 of chunk 13.
            DataChunk chunk = Engine.loadChunk((byte)13, false, (Engine)Engine.context.board);
            byte[] data = (byte[])Engine.getItem(12, chunk);
            {
               int i = 0;
               while (i < 5) {
                  int j = 0;
                  while (j < 5) {
                     // 25 bytes fill rows 0 to 4 of tiles; row 5 stays zero.
                     this.tiles[i][j] = data[i * 5 + j];
                     ++j;
                  }
                  ++i;
               }
            }
         }
      }
   }
}
