/*
 * Plain holder of shared game references; the load queue vector starts empty and grows by 32 slots
 * at a time.
 */
import java.util.Vector;

public final class GameState
{
    public Vector loadQueue = new Vector(0, 32);
    public Board puzzle;
    public GameCanvas board;
    public Toggle sound;
    public int level;
    //the sudoku game instance
    public Sudoku game;
    public Timer history;
}
