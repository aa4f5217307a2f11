/**
 * Declares only an empty public class type; nothing is defined inside.
 */
public class RecordBase {
}
