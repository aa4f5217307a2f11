/**
 * Supplies empty tick and onChange defaults that subclasses may override.
 */
public class Base {
    public void tick(int time, int delta) {
    }

    public void onChange(int level, boolean pull, Widget widget) {
    }
}
