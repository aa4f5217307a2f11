/**
 * A label of the game screen whose text comes from the language's texts.
 */
public final class ResourceRecord {
    public Marker marker;

    public void load(DataChunk chunk) {
        this.marker = (Marker) Engine.readObject((byte) -59, true, false, chunk);
    }
}
