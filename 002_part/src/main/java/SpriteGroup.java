/**
 * Keeps child widgets in a sibling list and passes loading, focus, change and paint calls down to
 * them. load reads the widget header, origin, clip flag, alignment and a child count, then reads
 * and appends that many children in order. paint shifts the Triangle by position minus origin for
 * the children and undoes the shift afterwards, so nested groups add up their offsets.
 */
public class SpriteGroup extends Widget2 {
    public Widget2 firstChild;
    public Widget2 lastChild;
    public byte alignment = -1;
    public short originX;
    public short originY;
    public boolean clipped;

    public void load(DataChunk chunk) {
        Engine.readWidget(chunk, this);
        this.originX = Engine.readShort(chunk);
        this.originY = Engine.readShort(chunk);
        this.clipped = Engine.readByte(chunk.stream) != 0;
        this.alignment = Engine.readByte(chunk.stream);
        short childCount = Engine.readShort(chunk);
        int i = 0;
        while (i < childCount) {
            // Each child is read as object type -59 and appended with addChild; a count of 0 or
            // less reads none.
            Widget2 w = (Widget2) Engine.readObject((byte) -59, true, false, chunk);
            Engine.addChild(this, w);
            ++i;
        }
    }

    public final void setFocused(boolean newHasFocus) {
        super.setFocused(newHasFocus);
        for (Widget2 w = this.firstChild; w != null; w = w.nextSibling) {
            w.setFocused(newHasFocus);
        }
        // Children are updated before the group sends event -122 to itself with 1 for focus or 0
        // without.
        Engine.sendEvent(this, -122, newHasFocus ? 1 : 0, this);
    }

    public final void onChange(int level, boolean pull, Widget widget) {
        // Only level 6 reaches the children, before the group's own handling; other levels stay at
        // this group.
        if (level == 6) {
            for (Widget2 c = this.firstChild; c != null; c = c.nextSibling) {
                c.onChange(level, pull, widget);
            }
        }
        super.onChange(level, pull, widget);
    }

    public final void paint(Triangle tri) {
        short dx = (short) (posX - this.originX);
        short dy = (short) (posY - this.originY);
        tri.shiftX += dx;
        tri.shiftY += dy;
        if (this.clipped) {
            // intersect the current clip with this group's area
            short xStart = (short) (tri.clipX - tri.shiftX);
            short yStart = (short) (tri.clipY - tri.shiftY);
            short spanW = tri.spanX;
            short spanH = tri.spanY;
            short left = this.originX;
            short top = this.originY;
            int endX = xStart + spanW;
            int right = left + width;
            int endY = yStart + spanH;
            int bottom = top + height;
            if (xStart > left) {
                left = xStart;
            }
            if (yStart > top) {
                top = yStart;
            }
            if (endX < right) {
                right = endX;
            }
            if (endY < bottom) {
                bottom = endY;
            }
            short clipW = (short) (right - left);
            short clipH = (short) (bottom - top);
            // An empty intersection skips the children entirely; otherwise the old clip is put
            // back after painting them.
            if (clipW > 0 && clipH > 0) {
                Engine.setClip(left, top, clipW, clipH, tri);
                Engine.paintChildren(tri, this);
                Engine.setClip(xStart, yStart, spanW, spanH, tri);
            }
        } else {
            Engine.paintChildren(tri, this);
        }
        // Undoing the shift restores the Triangle for siblings painted after this group.
        tri.shiftX -= dx;
        tri.shiftY -= dy;
    }
}
