/**
 * A plain holder for one enabled flag, with no behaviour of its own.
 */
public final class Toggle {
    public boolean enabled;
}
