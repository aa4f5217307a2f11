/**
 * Wraps a byte array as a string, built empty, from bytes, from another ByteString, or from a
 * number formatted by Engine.put; equality compares content.
 */
public final class ByteString {
   public byte[] bytes;

   public ByteString() {
      // Even the empty string gets a one-byte backing array with zero length.
      Engine.init(new byte[]{0}, 0, 0, this);
   }

   public ByteString(byte[] data) {
      Engine.init(data, 0, Engine.length(data), this);
   }

   public ByteString(int number) {
      byte[] digits = new byte[16];
      // put returns where its text begins in the 16-byte buffer; the string spans from there to
      // the end, which is 16 minus start bytes.
      int start = Engine.put(digits, number);
      Engine.init(digits, start, 16 - start, this);
   }

   public ByteString(byte number) {
      byte[] digits = new byte[16];
      int start = Engine.put(digits, number);
      Engine.init(digits, start, 16 - start, this);
   }

   public ByteString(ByteString txt) {
      byte[] source = txt.bytes;
      Engine.init(source, 0, Engine.length(source), this);
   }

   public ByteString(short number) {
      byte[] digits = new byte[16];
      int start = Engine.put(digits, number);
      Engine.init(digits, start, 16 - start, this);
   }

   public boolean equals(Object obj) {
      if (!(obj instanceof ByteString)) {
         return false;
      } else {
         ByteString that = (ByteString)obj;
         // Lengths come from Engine.length; a length mismatch returns false at once, otherwise the
         // first differing byte does.
         int len = Engine.length(this.bytes);
         int targetLen = Engine.length(that.bytes);
         if (targetLen != len) {
            return false;
         } else {
            int i = 0;
            byte[]other = that.bytes;
            while (i < len) {
               if (this.bytes[i] != other[i]) {
                  return false;
               }
               ++i;
            }
            return true;
         }
      }
   }
}
