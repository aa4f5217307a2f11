/**
 * An image that sprites and banners draw.
 */
public abstract class Overlay {
    public short width;
    public short height;
    public boolean scaled;
    public boolean scaleY;
    public byte[] imageData;

    public abstract void load(DataChunk chunk);
}
