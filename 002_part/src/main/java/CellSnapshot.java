/**
 * Holds a cell's values, plus candidate and flag arrays that stay null until set.
 */
public final class CellSnapshot extends DataNode
{
    public short[] cellValues;
    
    public short[] candidates = null;
    public byte[] cellFlags = null;
}
