/**
 * A text label. anchor 0 aligns the text left in the label's box, 1 centres it, 2 and 3 align it
 * right; byte 13 starts a new line.
 */
public class Marker extends Widget2 {
    public ByteString text = new ByteString();
    public Font font;
    public int scale = 1;
    public int span;
    public int anchor;
    public Widget2 inner;

    public void load(DataChunk chunk) {
        super.load(chunk);
        this.font = (Font) Engine.readObject((byte) 6, true, false, chunk);
        this.anchor = Engine.readByte(chunk.stream);
        this.text = (ByteString) Engine.readObject((byte) 1, false, false, chunk);
        this.span = this.height;
    }

    public void paint(Triangle triangle) {
        Engine.drawText(this, triangle);
    }
}
