/**
 * A text style: the device font of a size and style, and a colour.
 */
public final class Font {
    public javax.microedition.lcdui.Font face;
    public int color;

    public void load(DataChunk chunk) {
        int size = Engine.readByte(chunk.stream);
        int style = Engine.readByte(chunk.stream);
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
        this.color = Engine.readInt(chunk.stream);
    }
}
