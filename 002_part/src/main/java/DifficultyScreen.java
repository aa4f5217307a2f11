/**
 * A board layer whose reset fills a heading marker and a detail marker with strings from target,
 * sets two tile values and shows or hides the left key label, all chosen by question and level.
 */
public final class DifficultyScreen extends BoardLayer {

   public byte question;
   public int level;

   /**
    * Each question value picks which strings fill the two markers and which tiles go in items 7 and
    * 8.
    */
   public void reset() {
      super.reset();
      ByteString heading = new ByteString();
      ByteString detail = new ByteString();
      // These defaults hold only for a question outside 0 to 4; every listed case sets both text
      // indexes and both tiles.
      int tileRight = 0;
      int tileLeft = 0;
      int detailText = -1;
      int headingText = -1;
      boolean leftKeyLabelVisible = true;
      switch (question) {
         case 0: {
            // The detail text is built in order: item 10 here, then item 13 plus level, then
            // detailText after the switch; level 2 gives items 10, 15 and 18.
            ByteString s = (ByteString)Engine.getItem(10, target);
            Engine.appendBytes(s.bytes, detail);
            if (level != 5) {
               s = (ByteString)Engine.getItem(13 + level, target);
               Engine.appendBytes(s.bytes, detail);
               tileRight = 57;
               tileLeft = 56;
               detailText = 18;
            } else {
               tileRight = 58;
               tileLeft = 59;
               detailText = 12;
            }
            headingText = 9;
            break;
         }
         case 1: {
            // Same as question 0 except that the detail opens with item 11.
            ByteString s = (ByteString)Engine.getItem(11, target);
            Engine.appendBytes(s.bytes, detail);
            if (level != 5) {
               s = (ByteString)Engine.getItem(13 + level, target);
               Engine.appendBytes(s.bytes, detail);
               tileRight = 57;
               tileLeft = 56;
               detailText = 18;
            } else {
               tileRight = 58;
               tileLeft = 59;
               detailText = 12;
            }
            headingText = 9;
            break;
         }
         case 2:
            headingText = 19;
            detailText = 20;
            tileRight = 61;
            tileLeft = 1;
            // Questions 2 and 4 also make view select its item 1.
            Engine.select(1, false, false, true, (ItemSelector)view);
            break;
         case 3:
            headingText = 21;
            detailText = 22;
            tileRight = 55;
            tileLeft = 1;
            break;
         case 4: {
            headingText = 23;
            detailText = 24;
            tileRight = 63;
            tileLeft = 64;
            // Only mode 4 empties and hides leftLabel, the left soft key's label.
            leftKeyLabelVisible = false;
            Engine.setText(new ByteString(), leftLabel);
            Engine.select(1, false, false, true, (ItemSelector)view);
            break;
         }
      }
      {
         ByteString s = (ByteString)Engine.getItem(headingText, target);
         Engine.appendBytes(s.bytes, heading);
      }
      {
         ByteString s = (ByteString)Engine.getItem(detailText, target);
         Engine.appendBytes(s.bytes, detail);
      }
      // Markers 5 and 6 of target receive heading and detail; items 7 and 8 get the right and left
      // tiles.
      Engine.setText(heading, (Marker)Engine.getItem(5, target));
      Marker m = (Marker)Engine.getItem(6, target);
      Engine.setText(detail, m);
      ((Item)Engine.getItem(7, target)).value = tileRight;
      ((Item)Engine.getItem(8, target)).value = tileLeft;
      Engine.setVisible(leftKeyLabelVisible, leftLabel);
      Stack s = (Stack)Engine.getItem(4, target);
      // The detail marker keeps its width and is resized to a height of 20 per unit of scale, so
      // scale 3 gives 60.
      Engine.resize(m.width, (short)(m.scale * 20), m);
      Engine.clear(s);
   }

   public DifficultyScreen(byte mode) {
      super(mode);
   }
}
