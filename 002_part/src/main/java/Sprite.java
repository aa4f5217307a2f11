/**
 * Widget that shows one Overlay image. load reads the base widget data, the image reference and a
 * flags byte; paint draws the image at the widget's position and size, and does nothing when no
 * image is set.
 */
public class Sprite extends Widget2 {
    public boolean mirrored;
    public Overlay image;
    public boolean scaled;

    @Override // Widget2
    public void load(DataChunk dataChunk) {
        Engine.readWidget(dataChunk, this);
        this.image = (Overlay) Engine.readObject((byte) -22, true, false, dataChunk);
        // Bit 0 sets mirrored and bit 1 sets scaled; flags 3 sets both.
        byte flags = Engine.readByte(dataChunk.stream);
        this.mirrored = (flags & 1) != 0;
        this.scaled = (flags & 2) != 0;
    }

    @Override // Widget2
    public void paint(Triangle triangle) {
        Overlay image = this.image;
        if (image == null) {
            return;
        }
        // Mirrored or scaled sprites go through drawRegion, which passes transform 1 only when
        // mirrored; plain sprites use drawImage.
        if (this.mirrored || this.scaled) {
            Engine.drawRegion(image, image.width, image.height, (short) 0, (short) 0, (short) (this.mirrored ? 1 : 0), (short) 0, image.width, image.height, this.posX, this.posY, this.width, this.height, triangle);
            return;
        }
        Engine.drawImage(image, this.posX, this.posY, (short) 0, (short) 0, this.width, this.height, triangle);
    }
}
