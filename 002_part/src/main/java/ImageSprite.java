/*
 * Reads an image record from a chunk and assembles a byte buffer for Engine.createImage. The
 * leading int, two shorts and a byte give the data length, palette count, second count and whether
 * to keep the buffer. Segments are copied from the chunk into buf in order, with the palette block
 * skipped over and the second count written as four bytes before its segment. buf is stored as
 * imageData only when the keep flag is non-zero.
 */
import javax.microedition.lcdui.Image;

public class ImageSprite extends Overlay {
    public Image image;

    public void load(DataChunk chunk) {
        int dataLen = Engine.readInt(chunk.stream);
        int tail = dataLen;
        short nPals = Engine.readShort(chunk);
        short nTrans = Engine.readShort(chunk);
        boolean keepData = Engine.readByte(chunk.stream) != 0;
        int bufferSize = 33;
        int paletteBlock = nPals * 3;
        if (nPals > 0) {
            paletteBlock += 12;
            bufferSize = 33 + paletteBlock;
        }
        if (nTrans > 0) {
            bufferSize += nTrans + 12;
            tail = dataLen - (nTrans + 4);
        }

        // Example: dataLen 100, nPals 2, nTrans 0 gives paletteBlock 18, bufferSize 51 and a
        // length of 51 + 97 = 148.
        byte[] buf = new byte[bufferSize + (4 + tail - 21 + 10 + 4)];
        int bytePtr = Engine.copyBytes(chunk, 17, buf, Engine.writeString("", buf, 0)) + paletteBlock;
        if (nTrans > 0) {
            buf[bytePtr++] = 0;
            buf[bytePtr++] = 0;
            buf[bytePtr++] = (byte) (nTrans >>> 8);
            buf[bytePtr++] = (byte) (nTrans & 255);
            bytePtr = Engine.copyBytes(chunk, nTrans + 4, buf, Engine.writeString("", buf, bytePtr));
        }

        Engine.writeString("", buf,
                Engine.copyBytes(chunk, tail - 21, buf, Engine.writeString("", buf,
                        Engine.copyBytes(chunk, 4, buf, bytePtr))));
        Engine.createImage(buf, (byte[]) Engine.readObject((byte) 3, false, false, chunk), this);
        if (!keepData) {
            buf = null;
        }
        this.imageData = buf;
    }
}
