public final class ByteString {
   public byte[] bytes;

   /**
    * An empty string holds a single zero byte and has length 0.
    */
   public ByteString() {
      Engine.init(new byte[]{0}, 0, 0, this);
   }

   public ByteString(byte[] data) {
      int i = Engine.length(data);
      Engine.init(data, 0, i, this);
   }

   /**
    * Engine.put returns where the number starts in the 16-byte buffer. The text runs from there to
    * the end, with length 16 - start.
    */
   public ByteString(int number) {
      byte[] cache = new byte[16];
      int start = Engine.put(cache, number);
      int len = 16;
      Engine.init(cache, start, len - start, this);
   }

   public ByteString(byte number) {
      byte[] cache = new byte[16];
      int start = Engine.put(cache, number);
      int len = 16;
      Engine.init(cache, start, len - start, this);
   }

   public ByteString(ByteString txt) {
      byte[] cache = txt.bytes;
      int i = Engine.length(cache);
      Engine.init(cache, 0, i, this);
   }

   public ByteString(short number) {
      byte[] cache = new byte[16];
      int start = Engine.put(cache, number);
      int len = 16;
      Engine.init(cache, start, len - start, this);
   }

   /**
    * Lengths come from Engine.length, and only bytes within that length are compared.
    */
   public boolean equals(Object obj) {
      if (!(obj instanceof ByteString)) {
         return false;
      } else {
         ByteString that = (ByteString)obj;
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
