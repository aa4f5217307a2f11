/*
 * Opens a stream at a path built from the given name, then reads an 8-byte header of two ints that
 * fixes how many bytes are buffered and readable.
 */
import java.io.InputStream;

public final class ArchiveReader extends Resource {

   public ByteString path;
   public int size;
   public int offset;
   public int mark;
   public int limit;
   public int available;
   public byte[] buffer;
   public InputStream input;

   public ArchiveReader(ByteString name) {
      this.buffer = new byte[4];
      this.path = new ByteString();
      ByteString slash = Engine.string((byte)47);
      ByteString combined = Engine.concat(name.bytes, slash);
      Engine.copy(Engine.concat(Engine.string((byte)46).bytes, combined), this.path);
      Engine.seek(0, this);
      if (this.input != null) {
         // A temporary 4096-byte window lets the two header reads run before the real bounds are
         // known.
         this.limit = 4096;
         this.available = this.limit;
         int first = Engine.readInt(this);
         int second = Engine.readInt(this);
         this.offset += 8;
         // First is kept unless it is zero or above second, in which case second is used; 100 and
         // 300 give available 100 and limit 300, while 0 and 300 give 300 and 300.
         if (first != 0) {
            if (second >= first) {
            } else {
               first = second;
            }
         } else {
            first = second;
         }
         this.available = first;
         this.limit = second;
         this.size = first;
         Engine.fillBuffer(0, this);
      }
   }
}
