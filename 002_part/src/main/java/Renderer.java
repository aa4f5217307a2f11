import javax.microedition.media.Manager;

/**
 * A sound effect: a tone of a note and a length.
 */
public final class Renderer {
    public int note;
    public int duration;

    public Renderer(int note, int duration) {
        this.note = note;
        this.duration = duration;
    }

    public void play() {
        try {
            Manager.playTone(this.note, this.duration, 80);
        } catch (Exception e) {
        }
    }
}
