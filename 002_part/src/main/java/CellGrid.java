/**
 * Holds one board: a digit byte and a flag int for each of 81 cells.
 */
public final class CellGrid {

   public byte[] digits;
   public int[] flags = new int[81];

   public CellGrid() {
      this.digits = new byte[81];
   }
}
