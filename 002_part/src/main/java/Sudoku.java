import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. The first startApp creates GameState, ScreenConfig and Engine and starts
 * gameThread on run; later calls, made while active or paused, queue resume event 4. run installs
 * the canvas and loops about every 10 ms until destroyed. Each pass drains the packed event queue
 * (key events 0 and 1, pause 2, resume 4), works out game time with pauses left out, handles
 * held-key repeats, ticks board.options, repaints, and loads queued data chunks. Board work runs
 * under Engine.lock, and eventQueue has its own monitor.
 */
public class Sudoku extends MIDlet implements Runnable {
    /**
     * Set by event 2 and cleared by event 4; while set, run skips ticking and painting.
     */
    public volatile boolean paused;
    public Thread gameThread;
    public volatile boolean active;
    public volatile boolean busy;
    public volatile boolean destroyed;
    public boolean starting;
    public boolean resumePending;
    public boolean frameReady;
    public boolean inputBusy;
    public boolean started;
    public boolean savedSound;
    public int selectedCell;
    public String message;
    /**
     * -1 means no pause start is recorded; otherwise it holds the truncated millisecond time that
     * pause began.
     */
    public int pausedAt = -1;
    /**
     * Base subtracted from the current millisecond clock to get game time; the int truncation can
     * wrap, but differences stay correct under two's complement.
     */
    public int elapsedOffset = (int) System.currentTimeMillis();
    public int lastEventTime;
    public int queueSize;
    /**
     * Holds at most 8 packed entries; run always takes index 0 and shifts the rest down.
     */
    public long[] eventQueue;
    public boolean loaded;

    public Sudoku() {
        this.selectedCell = -1;
        this.starting = true;
        Engine.midlet = this;
        this.eventQueue = new long[8];
        this.inputBusy = false;
        this.loaded = false;
        this.message = "";
        this.frameReady = false;
        this.resumePending = false;
    }

    public final void startApp() {
        startGame();
    }

    public final void startGame() {
        if (this.pausedAt != -1) {
            // Example: pausedAt 1000 and a resume at 4000 raise the offset by 3000, so game time
            // skips the 3 s pause.
            this.elapsedOffset += (int) System.currentTimeMillis() - this.pausedAt;
            this.pausedAt = -1;
        }
        // starting is cleared once run begins, so only the first start builds the engine and
        // thread.
        if (this.gameThread == null && this.starting) {
            this.gameThread = new Thread(this);
            Engine.context = new GameState();
            Engine.context.game = this;
            Engine.screen = new ScreenConfig(new int[]{240, 300, 24});
            new Engine();
            this.gameThread.start();
            return;
        }
        if (this.active || this.paused) {
            Engine.queueEvent(-1, 4, this);
        }
    }

    public final void pauseApp() {
        Engine.pause(this);
    }

    public final void destroyApp(boolean unconditional) {
        if (!this.destroyed) {
            this.destroyed = true;
            ((Engine) Engine.context.board).shutdown();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        Engine.canvas = new SudokuCanvas();
        Engine.needsRepaint = false;
        Display.getDisplay(this).setCurrent(Engine.canvas);
        this.starting = false;
        while (!this.destroyed) {
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
            }
            synchronized (Engine.lock) {
                // Stops draining while inputBusy is set; it is cleared after the drain so the next
                // pass can continue.
                while (this.queueSize > 0 && !this.inputBusy) {
                    int eventData = 0;
                    int eventType = 0;
                    synchronized (this.eventQueue) {
                        // each entry holds the event type in the high 32 bits and its data in the low 32 bits
                        long entry = this.eventQueue[0];
                        eventData = (int) (entry & 4294967295L);
                        eventType = (int) (entry >> 32);
                        if (this.queueSize > 1) {
                            for (int slot = 0; slot < 7; slot++) {
                                this.eventQueue[slot] = this.eventQueue[slot + 1];
                            }
                        }
                        this.queueSize--;
                    }
                    switch (eventType) {
                        // A press whose mapped key equals the engine's heldKey is dropped.
                        case 0:
                            int key = Engine.mapKey(eventData, Engine.canvas);
                            if (Engine.context.board.heldKey != key) {
                                Engine.handleKey(key, false, Engine.context.board);
                                break;
                            } else {
                                break;
                            }
                        // Release path: same key mapping, with no heldKey check.
                        case 1:
                            Engine.handleKey(Engine.mapKey(eventData, Engine.canvas), true, Engine.context.board);
                            break;
                        // Pause: the board is refreshed and suspended only when it is not dirty.
                        case 2:
                            this.active = false;
                            this.paused = true;
                            GameCanvas board = Engine.context.board;
                            if (!board.dirty) {
                                Engine.refresh(board);
                                Engine.setSuspended(true, board);
                            }
                            this.started = true;
                            break;
                        // Resume: lastEventTime opens a 2000 ms forced-repaint window. If paused,
                        // the board is unsuspended when dirty and the sound flag is restored from
                        // savedSound before unpausing.
                        case 4:
                            this.lastEventTime = (int) System.currentTimeMillis();
                            this.busy = false;
                            if (this.paused) {
                                Engine.refresh(Engine.context.board);
                                GameCanvas resumedBoard = Engine.context.board;
                                if (resumedBoard.dirty) {
                                    Engine.refresh(resumedBoard);
                                    Engine.setSuspended(false, resumedBoard);
                                }
                                Engine.settings();
                                boolean soundOn = this.savedSound;
                                Engine.settings().enabled = soundOn;
                                if (soundOn) {
                                    Engine.applySettings(Engine.settings());
                                }
                                try {
                                    Thread.sleep(1L);
                                } catch (InterruptedException e) {
                                }
                                this.paused = false;
                                this.frameReady = true;
                                break;
                            } else {
                                break;
                            }
                    }
                }
                this.inputBusy = false;
            }
            // A deferred restart runs only once the canvas is actually shown.
            if (this.resumePending && Engine.canvas.isShown()) {
                this.resumePending = false;
                startGame();
            }
            if (this.paused) {
                continue;
            }
            int now = (int) System.currentTimeMillis();
            synchronized (Engine.lock) {
                SudokuCanvas canvas = Engine.canvas;
                int elapsed;
                // While a pause start is recorded, game time is frozen at pausedAt.
                if (this.pausedAt == -1) {
                    elapsed = ((int) System.currentTimeMillis()) - this.elapsedOffset;
                } else {
                    elapsed = this.pausedAt - this.elapsedOffset;
                }
                GameCanvas board = Engine.context.board;
                // Time since the previous tick, measured against the canvas's last stored time.
                int delta = elapsed - canvas.lastTime;
                int heldKey = board.heldKey;
                int repeat = board.timer;
                // a held key repeats after an initial delay of 500 ms, then every 150 ms
                if (heldKey != 0) {
                    // MAX_VALUE marks a key just pressed; starting from -350, with 40 ms ticks the
                    // first repeat fires after 13 ticks (170 > 150), and later repeats come after
                    // each further 150 ms.
                    if (repeat == Integer.MAX_VALUE) {
                        repeat = -350;
                    } else {
                        repeat += delta;
                        if (repeat > 150) {
                            Widget2 focus = board.focus;
                            int key = heldKey;
                            // A non-zero repeatKeys entry replaces the held key in the repeated -119
                            // event.
                            if (board.repeatKeys[heldKey] != 0) {
                                key = board.repeatKeys[heldKey];
                            }
                            Engine.sendEvent(focus, -119, key, focus);
                            repeat = 0;
                        }
                    }
                }
                board.timer = repeat;
                // Options tick with game time and delta; storing lastTime afterwards makes the
                // next delta count from this tick.
                board.options.tick(elapsed, delta);
                canvas.lastTime = elapsed;
                Engine.needsRepaint = true;
            }
            if (this.destroyed) {
                return;
            }
            // Within 2 s of the last resume event, every pass forces a repaint and refresh.
            if (now - this.lastEventTime < 2000) {
                Engine.needsRepaint = true;
                Engine.refresh(Engine.context.board);
            }
            // Paints only when some screen layer is active; errors from serviceRepaints are
            // ignored.
            if (Engine.needsRepaint && Engine.screen.activeLayers > 0) {
                Engine.canvas.repaint();
                try {
                    Engine.canvas.serviceRepaints();
                } catch (Exception e) {
                }
            }
            synchronized (Engine.lock) {
                Vector pending = Engine.context.loadQueue;
                // Chunks load in queue order. A chunk that is still not loaded stops the loop and
                // is retried on the next pass, while loaded chunks are removed.
                while (!pending.isEmpty()) {
                    DataChunk chunk = (DataChunk) pending.elementAt(0);
                    Engine.loadChunk(chunk);
                    if (!Engine.isLoaded(chunk)) {
                        break;
                    } else {
                        pending.removeElement(chunk);
                    }
                }
            }
        }
    }
}
