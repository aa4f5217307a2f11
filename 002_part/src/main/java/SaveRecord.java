/*
 * Wraps one save record named by a ByteString, either loading and checking it or preparing an
 * empty buffer to fill. The load kind (0) sizes the data from the store's last record, reads it
 * through Engine.readRecord and is valid only when the checksum of bytes 4 onward equals the value
 * checksumOf reads at offset 0. The create and update kinds (1, 2) allocate capacity plus 4 bytes
 * with offset and size at 4, keeping the first 4 bytes ahead of the data.
 */
import javax.microedition.rms.RecordStore;

public final class SaveRecord extends RecordBase {
    private static final int KIND_LOAD = 0;
    private static final int KIND_CREATE = 1;
    private static final int KIND_UPDATE = 2;
    public int dataLength;
    public byte[] data;
    public int offset;
    public byte type;
    public byte[] header = new byte[4];
    public boolean valid;
    public int recordSize;
    public ByteString source;
    public int size;

    private SaveRecord(ByteString name, byte kind, int capacity, boolean flag) {
        this.type = kind;
        this.recordSize = -1;
        this.source = new ByteString(name);
        switch (this.type) {
            case KIND_LOAD: {
                // The size comes from the record with id getNextRecordID() - 1 in a store opened
                // with create true; any exception leaves size 0, so recordSize stays -1, data
                // stays null and the record is invalid.
                if (this.recordSize < 0) {
                    ByteString path = this.source;
                    int sz = 0;
                    RecordStore store = null;
                    try {
                        store = RecordStore.openRecordStore(Engine.decode(path, 0, Engine.length(path.bytes)), true);
                        sz = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception ignore) {
                    }
                    // Closing runs in its own try so a failure there cannot skip the size check
                    // below.
                    try {
                        if (store != null) {
                            store.closeRecordStore();
                        }
                    } catch (Exception ignore) {
                    }
                    if (sz > 0) {
                        this.recordSize = sz;
                    }
                }
                this.dataLength = this.recordSize;
                if (this.dataLength > 0) {
                    this.data = new byte[this.dataLength];
                }
                if (this.data == null) {
                    valid = false;
                } else {
                    // The buffer allocated above is replaced by whatever readRecord returns; a
                    // null result makes the record invalid.
                    this.data = Engine.readRecord(this.source, null, 0, false);
                    int length;
                    if (this.data == null) {
                        length = -1;
                    } else {
                        this.dataLength = this.data.length;
                        this.recordSize = this.dataLength;
                        length = this.dataLength;
                        this.size = length;
                        this.offset = 4;
                    }
                    if (length == -1) {
                        valid = false;
                    } else {
                        // Records of 4 bytes or fewer are invalid. offset is 0 only while
                        // checksumOf runs, then goes back to 4 where the data starts.
                        if (this.recordSize > 4) {
                            int computed = (int) Engine.checksum(this.data, 4, this.size - 4);
                            this.offset = 0;
                            int stored = Engine.checksumOf(this);
                            this.offset = 4;
                            this.valid = computed == stored;
                        } else {
                            this.valid = false;
                        }
                    }
                }
                break;
            }
            case KIND_CREATE:
            case KIND_UPDATE: {
                this.dataLength = capacity + 4;
                this.data = new byte[this.dataLength];
                this.recordSize = 4;
                offset = 4;
                size = 4;
                this.valid = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Public constructor; capacity defaults to 1024.
     */
    public SaveRecord(ByteString name, byte kind) {
        this(name, kind, 1024);
    }

    private SaveRecord(ByteString name, byte kind, int capacity) {
        this(name, kind, capacity, true);
    }
}
