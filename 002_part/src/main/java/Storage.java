/**
 * A public class whose body is empty, with no fields or methods.
 */
public class Storage {
}
