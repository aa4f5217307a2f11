/**
 * Holds an optional int array with length and start; length defaults to 32 and the array exists
 * only for non-zero count.
 */
public final class IntBuffer {
    public int[] values;
    public int length;
    public int start;

    public IntBuffer() {
        this.values = null;
        this.length = 32;
    }

    public IntBuffer(int count, int length) {
        this.values = null;
        this.length = length;
        if (count != 0) {
            this.values = new int[count];
        }
    }
}
