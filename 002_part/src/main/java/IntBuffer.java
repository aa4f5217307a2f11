public final class IntBuffer {
    public int[] values;
    public int length;
    public int start;

    public IntBuffer() {
        this.values = null;
        this.length = 32;
    }

    public IntBuffer(int count, int default_val) {
        this.values = null;
        this.length = default_val;
        if (count != 0) {
            this.values = new int[count];
        }
    }
}
