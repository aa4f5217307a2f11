import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Writes the game's resource archive into the directory given as the first argument: one file a
 * chunk, named "/ID.0". A file holds two ints (the payload's length twice), then the payload: the
 * number of item slots and of records as shorts, then the records, each a short item index, a byte type code and the item's data, as
 * Engine.readObject and the widgets' load methods read them. Items refer to items written before
 * them by index. Art is plain shapes.
 */
public class DataWriter {
    static final int TEXT = 1, BYTES = 3, SHORTS = 4, BANNER = 5, FONT = 6, GAUGE = 7, RECORD = 8, PAIR = 9;
    static final int GROUP = 10, ITEM = 12, SELECTOR = 13, SPRITE = 14, CONTROL = 15, MARKER = 16, IMAGE = 20;
    static final int SMALL = 8, MEDIUM = 0, LARGE = 16, BOLD = 1;
    static final int WHITE = 0xffffff, BLUE = 0x203a6e, ORANGE = 0xe08a1e, GREY = 0x666666;
    static File dir;

    final int id;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final DataOutputStream d = new DataOutputStream(out);
    int count;
    int slots;

    DataWriter(int id) {
        this.id = id;
    }

    public static void main(String[] args) throws IOException {
        dir = new File(args[0]);
        dir.mkdirs();
        splash();
        menu();
        puzzles();
    }

    /** Chunk 29, the splash (Hint): images 0-3 shown in turn in sprite 5 of group 4. */
    static void splash() throws IOException {
        DataWriter c = new DataWriter(29);
        for (int i = 0; i < 4; i++) {
            BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(ORANGE));
            for (int k = 0; k <= i; k++) {
                g.fillRect(k % 2 * 52, k / 2 * 52, 48, 48);
            }
            c.image(i, img);
        }
        c.font(6, LARGE, BOLD, WHITE);
        c.sprite(5, 70, 110, 100, 100, -1);
        c.marker(7, 0, 40, 240, 30, 6, 1, "SUDOKU");
        c.background(8);
        c.group(4, 0, 0, 240, 300, 8, 7, 5);
        c.save();
    }

    /** Chunk 17, the main menu (BoardLayer 17): frame 0, list 1, soft keys 2 and 3. */
    static void menu() throws IOException {
        DataWriter c = new DataWriter(17);
        String[] names = {"New game", "Own puzzle", "Statistics", "About", "Exit"};
        int[] commands = {3, 7, 8, 9, 2};
        c.commonItems();
        int[] items = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = c.entry(40 + i * 3, i, names[i], commands[i]);
        }
        c.marker(9, 0, 20, 240, 30, 5, 1, "SUDOKU");
        c.selector(1, 20, 70, 200, 190, 8, items, 0);
        c.softKeys("Select", 1, "Exit", 2);
        c.background(10);
        c.group(0, 0, 0, 240, 300, 10, 9, 1, 2, 3);
        c.save();
    }

    /**
     * Chunk 13: item 11 the puzzle bank, 200 puzzles of 51 bytes after a header byte (40, 50,
     * 50, 40 and 20 for levels 0-4), item 12 the 5x5 tiles.
     */
    static void puzzles() throws IOException {
        DataWriter c = new DataWriter(13);
        int[] sizes = {40, 50, 50, 40, 20};
        int[] givens = {38, 33, 30, 27, 25};
        Random random = new Random(81);
        byte[] bank = new byte[1 + 200 * 51];
        int offset = 1;
        for (int level = 0; level < 5; level++) {
            for (int n = 0; n < sizes[level]; n++) {
                int[] solution = new int[81];
                fill(solution, 0, random);
                boolean[] given = new boolean[81];
                java.util.Arrays.fill(given, true);
                int left = 81;
                int[] order = shuffled(random);
                for (int k = 0; k < 81 && left > givens[level]; k++) {
                    given[order[k]] = false;
                    if (countSolutions(puzzle(solution, given), 0, 2) == 1) {
                        left--;
                    } else {
                        given[order[k]] = true;
                    }
                }
                for (int i = 0; i < 81; i++) {
                    bank[offset + i / 2] |= (byte) (i % 2 == 0 ? solution[i] << 4 : solution[i]);
                    int bit = 4 + i;
                    if (given[i]) {
                        bank[offset + 40 + bit / 8] |= (byte) (0x80 >> (bit % 8));
                    }
                }
                offset += 51;
            }
        }
        c.bytes(11, bank);
        c.bytes(12, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25});
        c.save();
    }

    static int[] shuffled(Random random) {
        int[] order = new int[81];
        for (int i = 0; i < 81; i++) {
            order[i] = i;
        }
        for (int i = 80; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        return order;
    }

    static int[] puzzle(int[] solution, boolean[] given) {
        int[] p = new int[81];
        for (int i = 0; i < 81; i++) {
            p[i] = given[i] ? solution[i] : 0;
        }
        return p;
    }

    static boolean fits(int[] v, int cell, int digit) {
        int row = cell / 9, col = cell % 9;
        for (int i = 0; i < 9; i++) {
            int box = (row / 3 * 3 + i / 3) * 9 + col / 3 * 3 + i % 3;
            if (v[row * 9 + i] == digit || v[i * 9 + col] == digit || v[box] == digit) {
                return false;
            }
        }
        return true;
    }

    /** Fills the grid from cell on with digits tried in random order. */
    static boolean fill(int[] v, int cell, Random random) {
        if (cell == 81) {
            return true;
        }
        int start = random.nextInt(9);
        for (int k = 0; k < 9; k++) {
            int digit = (start + k) % 9 + 1;
            if (fits(v, cell, digit)) {
                v[cell] = digit;
                if (fill(v, cell + 1, random)) {
                    return true;
                }
            }
        }
        v[cell] = 0;
        return false;
    }

    /** Counts the grid's solutions, stopping at limit. */
    static int countSolutions(int[] v, int cell, int limit) {
        while (cell < 81 && v[cell] != 0) {
            cell++;
        }
        if (cell == 81) {
            return 1;
        }
        int found = 0;
        for (int digit = 1; digit <= 9 && found < limit; digit++) {
            if (fits(v, cell, digit)) {
                v[cell] = digit;
                found += countSolutions(v, cell + 1, limit - found);
            }
        }
        v[cell] = 0;
        return found;
    }

    // ---- pieces that several screens share

    /** Items 4-7 and 30-32: fonts, the entry banner and the soft-key banner. */
    void commonItems() throws IOException {
        font(4, MEDIUM, BOLD, WHITE);
        font(5, LARGE, BOLD, WHITE);
        font(6, SMALL, 0, WHITE);
        font(7, MEDIUM, 0, WHITE);
        BufferedImage strip = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = strip.createGraphics();
        int[] colors = {BLUE, ORANGE, GREY};
        for (int f = 0; f < 3; f++) {
            g.setColor(new Color(colors[f]));
            g.fillRect(f * 200 + 1, 1, 198, 28);
        }
        image(30, strip);
        banner(31, 30, 200);
    }

    /** A list entry at index i with its state picture and label; returns i. */
    int entry(int i, int id, String label, int command) throws IOException {
        control(i + 1, 0, 0, 200, 30, 31, 0);
        marker(i + 2, 0, 6, 200, 20, 4, 1, label);
        item(i, 0, 0, 200, 30, 5, command, 100 + id, i + 1, i + 2);
        return i;
    }

    /** Items 2 and 3, the soft keys, with their pictures and labels at 33-36. */
    void softKeys(String left, int leftCommand, String right, int rightCommand) throws IOException {
        control(33, 0, 0, 90, 26, 31, 0);
        marker(34, 0, 4, 90, 20, 4, 1, left);
        item(2, 0, 274, 90, 26, 3, leftCommand, 5, 33, 34);
        control(35, 0, 0, 90, 26, 31, 0);
        marker(36, 0, 4, 90, 20, 4, 1, right);
        item(3, 150, 274, 90, 26, 3, rightCommand, 6, 35, 36);
    }

    /** A full-screen plain background sprite and its image at index + 1. */
    void background(int i) throws IOException {
        BufferedImage img = new BufferedImage(240, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x10182c));
        g.fillRect(0, 0, 240, 300);
        image(i + 1, img);
        sprite(i, 0, 0, 240, 300, i + 1);
    }

    // ---- records

    void record(int index, int type) throws IOException {
        count++;
        slots = Math.max(slots, index + 1);
        d.writeShort(index);
        d.writeByte(type);
    }

    void string(String s) throws IOException {
        d.writeShort(s.length());
        d.writeBytes(s);
    }

    void widget(int x, int y, int w, int h) throws IOException {
        d.writeShort(x);
        d.writeShort(y);
        d.writeShort(w);
        d.writeShort(h);
        d.writeByte(1);
    }

    void refs(int... items) throws IOException {
        d.writeShort(items.length);
        for (int item : items) {
            d.writeShort(item);
        }
    }

    void text(int i, String s) throws IOException {
        record(i, TEXT);
        string(s);
    }

    void bytes(int i, byte[] b) throws IOException {
        record(i, BYTES);
        d.writeInt(b.length);
        d.write(b);
    }

    void shorts(int i, int n) throws IOException {
        record(i, SHORTS);
        d.writeShort(n);
        for (int k = 0; k < n; k++) {
            d.writeShort(0);
        }
    }

    void font(int i, int size, int style, int color) throws IOException {
        record(i, FONT);
        d.writeByte(size);
        d.writeByte(style);
        d.writeInt(color);
    }

    /** An image: the whole PNG file, as ImageSprite.load copies it, and an empty palette. */
    void image(int i, BufferedImage img) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        record(i, IMAGE);
        d.writeInt(png.size());
        d.writeShort(0);
        d.writeShort(0);
        d.writeByte(0);
        d.write(png.toByteArray());
        d.writeInt(0);
    }

    void banner(int i, int image, int frameWidth) throws IOException {
        record(i, BANNER);
        d.writeShort(image);
        d.writeShort(frameWidth);
    }

    void marker(int i, int x, int y, int w, int h, int font, int anchor, String s) throws IOException {
        record(i, MARKER);
        widget(x, y, w, h);
        d.writeShort(font);
        d.writeByte(anchor);
        string(s);
    }

    void groupData(int x, int y, int w, int h, int... children) throws IOException {
        widget(x, y, w, h);
        d.writeShort(0);
        d.writeShort(0);
        d.writeByte(1);
        d.writeByte(-1);
        refs(children);
    }

    void group(int i, int x, int y, int w, int h, int... children) throws IOException {
        record(i, GROUP);
        groupData(x, y, w, h, children);
    }

    void item(int i, int x, int y, int w, int h, int kind, int command, int id, int... parts) throws IOException {
        record(i, ITEM);
        groupData(x, y, w, h, parts);
        d.writeByte(1);
        d.writeInt(id);
        d.writeByte(kind);
        d.writeInt(command);
    }

    /** A vertical list of the items in a scrolled group at index base, wrapping. */
    void selector(int i, int x, int y, int w, int h, int base, int[] items, int selection) throws IOException {
        group(base, 0, 0, w, h, items);
        record(i, SELECTOR);
        groupData(x, y, w, h, base);
        d.writeShort(-1);
        d.writeShort(-1);
        d.writeShort(base);
        d.writeByte(1);
        d.writeByte(0);
        d.writeInt(items.length);
        d.writeInt(items.length);
        for (int item : items) {
            d.writeShort(item);
        }
        d.writeInt(selection);
        d.writeByte(3);
    }

    void sprite(int i, int x, int y, int w, int h, int image) throws IOException {
        record(i, SPRITE);
        widget(x, y, w, h);
        d.writeShort(image);
        d.writeByte(0);
    }

    void control(int i, int x, int y, int w, int h, int banner, int index) throws IOException {
        record(i, CONTROL);
        widget(x, y, w, h);
        d.writeShort(-1);
        d.writeByte(0);
        d.writeShort(banner);
        d.writeInt(index);
    }

    void save() throws IOException {
        byte[] payload = out.toByteArray();
        DataOutputStream f = new DataOutputStream(new FileOutputStream(new File(dir, id + ".0")));
        f.writeInt(payload.length + 4);
        f.writeInt(payload.length + 4);
        f.writeShort(slots);
        f.writeShort(count);
        f.write(payload);
        f.close();
    }
}
