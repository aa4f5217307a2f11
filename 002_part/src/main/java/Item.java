/**
 * An entry of a list or a soft key. Part 0 shows its state, part 1 is its label; status is the
 * command it sends when activated.
 */
public class Item extends SpriteGroup {
    public boolean enabled = true;
    public int id;
    public boolean down;
    public boolean hit;
    public byte kind;
    public int status;
    public int value;

    public void load(DataChunk chunk) {
        super.load(chunk);
        this.enabled = Engine.readByte(chunk.stream) != 0;
        this.id = Engine.readInt(chunk.stream);
        this.kind = Engine.readByte(chunk.stream);
        this.status = Engine.readInt(chunk.stream);
    }
}
