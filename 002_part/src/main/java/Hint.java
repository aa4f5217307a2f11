/**
 * Runs a timed hint sequence from tick. Once target data has loaded in phase 0, loadComponents
 * binds the frame and hintTarget sprite and Engine.setPhase is asked for phase 2. Phase 2 shows
 * images 0 to 3 of target on hintTarget, phase 3 holds for just over 3000 ms, and phase 4 detaches
 * from the board options and opens a menu BoardLayer. The events caught in onEvent cut phase 2
 * short, and release signals CMD_SPLASH_DONE to the board.
 */
public final class Hint extends SudokuView {
    /**
     * Milliseconds gathered within the current step; reset to 0 whenever phase 2 shows an image or
     * hands over to phase 3.
     */
    public int timer;
    public byte phase = 0;
    public DataChunk target2;
    public Sprite hintTarget;
    public boolean interrupted;
    /**
     * Index of the next target item to show on hintTarget, counting from 0 up to 4.
     */
    public int imageIndex;

    public final boolean onEvent(Widget2 source, int event, int data) {
        // These two events only set the interrupt flag and are consumed, never passed on.
        if (event == -121 || event == -120) {
            this.interrupted = true;
            return true;
        }
        return super.onEvent(source, event, data);
    }

    @Override // SudokuView
    public final void tick(int time, int delta) {
        // Only the first tick after target loads in phase 0 skips super.tick; either branch then
        // falls through to the phase switch in the same call.
        if (this.target == null || !Engine.isLoaded(this.target) || this.phase != 0) {
            super.tick(time, delta);
        } else {
            loadComponents();
            Engine.setPhase((byte) 2, this);
        }
        switch (this.phase) {
            case 2:
                // An interrupt skips any images not yet shown and starts the 3000 ms hold at once.
                if (this.interrupted) {
                    this.interrupted = false;
                    Engine.setPhase((byte) 3, this);
                    this.timer = 0;
                    return;
                }
                // Every 750 ms hintTarget takes the next of images 0 to 3; after four, phase 3
                // begins.
                this.timer += delta;
                if (this.timer >= 750) {
                    if (this.imageIndex < 4) {
                        Engine.setImage((Overlay) Engine.getItem(this.imageIndex, this.target), this.hintTarget);
                        this.timer = 0;
                        this.imageIndex++;
                        return;
                    }
                    Engine.setPhase((byte) 3, this);
                    this.timer = 0;
                    return;
                }
                return;
            case 3:
                // Example: with 40 ms deltas the timer reaches 3040 after 76 ticks and only then
                // asks for phase 4; the guard stops it growing past that point.
                if (this.timer <= 3000) {
                    this.timer += delta;
                }
                if (this.timer > 3000) {
                    Engine.setPhase((byte) 4, this);
                    return;
                }
                return;
            // Final phase: detach from the options and open the menu layer.
            case 4:
                Engine.detach(this, Engine.context.board.options);
                Engine engine = (Engine) Engine.context.board;
                BoardLayer boardLayer = new BoardLayer(Engine.MENU);
                Engine.showLayer(engine, boardLayer);
                Engine.showScene((byte) 2, boardLayer, -2);
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing until target is loaded. In phase 0 it takes item 4 as frame and item 5 as
     * hintTarget and wires them in; in any other phase it re-applies the current phase. Both paths
     * clear the board's loading state.
     */
    public final void loadComponents() {
        if (this.target != null && Engine.isLoaded(this.target)) {
            if (this.phase == 0) {
                this.frame = (SpriteGroup) Engine.getItem(4, this.target);
                this.hintTarget = (Sprite) Engine.getItem(5, this.target);
                Engine.register(this);
                Engine.addChild(this, this.frame);
                Engine.attach(this, Engine.context.board.options);
            } else {
                Engine.setPhase(this.phase, this);
            }
            Engine.setLoading(false, (Engine) Engine.context.board);
        }
    }

    public Hint(byte kind) {
        super(kind);
    }

    @Override // SudokuView
    public final void release() {
        this.hintTarget = null;
        this.target2 = null;
        // References are cleared before super.release, and CMD_SPLASH_DONE is sent only after
        // that.
        super.release();
        Engine.sendCommand(Engine.CMD_SPLASH_DONE, (Engine) Engine.context.board);
    }
}
