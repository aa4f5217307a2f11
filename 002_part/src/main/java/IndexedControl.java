/**
 * A sprite that draws frame index of a Banner read at load; level 7 of onChange reads or writes
 * that index through a widget's slots.
 */
public final class IndexedControl extends Sprite {

   public void load(DataChunk c) {
      this.image = null;
      super.load(c);
      this.target = (Banner)Engine.readObject((byte)-58, true, false, c);
      this.index = Engine.readInt(c.stream);
      Engine.setIndex(this.index, this);
   }

   @Override
   public void onChange(int level, boolean pull, Widget widget) {
      if (level != 7) {
         super.onChange(level, pull, widget);
         return;
      }
      // Pull sets the index from slot 0, plus slot 4 when kind is nonzero; slots of 2 and 3 give
      // index 5.
      if (pull) {
         int[] v = this.values;
         int i = 0;
         while (i < 1) {
            v[i] = widget.slots[i];
            if (widget.kind != 0) {
               v[i] += widget.slots[4 + i];
            }
            ++i;
         }
         Engine.setIndex(v[0], this);
      } else {
         // Push stores the current index in slot 4, the offset that a later pull adds.
         int[] src = new int[]{this.index};
         int i = 0;
         while (i < 1) {
            widget.slots[4 + i] = src[i];
            ++i;
         }
      }
   }

   public void paint(Triangle t) {
      if (this.target != null) {
         Engine.draw(this.index, t, this.posX, this.posY, this.width, this.height, this.mirrored, this.scaled, this.target);
      }
   }

   public int[] values;
   public int index;
   public Banner target;

   public IndexedControl() {
      this.values = new int[1];
   }
}
