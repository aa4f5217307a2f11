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
            Widget2 w = (Widget2) Engine.readObject((byte) -59, true, false, chunk);
            Engine.addChild(this, w);
            ++i;
        }
    }

    public final void setFocused(boolean newHasFocus) {
        super.setFocused(newHasFocus);
        for (Widget2 w = this.firstChild; w != null; w = w.parent) {
            w.setFocused(newHasFocus);
        }
        Engine.sendEvent(this, -122, (int) (newHasFocus ? 1
                : 0), this);
    }

    public final void onChange(int eventsToPass, boolean pressed, Widget la) {
        if (eventsToPass == 6) {
            for (Widget2 c = this.firstChild; c != null; c = c.parent) {
                c.onChange(eventsToPass, pressed, la);
            }
        }
        super.onChange(eventsToPass, pressed, la);
    }

    public final void paint(Triangle tri) {
        short newEndX = (short) (posX - this.originX);
        short newEndY = (short) (posY - this.originY);
        tri.shiftX += newEndX;
        tri.shiftY += newEndY;
        if (this.clipped) {
            // intersect the current clip with this group's area
            short xStart = (short) (tri.clipX - tri.shiftX);
            short yStart = (short) (tri.clipY - tri.shiftY);
            short spanW = tri.spanX;
            short spanH = tri.spanY;
            short left = this.originX;
            short top = this.originY;
            short w = this.width;
            int endX = xStart + spanW;
            int clipX = left + w;
            int endY = yStart + spanH;
            int clipY = top + height;
            if (xStart > left) {
                left = xStart;
            }
            if (yStart > top) {
                top = yStart;
            }
            if (endX < clipX) {
                clipX = endX;
            }
            if (endY < clipY) {
                clipY = endY;
            }
            short clipW = (short) (clipX - left);
            short clipH = (short) (clipY - top);
            if (clipW > 0 && clipH > 0) {
                Engine.setClip(left, top, clipW, clipH, tri);
                Engine.paintChildren(tri, this);
                Engine.setClip(xStart, yStart, spanW, spanH, tri);
            }
        } else {
            Engine.paintChildren(tri, this);
        }
        tri.shiftX = (short) (tri.shiftX + (short) -newEndX);
        tri.shiftY = (short) (tri.shiftY + (short) -newEndY);
    }
}
