/**
 * An empty public class, declaring no fields, constructors or methods.
 */
public class History {
}
