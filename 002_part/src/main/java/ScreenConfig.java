import javax.microedition.lcdui.Graphics;

/**
 * The screen's size and the paint context that every widget draws through; graphics is the
 * canvas's Graphics during a paint.
 */
public final class ScreenConfig extends Triangle {
    public int activeLayers;
    public Graphics graphics;

    public ScreenConfig(int[] size) {
        super(size);
    }
}
