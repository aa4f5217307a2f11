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
            ByteString s = (ByteString)Engine.getItem(10, target);
            Engine.appendBytes(s.bytes, right);
            // Level 5 uses other tiles and string 12 instead of the level's own string 13 + level.
            if (level != 5) {
               s = (ByteString)Engine.getItem(13 + level, target);
               Engine.appendBytes(s.bytes, right);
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
            ByteString s = (ByteString)Engine.getItem(11, target);
            Engine.appendBytes(s.bytes, right);
            if (level != 5) {
               s = (ByteString)Engine.getItem(13 + level, target);
               Engine.appendBytes(s.bytes, right);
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
            Engine.select(1, false, false, true, (ItemSelector)view);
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
            Marker m = rightLabel;
            Engine.setText(new ByteString(), m);
            Engine.select(1, false, false, true, (ItemSelector)view);
            break;
         }
      }
      {
         ByteString s = (ByteString)Engine.getItem(levels, target);
         Engine.appendBytes(s.bytes, left);
      }
      {
         ByteString s = (ByteString)Engine.getItem(difficulties, target);
         Engine.appendBytes(s.bytes, right);
      }
      Engine.setText(left, (Marker)Engine.getItem(5, target));
      Marker m = (Marker)Engine.getItem(6, target);
      Engine.setText(right, m);
      ((Item)Engine.getItem(7, target)).value = (byte)tileRight0;
      ((Item)Engine.getItem(8, target)).value = (byte)tileLeft0;
      Engine.setVisible(avatarLock, rightLabel);
      Stack s = (Stack)Engine.getItem(4, target);
      // Here m is marker 6, and its height becomes 20 units of its scale. Scale 2 gives 40.
      Engine.resize(m.width, (short)(m.scale * 20), m);
      Engine.clear(s);
   }

   public DifficultyScreen(byte mode) {
      super(mode);
   }
}
