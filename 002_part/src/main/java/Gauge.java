import java.util.Vector;

/**
 * A clock that runs while not paused, and the list of what it ticks in turn.
 */
public final class Gauge extends Base {
    public int elapsed;
    public boolean paused;
    public Vector members = new Vector();

    public void tick(int time, int delta) {
        if (!this.paused) {
            this.elapsed += delta;
        }
        Base[] list = new Base[this.members.size()];
        this.members.copyInto(list);
        for (int i = 0; i < list.length; i++) {
            list[i].tick(time, delta);
        }
    }
}
