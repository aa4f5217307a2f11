/**
 * The game screen's board: the cell sprites and note markers, their layout and the grid they
 * show.
 */
public final class BoardModel {
    public Sprite[] cells = new Sprite[81];
    public Marker[] markers = new Marker[81];
    public short left;
    public short top;
    public short cellWidth;
    public short cellHeight;
    public ChunkPair gridChunk;
    public ChunkPair cursorChunk;
    public ChunkPair markChunk;
    public ChunkPair frameChunk;
    public CellGrid grid;
}
