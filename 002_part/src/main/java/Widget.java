/**
 * Abstract Base subtype that forces subclasses to implement tick and carries twelve int slots.
 */
public abstract class Widget extends Base {
    public byte flagA;
    public byte kind;
    public byte flagB;
    public Base owner;
    public int value;
    public int[] slots = new int[12];

    public abstract void tick(int time, int delta);
}
