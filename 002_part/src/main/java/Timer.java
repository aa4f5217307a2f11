/**
 * An empty public class type, with no members of any kind.
 */
public class Timer {
}
