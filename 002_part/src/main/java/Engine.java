import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's engine: the board every screen sits on, and the static helpers the game's classes
 * call for text, resources, widgets, painting, events, screens, rules and saving.
 */
public final class Engine extends GameCanvas {
    public static Sudoku midlet;
    public static GameState context;
    public static ScreenConfig screen;
    public static SudokuCanvas canvas;
    public static volatile boolean needsRepaint;
    public static final Object lock = new Object();

    /** Chunk ids of the screens that the game's own code opens. */
    public static final byte SPLASH = 29;
    public static final byte MENU = 17;
    public static final byte LEVELS = 25;
    public static final byte RESULT = 27;
    public static final byte CONTINUE = 18;
    public static final byte STATISTICS = 19;
    public static final byte CONFIRM = 20;
    public static final byte OPTIONS = 23;
    public static final byte ABOUT = 24;
    public static final byte PAUSED = 28;
    public static final byte PROGRESS = 30;
    public static final byte RATER = 22;
    /** The level of an own puzzle, which is of type 1. */
    public static final int OWN = 5;
    /** The record store type of the statistics; 0 holds the saved game. */
    public static final byte STATS = 2;
    public static final byte BOARD = 31;

    /** Commands that Items and screens send through sendCommand. */
    public static final int CMD_SELECT = 1;
    public static final int CMD_EXIT = 2;
    public static final int CMD_OWN_PUZZLE = 3;
    public static final int CMD_NEW_GAME = 4;
    public static final int CMD_BACK = 5;
    public static final int CMD_TOGGLE_MODE = 6;
    public static final int CMD_LEVEL = 10;
    public static final int CMD_CONTINUE = 15;
    public static final int CMD_CLOSE = 16;
    public static final int CMD_START = 17;
    public static final int CMD_RESET_STATS = 18;
    public static final int CMD_PROGRESS = 19;
    public static final int CMD_OPTION = 20;
    public static final int CMD_OPTIONS = 7;
    public static final int CMD_STATS = 8;
    public static final int CMD_ABOUT = 9;
    public static final int CMD_ASK_RESET = 60;
    public static final int CMD_SPLASH_DONE = 36;

    public static DataChunk[] chunks = new DataChunk[33];
    public static Random random = new Random();

    public Puzzle puzzle;
    public int screenMode;
    public int language;
    public boolean textsPending;
    public boolean checkOnResume;
    public boolean[] firstRun = new boolean[]{true, true};
    public boolean useSaved;
    public int[] levelCounters = new int[6];
    public Renderer unlockSound = new Renderer(84, 300);
    public Renderer rejectSound = new Renderer(48, 120);
    public Renderer placeSound = new Renderer(72, 60);
    public Renderer mistakeSound = new Renderer(40, 400);
    public Renderer hintSound = new Renderer(79, 200);
    public Renderer renderer = new Renderer(52, 300);
    public Renderer successRenderer = new Renderer(76, 300);
    public Renderer mainRenderer = new Renderer(81, 500);
    public Renderer leftRenderer = new Renderer(67, 40);
    public Renderer rightRenderer = new Renderer(60, 40);
    public boolean initialized;
    public boolean penaltyMode = true;
    public boolean vibration;
    public boolean strictCheck = true;
    public boolean needsRefresh;
    public int score;
    public int credits;
    public int dayTime;
    public int dayCount;
    public boolean pendingNotice;
    public boolean newGamePending;
    public boolean boardPending;
    public int optionIndex;
    public boolean loading;

    public Engine() {
        context.sound = new Toggle();
        context.sound.enabled = true;
        SaveRecord stats = new SaveRecord(recordName(STATS), (byte) 0);
        if (stats.valid) {
            this.credits = nextInt(stats);
            this.score = nextInt(stats);
            this.dayTime = nextInt(stats);
            this.dayCount = nextInt(stats);
        }
        addChild(null, this);
        showScene((byte) 2, new Hint(SPLASH), -2);
    }

    public void shutdown() {
        this.running = false;
        saveGame();
    }

    // ---- start-up, main loop and keys

    /** Queues an event for the game thread: the type in the high 32 bits, its data in the low. */
    public static void queueEvent(int data, int type, Sudoku m) {
        synchronized (m.eventQueue) {
            if (m.queueSize < m.eventQueue.length) {
                m.eventQueue[m.queueSize++] = ((long) type << 32) | (data & 0xFFFFFFFFL);
            }
        }
    }

    /** Freezes the game clock, remembers the sound setting and queues a hide for the game thread. */
    public static void pause(Sudoku m) {
        if (m.pausedAt == -1) {
            m.pausedAt = (int) System.currentTimeMillis();
        }
        m.savedSound = settings().enabled;
        m.resumePending = true;
        queueEvent(-1, 2, m);
    }

    /**
     * Maps a device key code to the game's key: 1-4 up, down, left, right; 5 and 6 the left and
     * right soft keys; 7-16 the digits 0-9; 17 star; 18 pound or fire; 0 anything else.
     */
    public static int mapKey(int raw, SudokuCanvas c) {
        if (raw >= '0' && raw <= '9') {
            return 7 + raw - '0';
        }
        switch (raw) {
            case -6: return 5;
            case -7: return 6;
            case -21: return 26;
            case -22: return 27;
            case '*': return 17;
            case '#': return 18;
        }
        int action = 0;
        try {
            action = c.getGameAction(raw);
        } catch (Exception e) {
        }
        switch (action) {
            case javax.microedition.lcdui.Canvas.UP: return 1;
            case javax.microedition.lcdui.Canvas.DOWN: return 2;
            case javax.microedition.lcdui.Canvas.LEFT: return 3;
            case javax.microedition.lcdui.Canvas.RIGHT: return 4;
            case javax.microedition.lcdui.Canvas.FIRE: return 18;
        }
        return 0;
    }

    /**
     * A press sends -120 and a first -119 to the focus and starts the key repeat; a release sends
     * -121. Keys are ignored while a screen loads.
     */
    public static void handleKey(int key, boolean released, GameCanvas board) {
        if (key == 0 || ((Engine) board).loading) {
            return;
        }
        Widget2 focus = board.focus;
        if (released) {
            if (board.heldKey == key) {
                board.heldKey = 0;
            }
            sendEvent(focus, -121, key, focus);
        } else {
            board.heldKey = key;
            board.timer = Integer.MAX_VALUE;
            sendEvent(focus, -120, key, focus);
            sendEvent(board.focus, -119, key, board.focus);
        }
    }

    public static void refresh(GameCanvas board) {
        needsRepaint = true;
    }

    /** Suspending saves the game; resuming tells the current screen. */
    public static void setSuspended(boolean suspended, GameCanvas board) {
        board.dirty = suspended;
        board.heldKey = 0;
        if (suspended) {
            ((Engine) board).saveGame();
        } else if (board.menu instanceof SudokuView) {
            ((SudokuView) board.menu).onResume();
        }
    }

    /** The sound setting. */
    public static Toggle settings() {
        return context.sound;
    }

    public static void applySettings(Toggle t) {
        ((Engine) context.board).initialized = false;
    }

    public static Display getDisplay() {
        return Display.getDisplay(midlet);
    }

    public static void vibrate(int ms, Display d) {
        d.vibrate(ms);
    }

    /** Plays a sound while sound is on; null plays nothing. */
    public static void play(Renderer sound, byte mode, Engine e) {
        if (sound != null && settings().enabled) {
            sound.play();
        }
    }

    public static void initialize(Engine e) {
        e.initialized = true;
    }

    // ---- zero-terminated byte strings

    public static void init(byte[] src, int off, int len, ByteString dst) {
        byte[] b = new byte[len + 1];
        System.arraycopy(src, off, b, 0, len);
        dst.bytes = b;
    }

    /** The number of bytes before the first zero. */
    public static int length(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return n;
    }

    /** Writes the number in decimal at the end of the buffer and returns where it starts. */
    public static int put(byte[] buf, int number) {
        int pos = buf.length;
        long n = number < 0 ? -(long) number : number;
        do {
            buf[--pos] = (byte) ('0' + n % 10);
            n /= 10;
        } while (n > 0);
        if (number < 0) {
            buf[--pos] = '-';
        }
        return pos;
    }

    public static ByteString string(byte ch) {
        return new ByteString(new byte[]{ch, 0});
    }

    /** Returns s followed by b. */
    public static ByteString concat(byte[] b, ByteString s) {
        ByteString r = new ByteString(s);
        appendBytes(b, r);
        return r;
    }

    public static void copy(ByteString src, ByteString dst) {
        init(src.bytes, 0, length(src.bytes), dst);
    }

    public static void appendBytes(byte[] b, ByteString dst) {
        appendRange(b, 0, length(b), dst);
    }

    public static void appendRange(byte[] b, int off, int len, ByteString dst) {
        int n = length(dst.bytes);
        byte[] r = new byte[n + len + 1];
        System.arraycopy(dst.bytes, 0, r, 0, n);
        System.arraycopy(b, off, r, n, len);
        dst.bytes = r;
    }

    public static void insertByte(int pos, byte ch, ByteString dst) {
        int n = length(dst.bytes);
        byte[] r = new byte[n + 2];
        System.arraycopy(dst.bytes, 0, r, 0, pos);
        r[pos] = ch;
        System.arraycopy(dst.bytes, pos, r, pos + 1, n - pos);
        dst.bytes = r;
    }

    public static byte[] toBytes(String s) {
        byte[] b = new byte[s.length() + 1];
        writeString(s, b, 0);
        return b;
    }

    public static String decode(ByteString s, int off, int len) {
        return new String(s.bytes, off, len);
    }

    public static int writeString(String s, byte[] buf, int off) {
        for (int i = 0; i < s.length(); i++) {
            buf[off++] = (byte) s.charAt(i);
        }
        return off;
    }

    public static void setText(ByteString text, Marker m) {
        copy(text, m.text);
    }

    public static void applyText(byte[] text, ResourceRecord r) {
        setText(new ByteString(text), r.marker);
    }

    public static int measureText(ByteString s, int start, int len, boolean a, boolean b, Font f) {
        return f.face.substringWidth(decode(s, 0, length(s.bytes)), start, len);
    }

    public static void setFont(Font f, Marker m) {
        m.font = f;
    }

    // ---- the resource archive

    /** Opens part n of the archive, the resource named by the path and n, at its start. */
    public static void seek(int n, ArchiveReader r) {
        if (r.input == null) {
            ByteString name = concat(new ByteString(n).bytes, r.path);
            r.input = Engine.class.getResourceAsStream(decode(name, 0, length(name.bytes)));
            r.offset = 0;
        }
    }

    /** Reads the rest of the archive into its buffer; reads then come from position n of it. */
    public static void fillBuffer(int n, ArchiveReader r) {
        byte[] b = new byte[r.size];
        try {
            int got = 0;
            while (got < b.length) {
                int k = r.input.read(b, got, b.length - got);
                if (k < 0) {
                    break;
                }
                got += k;
            }
            r.input.close();
        } catch (Exception e) {
        }
        r.input = null;
        r.buffer = b;
        r.mark = n;
    }

    public static void loadSnapshot(Snapshot s) {
        s.reader = new ArchiveReader(s.name);
    }

    public static byte readByte(ArchiveReader r) {
        r.offset++;
        if (r.input != null) {
            try {
                return (byte) r.input.read();
            } catch (Exception e) {
                return 0;
            }
        }
        return r.buffer[r.mark++];
    }

    public static int readInt(ArchiveReader r) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (readByte(r) & 255);
        }
        return v;
    }

    public static short readShort(DataChunk c) {
        return (short) (((readByte(c.stream) & 255) << 8) | (readByte(c.stream) & 255));
    }

    /** Copies n bytes of the chunk into buf at off and returns the end. */
    public static int copyBytes(DataChunk c, int n, byte[] buf, int off) {
        for (int i = 0; i < n; i++) {
            buf[off++] = readByte(c.stream);
        }
        return off;
    }

    /**
     * Loads a chunk, or returns it if already there. Queued chunks load on the game thread in
     * turn; others load now.
     */
    public static DataChunk loadChunk(byte id, boolean queued, Engine e) {
        DataChunk c = chunks[id];
        if (c == null) {
            c = new DataChunk();
            c.id = id;
            chunks[id] = c;
            if (queued) {
                context.loadQueue.addElement(c);
            } else {
                loadChunk(c);
            }
        }
        c.index = 0;
        return c;
    }

    /**
     * Reads a chunk: the number of items and of records, then the records, each an item index, a
     * type code and the item's data.
     */
    public static void loadChunk(DataChunk c) {
        if (c.kind == 1) {
            return;
        }
        c.stream = new ArchiveReader(new ByteString((byte) c.id));
        c.count = readShort(c);
        c.values = new Object[c.count];
        int records = readShort(c);
        for (int i = 0; i < records; i++) {
            int index = readShort(c);
            c.values[index] = readObject(readByte(c.stream), false, false, c);
        }
        c.stream = null;
        c.kind = 1;
    }

    public static boolean isLoaded(DataChunk c) {
        return c != null && c.kind == 1;
    }

    /** Drops a chunk, and takes its widgets off the engine; the next loadChunk reads it again. */
    public static void restoreMode(byte id, Engine e) {
        if (chunks[id] != null) {
            Object[] values = chunks[id].values;
            for (int i = 0; values != null && i < values.length; i++) {
                if (values[i] instanceof Widget2 && ((Widget2) values[i]).container == e) {
                    addChild(null, (Widget2) values[i]);
                }
            }
            context.loadQueue.removeElement(chunks[id]);
            chunks[id] = null;
        }
    }

    /** Item i of a chunk; -1 is the item after the last one taken that way. */
    public static Object getItem(int i, DataChunk c) {
        if (i == -1) {
            i = c.index++;
        }
        return c.values[i];
    }

    /**
     * Reads an object. A reference is an item index of the chunk (-1 for none); inline data is
     * read by its type code.
     */
    public static Object readObject(byte code, boolean reference, boolean unused, DataChunk c) {
        if (reference) {
            short index = readShort(c);
            return index < 0 ? null : c.values[index];
        }
        switch (code) {
            case 1: {
                byte[] b = new byte[readShort(c) + 1];
                copyBytes(c, b.length - 1, b, 0);
                return new ByteString(b);
            }
            case 3: {
                byte[] b = new byte[readInt(c.stream)];
                copyBytes(c, b.length, b, 0);
                return b;
            }
            case 4: {
                short[] s = new short[readShort(c)];
                for (int i = 0; i < s.length; i++) {
                    s[i] = readShort(c);
                }
                return s;
            }
            case 5: {
                Banner b = new Banner();
                b.load(c);
                return b;
            }
            case 6: {
                Font f = new Font();
                f.load(c);
                return f;
            }
            case 7:
                return new Gauge();
            case 8: {
                ResourceRecord r = new ResourceRecord();
                r.load(c);
                return r;
            }
            case 9: {
                ChunkPair p = new ChunkPair();
                p.banner = (Banner) readObject((byte) -58, true, false, c);
                return p;
            }
            case 20: {
                Overlay o = new ImageSprite();
                o.load(c);
                return o;
            }
        }
        Widget2 w;
        switch (code) {
            case 10: w = new SpriteGroup(); break;
            case 11: w = new Stack(); break;
            case 12: w = new Item(); break;
            case 13: w = new ItemSelector(); break;
            case 14: w = new Sprite(); break;
            case 15: w = new IndexedControl(); break;
            default: w = new Marker(); break;
        }
        w.load(c);
        return w;
    }

    /** A widget's common data: position, size and visibility. */
    public static void readWidget(DataChunk c, Widget2 w) {
        w.posX = readShort(c);
        w.posY = readShort(c);
        w.width = readShort(c);
        w.height = readShort(c);
        w.visible = readByte(c.stream) != 0;
    }

    /** Makes the image from a PNG; a non-empty palette replaces the image's PLTE data. */
    public static void createImage(byte[] png, byte[] palette, ImageSprite s) {
        s.image = Image.createImage(png, 0, png.length);
        s.width = (short) s.image.getWidth();
        s.height = (short) s.image.getHeight();
    }

    public static void attachImage(Overlay src, byte[] data, RecordLoader r) {
        r.image = ((ImageSprite) src).image;
        r.width = src.width;
        r.height = src.height;
    }

    // ---- the widget tree and layout

    /** Moves w to the end of parent's children; a null parent only takes it out of its group. */
    public static void addChild(SpriteGroup parent, Widget2 w) {
        SpriteGroup old = w.container;
        if (old != null) {
            Widget2 prev = null;
            for (Widget2 c = old.firstChild; c != null; prev = c, c = c.nextSibling) {
                if (c == w) {
                    if (prev == null) {
                        old.firstChild = w.nextSibling;
                    } else {
                        prev.nextSibling = w.nextSibling;
                    }
                    if (old.lastChild == w) {
                        old.lastChild = prev;
                    }
                    break;
                }
            }
            w.nextSibling = null;
            w.container = null;
        }
        if (parent != null) {
            if (parent.lastChild == null) {
                parent.firstChild = w;
            } else {
                parent.lastChild.nextSibling = w;
            }
            parent.lastChild = w;
            w.container = parent;
        }
    }

    public static Widget2 getChild(int i, Widget2 g) {
        Widget2 c = ((SpriteGroup) g).firstChild;
        while (i-- > 0 && c != null) {
            c = c.nextSibling;
        }
        return c;
    }

    public static Widget2 childAt(int i, Stack s) {
        return s.items[i];
    }

    public static Widget2 firstItem(Stack s) {
        return s.items[0];
    }

    public static Widget2 lastItem(Stack s) {
        return s.items[s.count - 1];
    }

    /** Whether w is inside the item, or the item itself. */
    public static boolean contains(Widget2 w, Widget2 item) {
        while (w != null && w != item) {
            w = w.container;
        }
        return w != null;
    }

    public static short[] toRect(short x, short y, short w, short h) {
        return new short[]{x, y, w, h};
    }

    public static short[] makeSize(short w, short h) {
        return new short[]{w, h};
    }

    public static void setBounds(short x, short y, short w, short h, Widget2 v) {
        moveTo(x, y, v);
        resize(w, h, v);
    }

    public static void moveTo(short x, short y, Widget2 v) {
        v.posX = x;
        v.posY = y;
        needsRepaint = true;
    }

    public static void resize(short w, short h, Widget2 v) {
        v.width = w;
        v.height = h;
        needsRepaint = true;
    }

    public static void setSize(short[] size, Widget2 v) {
        resize(size[0], size[1], v);
    }

    public static short getX(Widget2 v) {
        return v.posX;
    }

    public static short getY(Widget2 v) {
        return v.posY;
    }

    public static void setVisible(boolean visible, Widget2 v) {
        if (v.visible != visible) {
            v.visible = visible;
            if (visible) {
                v.onShow();
            } else {
                v.onHide();
            }
            needsRepaint = true;
        }
    }

    public static void setHidden(boolean hidden, Widget2 v) {
        setVisible(!hidden, v);
    }

    public static void updateSlot(boolean shown, boolean a, boolean b, Item slot) {
        setVisible(shown, slot);
    }

    /** Lays a stack's items out one after another along its axis, then its children's stacks. */
    public static void relayout(Widget2 w) {
        if (w instanceof Stack) {
            Stack s = (Stack) w;
            short pos = 0;
            for (int i = 0; i < s.count; i++) {
                Widget2 item = s.items[i];
                if (s.vertical) {
                    moveTo(item.posX, pos, item);
                    pos += item.height;
                } else {
                    moveTo(pos, item.posY, item);
                    pos += item.width;
                }
            }
            s.adjustPair();
        }
        if (w instanceof SpriteGroup) {
            for (Widget2 c = ((SpriteGroup) w).firstChild; c != null; c = c.nextSibling) {
                relayout(c);
            }
        }
    }

    /**
     * How far the item lies outside the part of base that its stack shows: off[0] along x, off[1]
     * along y; 0 when it is in view.
     */
    public static void measureOffset(short[] off, Widget2 item, boolean forward, SpriteGroup base) {
        Widget2 view = base.container;
        int x = item.posX - base.originX;
        int y = item.posY - base.originY;
        off[0] = (short) (x < 0 ? x : Math.max(0, x + item.width - view.width));
        off[1] = (short) (y < 0 ? y : Math.max(0, y + item.height - view.height));
    }

    public static int extentOf(int span) {
        return span;
    }

    public static void scrollBy(short dx, short dy, SpriteGroup base) {
        base.originX += dx;
        base.originY += dy;
        needsRepaint = true;
    }

    public static void scrollTo(Widget2 item, boolean forward, SpriteGroup base) {
        short[] off = new short[2];
        measureOffset(off, item, forward, base);
        scrollBy(off[0], off[1], base);
    }

    /** Empties a stack's items. */
    public static void clear(Stack s) {
        for (int i = 0; i < s.count; i++) {
            addChild(null, s.items[i]);
            s.items[i] = null;
        }
        s.count = 0;
    }

    public static void setIndex(int index, IndexedControl c) {
        c.index = index;
        needsRepaint = true;
    }

    public static void setImage(Overlay image, Sprite s) {
        s.image = image;
        needsRepaint = true;
    }

    /**
     * Selects item i of a list: the old and new items change their hit state, the list scrolls to
     * the new one when asked, and -111 tells the list's screen when notify is set.
     */
    public static void select(int i, boolean notify, boolean scroll, boolean force, ItemSelector s) {
        int old = s.selected;
        if (old != i || force) {
            if (old >= 0 && old < s.count && old != i) {
                Item o = (Item) s.items[old];
                o.hit = false;
                sendEvent(o, -126, 0, o);
            }
            s.selected = i;
            s.saved = i;
            if (i >= 0 && i < s.count) {
                Item n = (Item) s.items[i];
                n.hit = true;
                sendEvent(n, -126, 1, n);
                if (scroll && s.base != null) {
                    scrollTo(n, i > old, s.base);
                }
            }
            s.adjustPair();
            if (notify) {
                sendEvent(s, -111, i, s);
            }
        }
    }

    /** The options of the options screen: sound, vibration, mistakes, strict check, live progress. */
    public static boolean[] options(Engine e) {
        return new boolean[]{settings().enabled, e.vibration, e.penaltyMode, e.strictCheck, e.needsRefresh};
    }

    /** Shows each option's state after the colon of its entry's label, and selects the entry. */
    public static void refreshList(int selection, boolean notify, boolean scroll, boolean force, ItemSelector s) {
        boolean[] on = options((Engine) context.board);
        for (int i = 0; i < s.count; i++) {
            Marker label = (Marker) getChild(1, s.items[i]);
            ByteString text = new ByteString(label.text);
            int end = length(text.bytes);
            while (text.bytes[end - 1] != ':') {
                end--;
            }
            text.bytes[end] = 0;
            appendBytes(toBytes(on[i] ? " on" : " off"), text);
            setText(text, label);
        }
        select(selection, notify, scroll, force, s);
    }

    /** Presses or releases an Item; a release after a press activates it with -125. */
    public static void pressSlot(boolean pressed, Item item) {
        boolean wasDown = item.down;
        item.down = pressed;
        item.hit = pressed;
        sendEvent(item, -127, pressed ? 1 : 0, item);
        if (wasDown && !pressed && item.enabled) {
            sendEvent(item, -125, 0, item);
        }
    }

    public static void setActive(boolean active, Widget2 w) {
        if (w instanceof Item) {
            ((Item) w).enabled = active;
            sendEvent(w, -126, active ? 1 : 0, w);
        }
    }

    /** Updates the state picture (part 0) of an Item: 2 disabled, 1 down, 0 otherwise. */
    public static void handleItem(Item item, boolean enabled, boolean down, int kind, SudokuView v) {
        Widget2 part = getChild(0, item);
        if (part instanceof IndexedControl) {
            setIndex(enabled ? (down ? 1 : 0) : 2, (IndexedControl) part);
        }
    }

    public static void showPanel(Stack s) {
        setVisible(true, s);
    }

    // ---- painting

    /** Paints the engine's tree through the screen's paint context. */
    public static void paint(Graphics g) {
        ScreenConfig t = screen;
        t.graphics = g;
        t.shiftX = 0;
        t.shiftY = 0;
        g.setColor(0);
        g.fillRect(0, 0, t.clip[2], t.clip[3]);
        setClip(t.clip[0], t.clip[1], t.clip[2], t.clip[3], t);
        if (context.board != null) {
            context.board.paint(t);
        }
        needsRepaint = false;
    }

    public static void setClip(short x, short y, short w, short h, Triangle t) {
        t.clipX = (short) (x + t.shiftX);
        t.clipY = (short) (y + t.shiftY);
        t.spanX = w;
        t.spanY = h;
        ((ScreenConfig) t).graphics.setClip(t.clipX, t.clipY, w, h);
    }

    public static void paintChildren(Triangle t, SpriteGroup g) {
        for (Widget2 c = g.firstChild; c != null; c = c.nextSibling) {
            if (c.visible) {
                c.paint(t);
            }
        }
    }

    public static void drawImage(Overlay o, short x, short y, short sx, short sy, short w, short h, Triangle t) {
        Image img = ((ImageSprite) o).image;
        if (img != null) {
            int rw = Math.min(w, o.width - sx);
            int rh = Math.min(h, o.height - sy);
            if (rw > 0 && rh > 0) {
                ((ScreenConfig) t).graphics.drawRegion(img, sx, sy, rw, rh, 0, x + t.shiftX, y + t.shiftY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** Draws the source part of the image stretched over the target box, mirrored if mirror isn't 0. */
    public static void drawRegion(Overlay o, short imgW, short imgH, short sx, short sy, short mirror, short b,
            short srcW, short srcH, short x, short y, short w, short h, Triangle t) {
        Image img = ((ImageSprite) o).image;
        if (img == null || w <= 0 || h <= 0) {
            return;
        }
        Graphics g = ((ScreenConfig) t).graphics;
        int[] row = new int[srcW];
        for (int dy = 0; dy < h; dy++) {
            img.getRGB(row, 0, srcW, sx, sy + dy * srcH / h, srcW, 1);
            for (int dx = 0; dx < w; dx++) {
                int p = row[(mirror != 0 ? w - 1 - dx : dx) * srcW / w];
                if ((p >>> 24) != 0) {
                    g.setColor(p & 0xffffff);
                    g.fillRect(x + t.shiftX + dx, y + t.shiftY + dy, 1, 1);
                }
            }
        }
    }

    /** Draws frame i of a banner into the box, mirrored if asked. */
    public static void draw(int i, Triangle t, short x, short y, short w, short h, boolean mirrored, boolean scaled, Banner b) {
        short fw = (short) Math.min(w, b.frameWidth);
        if (mirrored) {
            short fh = (short) Math.min(h, b.image.height);
            drawRegion(b.image, b.image.width, b.image.height, (short) (i * b.frameWidth), (short) 0, (short) 1, (short) 0, fw, fh, x, y, fw, fh, t);
            return;
        }
        drawImage(b.image, x, y, (short) (i * b.frameWidth), (short) 0, fw, h, t);
    }

    public static void drawText(Marker m, Triangle t) {
        if (m.font == null) {
            return;
        }
        Graphics g = ((ScreenConfig) t).graphics;
        g.setFont(m.font.face);
        g.setColor(m.font.color);
        String s = decode(m.text, 0, length(m.text.bytes));
        int y = m.posY + t.shiftY;
        int align = m.anchor & 3;
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf(13, start);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(start, end);
            int x = m.posX + t.shiftX;
            if (align == 1) {
                x += (m.width - m.font.face.stringWidth(line)) / 2;
            } else if (align != 0) {
                x += m.width - m.font.face.stringWidth(line);
            }
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            y += m.font.face.getHeight();
            start = end + 1;
        }
    }

    /** Repaints the screen once the time has passed. */
    public static void scheduleRepaint(int ms, Display d) {
        new java.util.Timer().schedule(new java.util.TimerTask() {
            public void run() {
                needsRepaint = true;
                canvas.repaint();
            }
        }, ms);
    }

    // ---- events, focus and screens

    /**
     * Gives an event to the target: its onEvent, then its onAction, then the groups that hold it,
     * until one takes it.
     */
    public static boolean sendEvent(Widget2 source, int event, int data, Widget2 target) {
        for (Widget2 w = target; w != null; w = w.container) {
            if (w.onEvent(source, event, data) || w.onAction(source, event, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the current screen back on the board, as showScene puts a new one, and sends it an open
     * (-117) with the code as its data.
     */
    public static void postEvent(int code) {
        GameCanvas board = context.board;
        if (board.menu != null) {
            addChild(board, board.menu);
            sendEvent(board, -117, code, board.menu);
        }
    }

    public static void setFocus(Widget2 w, GameCanvas board) {
        Widget2 old = board.focus;
        board.focus = w;
        if (old != w) {
            if (!contains(w, old)) {
                old.setFocused(false);
            }
            w.setFocused(true);
        }
    }

    public static void setLoading(boolean loading, Engine e) {
        e.loading = loading;
    }

    /** A rated puzzle's verdict (text 7 + rating) shows in its label 4. */
    public static void register(PuzzleRater r) {
        if (r.rating < 5) {
            setText((ByteString) getItem(7 + r.rating, r.target), (Marker) getItem(4, r.target));
        }
        register((EventNode) r);
    }

    /** A rated puzzle starts as a game: its hints start afresh, in pen mode. */
    public void onStart() {
        for (int i = 0; i < this.puzzle.hintCells.length; i++) {
            this.puzzle.hintCells[i] = -1;
        }
        this.puzzle.inputMode = 0;
    }

    /** Makes the view the engine's current screen and ends any key repeat. */
    public static void register(EventNode v) {
        GameCanvas board = context.board;
        board.heldKey = 0;
        board.menu = v;
    }

    public static void attach(Base b, Gauge g) {
        if (!g.members.contains(b)) {
            g.members.addElement(b);
        }
    }

    public static void detach(Base b, Gauge g) {
        g.members.removeElement(b);
    }

    public static void setPhase(byte phase, Hint h) {
        h.phase = phase;
    }

    /** Puts the view on the screen chain over the current screen and opens it. */
    public static void showScene(byte kind, SudokuView v, int data) {
        GameCanvas board = context.board;
        if (board.menu != v) {
            v.next = board.menu;
            board.menu = v;
        }
        addChild(board, v);
        screen.activeLayers = 1;
        sendEvent(board, -117, data, v);
    }

    /** Makes the view the only screen: the screens below it are closed. */
    public static void showLayer(Engine e, SudokuView v) {
        EventNode old = e.menu;
        e.menu = v;
        v.next = null;
        while (old != null && old != v) {
            EventNode below = old.next;
            old.next = null;
            closeView(old);
            if (old instanceof SudokuView) {
                ((SudokuView) old).release();
            }
            old = below;
        }
    }

    /** Takes the view off the board. */
    public static void closeView(EventNode v) {
        addChild(null, v);
        needsRepaint = true;
    }

    public static void sendCommand(int command, Widget2 source) {
        Engine e = (Engine) context.board;
        switch (command) {
            case CMD_SELECT: {
                ItemSelector list = (ItemSelector) ((SudokuView) source).view;
                if (list.selected >= 0) {
                    Item item = (Item) list.items[list.selected];
                    if (item.enabled) {
                        sendCommand(item.status, source);
                    }
                }
                break;
            }
            case CMD_EXIT:
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
            case CMD_NEW_GAME:
                showScene((byte) 2, new BoardLayer(LEVELS), -2);
                break;
            case CMD_OWN_PUZZLE:
                startLevel(OWN, 1, source);
                break;
            case CMD_BACK:
                if (source instanceof GameScene && isEntering(e.puzzle)) {
                    showScene((byte) 2, new PuzzleRater(RATER), -2);
                    break;
                }
                if (source instanceof GameScene) {
                    e.saveGame();
                }
                sendEvent(source, -115, 0, e.menu);
                break;
            case CMD_TOGGLE_MODE:
                if (isEntering(e.puzzle)) {
                    sendEvent(source, -115, 0, e.menu);
                    break;
                }
                e.puzzle.inputMode ^= 1;
                ((GameScene) source).refreshMode();
                break;
            case CMD_CLOSE: {
                // After a solvable own puzzle's rating the entry screen closes too, and a game
                // screen set up for play, as a new game's is, takes its place.
                boolean play = e.menu instanceof PuzzleRater && e.puzzle.status == 2;
                for (int n = play ? 2 : 1; n > 0; n--) {
                    SudokuView top = (SudokuView) e.menu;
                    closeView(top);
                    top.release();
                    e.menu = top.next;
                    top.next = null;
                }
                e.state = 0;
                if (play) {
                    showScene((byte) 2, new GameScene((byte) 32), -2);
                } else {
                    ((SudokuView) e.menu).reset();
                }
                break;
            }
            case CMD_LEVEL:
            case CMD_LEVEL + 1:
            case CMD_LEVEL + 2:
            case CMD_LEVEL + 3:
            case CMD_LEVEL + 4:
                startLevel(command - CMD_LEVEL, 0, source);
                break;
            case CMD_START:
                if (((DifficultyScreen) source).question == 2) {
                    sendCommand(CMD_RESET_STATS, source);
                    break;
                }
                newGame(((DifficultyScreen) source).level, source);
                break;
            case CMD_STATS:
                showScene((byte) 2, new SudokuView(STATISTICS), -2);
                break;
            case CMD_ABOUT:
                showScene((byte) 2, new SudokuView(ABOUT), -2);
                break;
            case CMD_OPTIONS:
                showScene((byte) 2, new SudokuView(OPTIONS), -2);
                break;
            case CMD_PROGRESS:
                showScene((byte) 2, new SudokuView(PROGRESS), -2);
                break;
            case CMD_ASK_RESET:
                confirm(2, 0);
                break;
            case CMD_RESET_STATS:
                e.credits = 0;
                e.score = 0;
                e.dayTime = 0;
                e.dayCount = 0;
                e.saveGame();
                confirm(4, 0);
                break;
            case CMD_OPTION:
            case CMD_OPTION + 1:
            case CMD_OPTION + 2:
            case CMD_OPTION + 3:
            case CMD_OPTION + 4: {
                e.optionIndex = command - CMD_OPTION;
                boolean on = !options(e)[e.optionIndex];
                settings().enabled = e.optionIndex == 0 ? on : settings().enabled;
                e.vibration = e.optionIndex == 1 ? on : e.vibration;
                e.penaltyMode = e.optionIndex == 2 ? on : e.penaltyMode;
                e.strictCheck = e.optionIndex == 3 ? on : e.strictCheck;
                e.needsRefresh = e.optionIndex == 4 ? on : e.needsRefresh;
                refreshList(e.optionIndex, false, false, true, (ItemSelector) ((SudokuView) source).view);
                break;
            }
            case CMD_CONTINUE:
                e.useSaved = true;
                newGame(context.level, source);
                break;
            case CMD_SPLASH_DONE:
                e.boardPending = new SaveRecord(recordName((byte) 0), (byte) 0).valid;
                break;
        }
    }

    /**
     * Starts a new game at the level, after a question (DifficultyScreen question 0, or 1 for an own
     * puzzle) when it would replace a saved game.
     */
    public static void startLevel(int level, int question, Widget2 source) {
        if (new SaveRecord(recordName((byte) 0), (byte) 0).valid) {
            confirm(question, level);
            return;
        }
        newGame(level, source);
    }

    /** Closes the screens back to the main menu, which then starts a game at the level. */
    public static void newGame(int level, Widget2 source) {
        context.level = level;
        ((Engine) context.board).newGamePending = true;
        sendEvent(source, -115, 0, context.board.menu);
    }

    /** Opens the question or notice screen that question names, for the level. */
    public static void confirm(int question, int level) {
        DifficultyScreen s = new DifficultyScreen(CONFIRM);
        s.question = (byte) question;
        s.level = level;
        showScene((byte) 2, s, -2);
    }

    /** Dialog 66: the paused game's screen (28) over the game. */
    public static void openDialog(int dialog, SudokuView over) {
        context.board.state = 1;
        showScene((byte) 1, new BoardLayer(PAUSED), -2);
    }

    // ---- rules

    public static void setValue(int cell, int value, CellGrid g) {
        g.flags[cell] = (g.flags[cell] & ~15) | value;
    }

    public static int getValue(int cell, CellGrid g) {
        return g.flags[cell] & 15;
    }

    public static void setFixed(int cell, boolean fixed, CellGrid g) {
        g.flags[cell] = fixed ? g.flags[cell] | 16 : g.flags[cell] & ~16;
    }

    public static boolean isFilled(int cell, CellGrid g) {
        return getValue(cell, g) != 0;
    }

    public static boolean isCorrect(int cell, CellGrid g) {
        return getValue(cell, g) == g.digits[cell];
    }

    /** Whether the digit repeats no other cell's value in the cell's row, column or box. */
    public static boolean canPlace(int cell, int digit, CellGrid g) {
        if (digit == 0) {
            return true;
        }
        int row = cell / 9;
        int col = cell % 9;
        for (int i = 0; i < 9; i++) {
            int box = (row / 3 * 3 + i / 3) * 9 + col / 3 * 3 + i % 3;
            int[] others = {row * 9 + i, i * 9 + col, box};
            for (int k = 0; k < 3; k++) {
                if (others[k] != cell && getValue(others[k], g) == digit) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isGridFull(CellGrid g) {
        for (int i = 0; i < 81; i++) {
            if (!isFilled(i, g)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGridValid(CellGrid g) {
        for (int i = 0; i < 81; i++) {
            if (!isFilled(i, g) || !canPlace(i, getValue(i, g), g)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enters a digit at the cursor: in pen mode as the value, in notes mode as a note (0 clears
     * them); in entry mode as a given. Given cells take nothing outside entry mode. Returns whether
     * the cell changed.
     */
    public static boolean enterDigit(int digit, Puzzle p) {
        int cell = p.cursor;
        CellGrid g = p.board;
        int before = g.flags[cell];
        boolean entry = isEntering(p);
        if ((before & 16) != 0 && !entry) {
            return false;
        }
        if (p.inputMode == 1 && !entry) {
            if (getValue(cell, g) != 0) {
                return false;
            }
            g.flags[cell] = digit == 0 ? before & ~0xffe0 : before ^ (1 << (4 + digit));
        } else {
            setValue(cell, digit, g);
            g.flags[cell] &= ~0xffe0;
            if (entry) {
                setFixed(cell, digit != 0, g);
            }
        }
        return g.flags[cell] != before;
    }

    /** A cell whose value is not its solution and that no counter holds yet, or -1. */
    public static int findHintCell(int[] hintCells, CellGrid g) {
        int free = -1;
        for (int i = 0; i < hintCells.length && free < 0; i++) {
            if (hintCells[i] == -1) {
                free = i;
            }
        }
        for (int cell = 0; cell < 81 && free >= 0; cell++) {
            boolean used = false;
            for (int i = 0; i < free; i++) {
                used |= hintCells[i] == cell;
            }
            if (!used && !isCorrect(cell, g)) {
                hintCells[free] = cell;
                return cell;
            }
        }
        return -1;
    }

    public static short pick(short lo, short hi) {
        return (short) (lo + random.nextInt(hi - lo + 1));
    }

    /** Puts step's time and position into the path: three shorts a step. */
    public static void setPathPoint(int step, short ms, int[] xy, short[] path) {
        path[step * 3] = ms;
        path[step * 3 + 1] = (short) xy[0];
        path[step * 3 + 2] = (short) xy[1];
    }

    public static boolean checkSolvable(SudokuGrid s) {
        return solve(s.values, 0) && copySolution(s);
    }

    private static boolean copySolution(SudokuGrid s) {
        for (int i = 0; i < 81; i++) {
            s.solution[i] = (byte) s.values[i];
        }
        return true;
    }

    /** Fills the empty cells from cell on by backtracking; false when no digit fits somewhere. */
    private static boolean solve(int[] v, int cell) {
        if (cell == 81) {
            return true;
        }
        if (v[cell] != 0) {
            return solve(v, cell + 1);
        }
        CellGrid g = new CellGrid();
        for (int i = 0; i < 81; i++) {
            g.flags[i] = v[i];
        }
        for (int d = 1; d <= 9; d++) {
            if (canPlace(cell, d, g)) {
                v[cell] = d;
                if (solve(v, cell + 1)) {
                    return true;
                }
            }
        }
        v[cell] = 0;
        return false;
    }

    // ---- the game

    /** Whether the puzzle is an own one whose givens are being entered. */
    public static boolean isEntering(Puzzle p) {
        return p.gameType == 1 && p.status == 3;
    }

    /** Makes the puzzle of a new game at the chosen level: level 5 is an own puzzle (type 1). */
    public static void resetGame(Engine e) {
        e.puzzle = new Puzzle(context.level == OWN ? 1 : 0, context.level);
        e.checkOnResume = e.useSaved;
        e.useSaved = false;
    }

    public static void setIntroMode(boolean intro, Engine e) {
        e.checkOnResume = intro;
    }

    /**
     * Shows the board (chunk 31 item 3) on the engine under the game screen, whose animations move
     * the cursor: the hint gauge along the hint path, the mistake gauge blinking it. Then puts the
     * cursor on its cell.
     */
    public static void refreshBoard(GameScene s) {
        Widget2 layer = (Widget2) getItem(3, chunks[BOARD]);
        if (layer.container == null) {
            addChild(context.board, layer);
            s.hintGauge.target = s.cursorView;
            s.hintGauge.path = (short[]) getItem(10, s.target);
            s.mistakeGauge.target = s.cursorView;
        }
        Sprite cursor = s.cursorView;
        Sprite cell = s.board.cells[s.puzzle.cursor];
        if (cursor != null && cell != null) {
            moveTo((short) (cell.posX - s.offsetX), (short) (cell.posY - s.offsetY), cursor);
            setVisible(true, cursor);
        }
        needsRepaint = true;
    }

    public static void refreshCells(int mode, BoardModel m) {
        for (int i = 0; i < 81; i++) {
            updateCell(i, m);
        }
    }

    /** Shows the cell's value as its sprite's frame, or its notes on its marker. */
    public static void updateCell(int cell, BoardModel m) {
        CellGrid g = m.grid;
        if (g == null || m.cells[cell] == null) {
            return;
        }
        Widget2 w = m.cells[cell];
        if (w instanceof IndexedControl) {
            setIndex(getValue(cell, g) + ((g.flags[cell] & 16) != 0 ? 10 : 0), (IndexedControl) w);
        }
        Marker notes = m.markers[cell];
        if (notes != null) {
            ByteString text = new ByteString();
            for (int d = 1; d <= 9 && getValue(cell, g) == 0; d++) {
                if ((g.flags[cell] & (1 << (4 + d))) != 0) {
                    appendBytes(new ByteString(d).bytes, text);
                }
            }
            setText(text, notes);
        }
    }

    /** Ends the mistake animation; the wrong digit is gone from the cell. */
    public static void finishMistake(GameScene s) {
        updateCell(s.puzzle.cursor, s.board);
        s.phase = 0;
        s.mistakeGauge.paused = true;
        s.mistakeGauge.elapsed = 0;
        setVisible(true, s);
        refreshBoard(s);
    }

    public static void finishHint(GameScene s) {
        Puzzle p = s.puzzle;
        setValue(p.cursor, p.board.digits[p.cursor], p.board);
        updateCell(p.cursor, s.board);
        s.phase = 0;
        s.hintGauge.paused = true;
        s.hintGauge.elapsed = 0;
        setVisible(true, s);
        setVisible(false, s.ticker);
        refreshBoard(s);
        if (isGridFull(p.board)) {
            s.pauseTimer = 250;
        }
    }

    /** Counts a solved game: its points, and the rank notice when the rank rises. */
    public static void saveCompletion(GameScene s) {
        Engine e = (Engine) context.board;
        if (s.puzzle.gameType == 0 && isGridValid(s.puzzle.board)) {
            int rank = getRank(e);
            e.credits++;
            e.score += gamePoints(s.puzzle);
            e.pendingNotice = getRank(e) > rank;
        }
        e.dirty = true;
    }

    /** Counts the game and shows the result screen over it. */
    public static void showCompletion(GameScene s) {
        saveCompletion(s);
        ((Engine) context.board).saveGame();
        s.phase = 0;
        s.pauseTimer = 0;
        showScene((byte) 2, new SudokuView(RESULT), -2);
    }

    /** The points a game is worth: more for harder levels and for the lives left. */
    public static int gamePoints(Puzzle p) {
        return (p.difficulty + 1) * 100 + p.lives * 20;
    }

    /** The player's rank 0-6 from the points. */
    public static int getRank(Engine e) {
        int rank = 0;
        while (rank < 6 && e.score >= getLevelThreshold(rank + 1)) {
            rank++;
        }
        return rank;
    }

    private static int getLevelThreshold(int rank) {
        return rank * rank * 500;
    }

    public static int getLevelThreshold(Engine e) {
        return getLevelThreshold(getRank(e) + 1);
    }

    /** Points still needed for the next rank. */
    public static int pointsToNextRank(Engine e) {
        return getLevelThreshold(e) - e.score;
    }

    /** Whether a game is in progress, left or paused. */
    public static boolean isGameInProgress(Engine e) {
        return e.puzzle != null && e.puzzle.status == 2 && !isGridFull(e.puzzle.board);
    }

    public static void setPendingNotice(boolean notice, Engine e) {
        e.pendingNotice = notice;
    }

    /** Adds play time; whole days carry into the day count. */
    public static void advanceClock(int ms, Engine e) {
        e.dayTime += ms;
        while (e.dayTime >= 86400000) {
            e.dayTime -= 86400000;
            e.dayCount++;
        }
    }

    // ---- saving

    public static ByteString recordName(byte type) {
        return new ByteString(toBytes("sudoku" + type));
    }

    /** The last record of the named store, or null. */
    public static byte[] readRecord(ByteString name, byte[] into, int off, boolean create) {
        try {
            RecordStore rs = RecordStore.openRecordStore(decode(name, 0, length(name.bytes)), create);
            try {
                return rs.getRecord(rs.getNextRecordID() - 1);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static long checksum(byte[] data, int off, int len) {
        int sum = 17;
        for (int i = off; i < off + len; i++) {
            sum = sum * 31 + (data[i] & 255);
        }
        return sum;
    }

    /** The int stored at the record's offset. */
    public static int checksumOf(SaveRecord r) {
        return nextInt(r);
    }

    public static int nextInt(SaveRecord r) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (nextByte(r) & 255);
        }
        return v;
    }

    public static byte nextByte(SaveRecord r) {
        return r.data[r.offset++];
    }

    public static void close(SaveRecord r) {
        r.data = null;
    }

    /**
     * Writes a game of type 0 in play in the layout Puzzle reads back (status, type, level, lives,
     * 59 hintCells, 81 times flags and digit), or drops the save when the game is not one of those;
     * before any game is started or continued the save stays as it is. Then the statistics.
     */
    public void saveGame() {
        Puzzle p = this.puzzle;
        byte[] game = null;
        if (p != null && p.gameType == 0 && p.status == 2 && !isGridFull(p.board)) {
            game = new byte[4 + 4 + 59 + 81 * 3];
            int o = 4;
            game[o++] = p.status;
            game[o++] = (byte) p.gameType;
            game[o++] = (byte) p.difficulty;
            game[o++] = (byte) p.lives;
            for (int i = 0; i < 59; i++) {
                game[o++] = (byte) p.hintCells[i];
            }
            for (int i = 0; i < 81; i++) {
                game[o++] = (byte) (p.board.flags[i] >> 8);
                game[o++] = (byte) p.board.flags[i];
                game[o++] = p.board.digits[i];
            }
        }
        if (p != null) {
            writeRecord(recordName((byte) 0), game);
        }
        byte[] stats = new byte[20];
        int[] values = {this.credits, this.score, this.dayTime, this.dayCount};
        for (int i = 0; i < 16; i++) {
            stats[4 + i] = (byte) (values[i / 4] >> (24 - i % 4 * 8));
        }
        writeRecord(recordName(STATS), stats);
    }

    /** Replaces the store's record with the data behind its checksum; null deletes the store. */
    public static void writeRecord(ByteString name, byte[] data) {
        String store = decode(name, 0, length(name.bytes));
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
        if (data != null) {
            int sum = (int) checksum(data, 4, data.length - 4);
            for (int i = 0; i < 4; i++) {
                data[i] = (byte) (sum >> (24 - i * 8));
            }
            try {
                RecordStore rs = RecordStore.openRecordStore(store, true);
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
