import java.util.Vector;

/**
 * A clock that runs while not paused, and the list of what it ticks in turn.
 */
public final class Gauge extends Base {
    public int elapsed;
    public boolean paused;
    public Vector members = new Vector();
    public Widget2 target;
    public short[] path;

    /**
     * While running, moves the target along the path (time, x, y a point) or, without a path,
     * blinks it.
     */
    public void tick(int time, int delta) {
        if (!this.paused) {
            this.elapsed += delta;
            if (this.path != null) {
                for (int i = 0; i + 2 < this.path.length && this.path[i] <= this.elapsed; i += 3) {
                    Engine.moveTo(this.path[i + 1], this.path[i + 2], this.target);
                }
            } else if (this.target != null) {
                Engine.setVisible(this.elapsed / 250 % 2 == 0, this.target);
            }
        }
        Base[] list = new Base[this.members.size()];
        this.members.copyInto(list);
        for (int i = 0; i < list.length; i++) {
            list[i].tick(time, delta);
        }
    }
}
