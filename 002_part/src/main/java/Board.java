/**
 * Construction registers the new board as Engine.context.puzzle and gives it a one-element
 * sessions array holding a fresh Session; lastValue and defaultValue both start at 255.
 */
public final class Board {
    public boolean valid;
    public boolean dirty;
    public Session[] sessions = null;
    public History history = new History();
    public short lastValue = 255;
    public short defaultValue = lastValue;

    public Board() {
        Engine.context.puzzle = this;
        Session[] sessions = new Session[1];
        for (int i = 0; i < 1; i++) {
            sessions[i] = new Session();
        }
        this.sessions = sessions;
    }
}
