/**
 * Wraps the given name in a new ByteString, then hands this snapshot to Engine.loadSnapshot.
 */
public final class Snapshot {
    public ArchiveReader reader;
    public ByteString name;
    public int[] cachedIndices = null;
    public boolean dirty;

    public Snapshot(ByteString name) {
        this.name = new ByteString(name);
        Engine.loadSnapshot(this);
    }
}
