/**
 * Abstract drawing state: three-entry vertex and colour arrays, a colour, and the shift, span and
 * clip values that groups adjust while painting.
 */
public abstract class Triangle {
    public boolean filled;
    public int lastIndex;
    public boolean valid;
    public short[] clip;
    public int[] points;
    public short shiftX;
    public short shiftY;
    public short spanX;
    public short spanY;
    public int startX;
    public short clipX;
    public short clipY;
    public short[] vertexX = new short[3];
    public short[] vertexY = new short[3];
    public short[] vertexZ = new short[3];
    public short[] vertexW;
    public int[] vertexColor;
    public int color;

    public Triangle(int[] size) {
        super();
        this.vertexW = new short[3];
        this.vertexColor = new int[3];
        this.lastIndex = -1;
        this.valid = true;
        this.points = new int[3];
        // size needs at least three ints; the first two also set the initial clip rectangle from
        // 0,0, and startX takes size[0].
        this.points[0] = size[0];
        this.points[1] = size[1];
        this.points[2] = size[2];
        this.clip = Engine.toRect((short) 0, (short) 0,
                (short) size[0], (short) size[1]);
        this.startX = size[0];
    }
}
