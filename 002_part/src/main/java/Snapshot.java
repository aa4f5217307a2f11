public final class Snapshot {
    public ArchiveReader snapshot;
    public ByteString current;
    public int[] cachedIndices = null;
    public boolean dirty;

    public Snapshot(ByteString name) {
        // Loads from a new ByteString built from the given one.
        this.current = new ByteString(name);
        Engine.loadSnapshot(this);
    }
}
