/**
 * A public class with no members: no fields, constructors or methods.
 */
public class Popup {
}
