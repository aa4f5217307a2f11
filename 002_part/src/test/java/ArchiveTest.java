/*
 * Checks the archive reader against files written on the class path. The part helper writes a file
 * named by the id and ".0", holding two header ints before a payload. The first test reads those
 * ints back as size and limit. The second loads a chunk holding a group and a label, and checks
 * that they are linked as parent and first child.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/** The resource archive: a part's header, and widgets read back from a chunk. */
public class ArchiveTest {
    /** Writes part 0 of the archive named by the id, with the two header ints, on the class path. */
    static void part(int id, int first, int second, byte[] payload) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/" + id + ".0"));
        out.writeInt(first);
        out.writeInt(second);
        out.write(payload);
        out.close();
    }

    @Test
    public void theSizeIsTheSmallerHeaderIntUnlessTheFirstIsZero() throws Exception {
        // Header ints 4 then 6 give a size of 4 and a limit of 6.
        part(95, 4, 6, new byte[6]);
        ArchiveReader r = new ArchiveReader(new ByteString((byte) 95));
        assertEquals("/95.", Engine.decode(r.path, 0, Engine.length(r.path.bytes)));
        assertEquals(4, r.size);
        assertEquals(6, r.limit);
        // With a zero first int, size takes the second int, 6.
        part(96, 0, 6, new byte[6]);
        assertEquals(6, new ArchiveReader(new ByteString((byte) 96)).size);
    }

    @Test
    public void aGroupAndItsLabelReadBackFromAChunk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeShort(2);
        d.writeShort(2);
        d.writeShort(0);
        d.writeByte(16);
        d.write(new byte[]{0, 1, 0, 2, 0, 30, 0, 20, 1, -1, -1, 1, 0, 2, 'O', 'K'});
        d.writeShort(1);
        d.writeByte(10);
        d.write(new byte[]{0, 5, 0, 6, 0, 40, 0, 30, 1, 0, 0, 0, 0, 1, -1, 0, 1, 0, 0});
        // Both header ints are set to the payload's length.
        part(26, bytes.size(), bytes.size(), bytes.toByteArray());
        DataChunk chunk = Engine.loadChunk((byte) 26, false, null);
        // Two calls with -1 yield the label and then the group, in that order.
        Marker label = (Marker) Engine.getItem(-1, chunk);
        SpriteGroup group = (SpriteGroup) Engine.getItem(-1, chunk);
        assertSame(chunk.values[1], group);
        // The label and the group point at each other, as first child and as container.
        assertSame(label, group.firstChild);
        assertSame(group, label.container);
        assertEquals(40, group.width);
        assertEquals(2, label.posY);
        assertEquals("OK", Engine.decode(label.text, 0, Engine.length(label.text.bytes)));
    }
}
