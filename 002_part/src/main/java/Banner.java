/**
 * A strip of equal frames side by side in one image; IndexedControl draws one frame by index.
 */
public final class Banner {
    public Overlay image;
    public short frameWidth;

    public void load(DataChunk chunk) {
        this.image = (Overlay) Engine.readObject((byte) -22, true, false, chunk);
        this.frameWidth = Engine.readShort(chunk);
    }
}
