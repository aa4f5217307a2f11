public final class DifficultyScreen extends BoardLayer {

   public byte mode2;
   public int level;

   /**
    * Each mode2 value picks which strings fill the two markers and which tiles go in items 7 and
    * 8.
    */
   public void reset() {
      super.reset();
      ByteString left = new ByteString();
      ByteString right = new ByteString();
      int tileRight0 = 0;
      int tileLeft0 = 0;
      int difficulties = -1;
      int levels = -1;
      boolean avatarLock = true;
      switch (mode2) {
         case 0: {
            ByteString s = (ByteString)Engine.fetch(10, renderer);
            Engine.copy(s.bytes, right);
            // Level 5 uses other tiles and string 12 instead of the level's own string 13 + level.
            if (level != 5) {
               s = (ByteString)Engine.fetch(13 + level, renderer);
               Engine.copy(s.bytes, right);
               tileRight0 = 57;
               tileLeft0 = 56;
               difficulties = 18;
            } else {
               tileRight0 = 58;
               tileLeft0 = 59;
               difficulties = 12;
            }
            levels = 9;
            break;
         }
         case 1: {
            ByteString s = (ByteString)Engine.fetch(11, renderer);
            Engine.copy(s.bytes, right);
            if (level != 5) {
               s = (ByteString)Engine.fetch(13 + level, renderer);
               Engine.copy(s.bytes, right);
               tileRight0 = 57;
               tileLeft0 = 56;
               difficulties = 18;
            } else {
               tileRight0 = 58;
               tileLeft0 = 59;
               difficulties = 12;
            }
            levels = 9;
            break;
         }
         case 2:
            levels = 19;
            difficulties = 20;
            tileRight0 = 61;
            tileLeft0 = 1;
            Engine.select(1, false, false, true, (ItemSelector)selector);
            break;
         case 3:
            levels = 21;
            difficulties = 22;
            tileRight0 = 55;
            tileLeft0 = 1;
            break;
         case 4: {
            levels = 23;
            difficulties = 24;
            tileRight0 = 63;
            tileLeft0 = 64;
            // Only mode 4 hides the banner and gives leftMarker an empty string.
            avatarLock = false;
            Marker m = leftMarker;
            Engine.attach(new ByteString(), m);
            Engine.select(1, false, false, true, (ItemSelector)selector);
            break;
         }
      }
      {
         ByteString s = (ByteString)Engine.fetch(levels, renderer);
         Engine.copy(s.bytes, left);
      }
      {
         ByteString s = (ByteString)Engine.fetch(difficulties, renderer);
         Engine.copy(s.bytes, right);
      }
      Engine.attach(left, (Marker)Engine.fetch(5, renderer));
      Marker m = (Marker)Engine.fetch(6, renderer);
      Engine.attach(right, m);
      ((Item)Engine.fetch(7, renderer)).value = (byte)tileRight0;
      ((Item)Engine.fetch(8, renderer)).value = (byte)tileLeft0;
      Engine.setShown(avatarLock, banner);
      Stack s = (Stack)Engine.fetch(4, renderer);
      // Here m is marker 6, and its height becomes 20 units of its scale. Scale 2 gives 40.
      Engine.place(m.width, (short)(m.scale * 20), m);
      Engine.clear(s);
   }

   public DifficultyScreen(byte mode) {
      super(mode);
   }
}
