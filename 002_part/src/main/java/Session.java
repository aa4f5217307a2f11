/**
 * Holds one Storage, created along with the session.
 */
public final class Session {
    public Storage storage = new Storage();

    public Session() {
        super();
    }
}
