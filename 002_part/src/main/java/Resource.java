/**
 * An empty public class; it holds no state and no behaviour.
 */
public class Resource {
}
