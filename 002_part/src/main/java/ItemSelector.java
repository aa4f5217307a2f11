public final class ItemSelector extends Stack {

   /**
    * Flag bit 1 makes disabled items unmatchable. The first item with the id is selected. Code
    * -121 releases the item and any other code presses it. Returns false when no item matches.
    */
   public boolean canHandle(int code, int id) {
      boolean checksEnabled = (this.flags & 1) != 0;
      int i = 0;
      while (i < this.count) {
         Item item = (Item)this.items[i];
         if (!item.enabled && checksEnabled || id != item.id) {
            ++i;
         } else {
            Engine.select(i, true, true, true, this);
            Engine.pressSlot(code != -121, item);
            return true;
         }
      }
      return false;
   }

   public byte flags = 1;
   /**
    * -1 means nothing is selected, and resolve then returns the selector itself.
    */
   public int selected = -1;
   public int saved = -1;

   public ItemSelector() {
      this.vertical = false;
   }

   /**
    * Flag bit 2 means the list wraps, so both arrows stay enabled. Otherwise forwardSlot is
    * enabled only before the last enabled item, and backSlot only after the first.
    */
   public void adjustPair() {
      if (this.forwardSlot != null) {
         boolean wrap = (this.flags & 2) != 0;
         if (!wrap) {
            int sel = this.selected;
            int last = this.count - 1;
            int first = -1;
            int lastEnabled = -1;
            int i = 0;
            while (i < this.count) {
               if (first == -1 && ((Item)this.items[i]).enabled) {
                  first = i;
               }
               if (lastEnabled == -1 && ((Item)this.items[last - i]).enabled) {
                  lastEnabled = last - i;
               }
               // An OR with -1 is always -1, so the loop stops only once both ends are found. For
               // example, 2 | -1 is -1, but 2 | 5 is 7. With no enabled item, both stay -1.
               if ((first | lastEnabled) != -1) {
                  break;
               }
               ++i;
            }
            Engine.setActive(sel < lastEnabled, this.forwardSlot);
            Engine.setActive(sel > first, this.backSlot);
         } else {
            Engine.setActive(true, this.forwardSlot);
            Engine.setActive(true, this.backSlot);
         }
      }
   }

   public void load(DataChunk c) {
      super.load(c);
      int selection = Engine.readInt(c.stream);
      // The initial selection is read before the flags, and a negative value leaves nothing
      // selected.
      this.flags = Engine.readByte(c.stream);
      if (selection >= 0) {
         Engine.select(selection, false, false, true, this);
      }
   }

   public void move(int dir) {
      this.moveItem(dir, true);
   }

   /**
    * Steps by dir and skips disabled items when bit 1 is set. With wrapping, the loop ends on
    * returning to the start, or after passing every item when nothing is selected, so an
    * all-disabled list cannot loop forever and keeps its selection.
    */
   public void moveItem(int dir, boolean select) {
      int selIdx = this.selected;
      int candidate = selIdx;
      int len = this.count;
      int steps = 0;
      boolean wrap = (this.flags & 2) != 0;
      boolean checksEnabled = (this.flags & 1) != 0;
      do {
         candidate += dir;
         int unwrapped = candidate;
         // An out-of-range index jumps to the other end instead of taking a remainder. With len 5,
         // 4 + 1 gives 0. If wrapping is off, unwrapped - dir brings it back to 4.
         if (candidate < 0) {
            candidate = len - 1;
         }
         if (candidate >= len) {
            candidate = 0;
         }
         if (wrap) {
            if (candidate == selIdx || ++steps > len) {
               candidate = selIdx;
               break;
            }
         } else if (candidate != unwrapped) {
            // no wrapping: stay on the last reachable item
            candidate = unwrapped - dir;
            if (checksEnabled && candidate >= 0 && !((Item)this.items[candidate]).enabled) {
               candidate = this.selected;
            }
            break;
         }
      } while (checksEnabled && !((Item)this.items[candidate]).enabled);
      // The selection is first restored to saved so that select starts from that state.
      if (select) {
         if (this.saved != this.selected) {
            this.selected = this.saved;
         }
         Engine.select(candidate, true, true, false, this);
      } else {
         this.selected = candidate;
      }
   }

   public Widget2 resolve() {
      if (this.selected == -1) {
         return this;
      }
      return Engine.childAt(this.selected, this).resolve();
   }

   public boolean onEvent(Widget2 source, int event, int data) {
      if (-124 == event) {
         int i = 0;
         while (i < this.count) {
            Widget2 w = Engine.childAt(i, this);
            if (Engine.contains(source, w)) {
               Engine.select(i, (this.flags & 4) != 0, false, true, this);
               Engine.sendEvent(this, -111, data, this);
               // Setting i to count ends the loop after the first match. The event still goes to
               // the base handler.
               i = this.count;
            }
            ++i;
         }
      }
      return super.onEvent(source, event, data);
   }
}
