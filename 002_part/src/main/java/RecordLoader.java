/**
 * Loads an Overlay and image bytes from a chunk, copies the overlay's scaling, attaches the bytes
 * and keeps the overlay.
 */
public final class RecordLoader extends ImageSprite {

   public void load(DataChunk chunk) {
      Overlay o = (Overlay)Engine.readObject((byte)-22, true, false, chunk);
      super.scaled = o.scaled;
      super.scaleY = o.scaleY;
      byte[] data = (byte[])Engine.readObject((byte)3, false, false, chunk);
      Engine.attachImage(o, data, this);
      this.overlay = o;
   }

   public Overlay overlay;
}
