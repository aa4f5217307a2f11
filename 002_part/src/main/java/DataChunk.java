/**
 * Mutable record with a stream, parent, child chunks, value arrays and numeric fields that callers
 * fill in; the constructor only sets mode, to 0.
 */
public final class DataChunk {
    public ChunkSource parent;
    public DataChunk[] children;
    public Object[] values;
    public ArchiveReader stream;
    public int startOffset;
    public int length;
    public short flags;
    public int kind;
    public int count;
    public int id;
    public int index;
    public byte mode;
    public Object[] extras;

    public DataChunk() {
        super();
        this.mode = 0;
    }
}
