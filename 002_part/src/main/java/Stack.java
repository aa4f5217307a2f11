/**
 * Scrollable list of widgets laid out inside base. load reads two arrow slots, base, orientation,
 * count, capacity and the items, then relayouts. onAction turns navigation events into steps of -1
 * or +1, and only -119 steps scroll. A step scrolls base to the nearest item lying beyond the edge
 * in that direction. adjustPair then updates which arrow slots are visible, and the stack sends
 * itself event -111 with data 0.
 */
public class Stack extends SpriteGroup {
    public SpriteGroup base;
    /**
     * Number of filled entries at the front of items; load needs it no larger than capacity, or
     * the fill loop runs past the array.
     */
    public int count;
    public boolean horizontal;
    /**
     * Selects which data codes and which offset coordinate count as steps; load overwrites the
     * default true.
     */
    public boolean vertical = true;
    public Item forwardSlot;
    public Item backSlot;
    public int capacity;
    public Widget2[] items;
    public int style;

    /**
     * Hook that lets subclasses claim an event the step logic left alone; returning true consumes
     * it.
     */
    public boolean canHandle(int event, int data) {
        return false;
    }

    @Override
    public boolean onAction(Widget2 comp, int event, int data) {
        // -114 relayouts and is consumed.
        if (event == -114) {
            Engine.relayout(this);
            return true;
        }
        // -128 shows both slots when data is non-zero and hides them on zero, then returns false
        // so the event still goes on to be handled elsewhere.
        if (event == -128) {
            if (this.forwardSlot != null) {
                boolean shown = data != 0;
                Engine.updateSlot(shown, false, true, this.forwardSlot);
                Engine.updateSlot(shown, false, true, this.backSlot);
            }
            return false;
        }
        // -125 with data 0 or 3 landing on either slot sends -111 with data 1, then still passes
        // to super.onAction.
        if (event == -125) {
            boolean onForward = this.forwardSlot != null && Engine.contains(comp, this.forwardSlot);
            boolean onBack = this.backSlot != null && Engine.contains(comp, this.backSlot);
            if ((data == 0 || 3 == data) && (onForward || onBack)) {
                Engine.sendEvent(this, -111, 1, this);
            }
        } else if (event == -121 || event == -120 || event == -119) {
            // Vertical stacks map data 1 and 2, horizontal ones 3 and 4, to steps -1 and +1; other
            // data codes give no step.
            int step = 0;
            if (this.vertical) {
                if (data == 1) {
                    step = -1;
                } else if (data == 2) {
                    step = 1;
                }
            } else if (data == 3) {
                step = -1;
            } else if (data == 4) {
                step = 1;
            }
            if (step != 0) {
                // With no items the step is consumed but nothing moves.
                if (this.count <= 0) {
                    return true;
                }
                if (this.forwardSlot != null) {
                    // A forward step presses the forward slot, a backward step the back one; -121
                    // passes false and the other events pass true.
                    Item item = step == 1 ? this.forwardSlot : this.backSlot;
                    boolean pressed = -121 != event;
                    Engine.pressSlot(pressed, item);
                } else if (-121 == event) {
                    Engine.sendEvent(this, -111, 1, this);
                }
                // Only -119 scrolls; -121 and -120 just press a slot or notify.
                if (event == -119) {
                    move(step);
                }
                return true;
            }
            // Events that give no step are offered to canHandle before super.onAction.
            if (canHandle(event, data)) {
                return true;
            }
        }
        return super.onAction(comp, event, data);
    }

    public void move(int step) {
        // Always asks for an animated move.
        moveItem(step, true);
    }

    /**
     * Forward steps scan from the first item for the first whose offset along the axis (index 1
     * when vertical, 0 when horizontal) is positive; backward steps scan from the last item for a
     * negative one. If no item qualifies, nothing scrolls and no event is sent.
     */
    public void moveItem(int step, boolean animated) {
        int found = -1;
        short[] offset = new short[2];
        Widget2[] items = this.items;
        if (step == 1) {
            for (int index = 0; index < this.count; index++) {
                Engine.measureOffset(offset, items[index], true, this.base);
                if ((this.vertical && offset[1] > 0) || (!this.vertical && offset[0] > 0)) {
                    found = index;
                    break;
                }
            }
        } else {
            for (int index = this.count - 1; index >= 0; index--) {
                Engine.measureOffset(offset, items[index], false, this.base);
                if ((this.vertical && offset[1] < 0) || (!this.vertical && offset[0] < 0)) {
                    found = index;
                    break;
                }
            }
        }
        if (found >= 0) {
            if (items[found] instanceof Marker) {
                // A Marker scrolls base by its span extent times step along the second coordinate;
                // an extent of 40 with step -1 scrolls by -40.
                Engine.scrollBy((short) 0, (short) (step * (short) Engine.extentOf(((Marker) items[found]).span)), this.base);
            } else {
                // Other items scroll base to the found item, aligned according to whether the step
                // was forward.
                Engine.scrollTo(items[found], step == 1, this.base);
            }
            adjustPair();
            Engine.sendEvent(this, -111, 0, this);
        }
    }

    public void adjustPair() {
        // Needs a forward slot and at least one item, and reads only offset[1].
        if (this.forwardSlot != null && this.count > 0) {
            short[] offset = new short[2];
            // The back slot shows while the first item's offset is negative, the forward one while
            // the last item's offset is positive.
            Engine.measureOffset(offset, Engine.firstItem(this), false, this.base);
            Engine.setVisible(offset[1] < 0, this.backSlot);
            Engine.measureOffset(offset, Engine.lastItem(this), true, this.base);
            Engine.setVisible(offset[1] > 0, this.forwardSlot);
        }
    }

    @Override
    public void load(DataChunk dataChunk) {
        super.load(dataChunk);
        // The read order must match the data layout: forward slot, back slot, base, two
        // orientation bytes, count, capacity, then count items.
        this.forwardSlot = (Item) Engine.readObject((byte) 12, true, false, dataChunk);
        this.backSlot = (Item) Engine.readObject((byte) 12, true, false, dataChunk);
        this.base = (SpriteGroup) Engine.readObject((byte) 10, true, false, dataChunk);
        this.vertical = Engine.readByte(dataChunk.stream) != 0;
        this.horizontal = Engine.readByte(dataChunk.stream) != 0;
        this.count = Engine.readInt(dataChunk.stream);
        this.capacity = Engine.readInt(dataChunk.stream);
        this.items = new Widget2[this.capacity];
        for (int i = 0; i < this.count; i++) {
            this.items[i] = (Widget2) Engine.readObject((byte) -59, true, false, dataChunk);
        }
        Engine.relayout(this);
    }
}
