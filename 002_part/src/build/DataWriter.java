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
        list(17, "SUDOKU", new String[]{"New game", "Own puzzle", "Statistics", "Options", "About", "Exit"}, new int[]{4, 3, 8, 7, 9, 2}, "Exit");
        list(18, "Saved game", new String[]{"Continue", "New game"}, new int[]{15, 4}, "Back");
        list(25, "Difficulty", LEVEL_NAMES_5, new int[]{10, 11, 12, 13, 14}, "Back");
        game();
        board();
        layout();
        result();
        rater();
        statistics();
        confirm();
        options();
        about();
        paused();
        progress();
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

    /**
     * A list screen (BoardLayer) with a title: the left soft key picks the selected entry, whose
     * command is given, the right one goes back. Chunk 18 offers the saved game, chunk 25 the
     * difficulties (command 10 + level).
     */
    static void list(int id, String title, String[] names, int[] commands, String right) throws IOException {
        DataWriter c = screen(id, "Select", 1, right, right.equals("Exit") ? 2 : 5);
        c.list(names, commands);
        c.finish(title);
    }

    /** A screen's common items and its soft keys; finish writes the rest. */
    static DataWriter screen(int id, String left, int leftCommand, String right, int rightCommand) throws IOException {
        DataWriter c = new DataWriter(id);
        c.commonItems();
        c.softKeys(left, leftCommand, right, rightCommand);
        return c;
    }

    /** The list (item 1, its group 8) of the entries with their commands. */
    void list(String[] names, int[] commands) throws IOException {
        int[] items = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = entry(40 + i * 3, i, names[i], commands[i]);
        }
        selector(1, 20, 70, 200, 190, 8, items, 0);
        parts = new int[]{1};
    }

    int[] parts = new int[0];

    /** Writes the title 60, the background 62, an empty view 1 if none, and the frame 0. */
    void finish(String title, int... more) throws IOException {
        marker(60, 0, 16, 240, 30, 91, 1, title);
        background(62);
        if (parts.length == 0) {
            group(1, 0, 0, 0, 0);
        }
        int[] all = new int[5 + more.length];
        all[0] = 62;
        all[1] = 60;
        System.arraycopy(more, 0, all, 2, more.length);
        all[2 + more.length] = 1;
        all[3 + more.length] = 2;
        all[4 + more.length] = 3;
        group(0, 0, 0, 240, 300, all);
        save();
    }

    /**
     * Chunk 19, the statistics: values 4-7 (solved, points, rank, time), rank names 8-14, the
     * time's pieces 15-17 and the text for 100 days or more 18; group 19 shows while no game is in
     * progress.
     */
    static void statistics() throws IOException {
        DataWriter c = screen(19, "Back", 5, "Reset", 60);
        String[] labels = {"Solved", "Points", "Rank", "Time"};
        for (int i = 0; i < 4; i++) {
            c.marker(70 + i, 20, 70 + i * 30, 100, 20, 93, 0, labels[i]);
            c.marker(4 + i, 100, 70 + i * 30, 120, 20, 90, 2, "");
        }
        c.texts(8, RANKS);
        c.text(15, "d ");
        c.text(16, "h ");
        c.text(17, "m");
        c.text(18, "100 days or more");
        c.marker(74, 0, 220, 240, 20, 92, 1, "# resets the statistics");
        c.group(19, 0, 0, 240, 300, 74);
        c.finish("Statistics", 70, 71, 72, 73, 4, 5, 6, 7, 19);
    }

    static final String[] RANKS = {"Beginner", "Novice", "Solver", "Skilled", "Expert", "Master", "Grandmaster"};

    /**
     * Chunk 20, questions and notices (DifficultyScreen): stack 4, labels 5 and 6, items 7 and 8
     * whose values are tiles, and the texts 9-24 that each question puts together.
     */
    static void confirm() throws IOException {
        DataWriter c = screen(20, "Select", 1, "Back", 5);
        String[] texts = {"Start a new game?", "Level: ", "Enter an own puzzle?", "\rThe saved game will be lost.",
            "Easy", "Medium", "Hard", "Very hard", "Expert", "\rThe saved game will be lost.",
            "Reset the statistics?", "Solved games, points and\rtime go back to zero.", "Exit the game?", "The game is saved.",
            "Statistics reset.", "Solved games, points and\rtime are zero."};
        c.texts(9, texts);
        c.group(80, 0, 0, 0, 0);
        c.stack(4, 80);
        c.marker(5, 10, 70, 220, 30, 90, 1, "");
        c.marker(6, 10, 110, 220, 40, 93, 1, "");
        String[] answers = {"Yes", "No"};
        for (int i = 0; i < 2; i++) {
            c.control(81 + i * 2, 0, 0, 200, 30, 95, 0);
            c.marker(82 + i * 2, 0, 6, 200, 20, 90, 1, answers[i]);
            c.item(7 + i, 0, 0, 200, 30, 5, i == 0 ? 17 : 5, 100 + i, 81 + i * 2, 82 + i * 2);
        }
        c.selector(1, 20, 190, 200, 60, 85, new int[]{7, 8}, 0);
        c.parts = new int[]{1};
        c.finish("Question", 4, 5, 6);
    }

    /** Chunk 23, the options: each entry toggles its option; entry 4 shows below the top rank. */
    static void options() throws IOException {
        DataWriter c = screen(23, "Change", 1, "Back", 5);
        c.hidden = 52;
        c.list(new String[]{"Sound:", "Vibration:", "Mistakes:", "Strict check:", "Live progress:"}, new int[]{20, 21, 22, 23, 24});
        c.finish("Options");
    }

    /** The item whose widget starts hidden, and the item being written. */
    int hidden = -1;
    int index;

    /** Chunk 24, about: the version in label 4. */
    static void about() throws IOException {
        DataWriter c = screen(24, "Back", 5, "Back", 5);
        c.marker(4, 0, 90, 240, 20, 90, 1, "");
        c.marker(70, 0, 130, 240, 60, 93, 1, "Sudoku\rfor MIDP 2.0");
        c.finish("About", 4, 70);
    }

    /** Chunk 28, the paused game (dialog 66): continue, its progress, or a new game. */
    static void paused() throws IOException {
        DataWriter c = screen(28, "Select", 1, "New", 4);
        c.list(new String[]{"Continue", "Progress"}, new int[]{16, 19});
        c.finish("Paused");
    }

    /**
     * Chunk 30, the progress: labels 11 and 12 built from the texts 4-10, singular or plural by
     * the number of empty cells.
     */
    static void progress() throws IOException {
        DataWriter c = screen(30, "OK", 16, "OK", 16);
        String[] texts = {"", "", " empty cell left", " empty cells left", "This puzzle is ", "almost done.", "under way."};
        c.texts(4, texts);
        c.marker(11, 0, 100, 240, 20, 90, 1, "");
        c.marker(12, 0, 140, 240, 20, 93, 1, "");
        c.finish("Progress", 11, 12);
    }

    static final String[] LEVEL_NAMES_5 = {"Easy", "Medium", "Hard", "Very hard", "Expert"};


    /**
     * Chunk 32, the game screen (GameScene): texts 4-7 (pen/notes labels, entry-mode keys), gauges
     * 8 and 9, the hint path 10 (8 points of time, x, y), level names 12-17, the entry-mode text
     * 18, the level and mode labels 19 and 20 and the entry-mode group 21.
     */
    static void game() throws IOException {
        DataWriter c = new DataWriter(32);
        c.commonItems();
        c.text(4, "Notes");
        c.text(5, "Pen");
        c.text(6, "Menu");
        c.text(7, "Rate");
        c.gauge(8);
        c.gauge(9);
        c.shorts(10, 24);
        c.texts(12, LEVEL_NAMES_5);
        c.text(17, "Own puzzle");
        c.text(18, "Enter your puzzle");
        c.marker(19, 0, 4, 240, 20, 90, 1, "");
        c.marker(20, 0, 254, 240, 18, 92, 1, "");
        c.marker(22, 0, 254, 240, 18, 92, 1, "Digits enter givens, # clears");
        c.group(21, 0, 0, 240, 300, 22);
        c.group(1, 0, 0, 0, 0);
        c.softKeys("Menu", 5, "Notes", 6);
        c.group(0, 0, 0, 240, 300, 19, 20, 21, 1, 2, 3);
        c.save();
    }

    /** Where cell i of the board is drawn. */
    static int cellX(int i) {
        return 9 + i % 9 * 24 + i % 9 / 3 * 3;
    }

    static int cellY(int i) {
        return 28 + i / 9 * 24 + i / 9 / 3 * 3;
    }

    /**
     * Chunk 31, the board: the mode ticker 0, the cursor 1, pairs 2, 4, 5, the board layer 3, the
     * cells 6-86 (frame = value, + 10 for a given) and their note labels 87-167.
     */
    static void board() throws IOException {
        DataWriter c = new DataWriter(31);
        BufferedImage digits = new BufferedImage(20 * 24, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = digits.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 16));
        for (int f = 0; f < 20; f++) {
            g.setColor(new Color(f < 10 ? 0xf4f1e8 : 0xc9c3b3));
            g.fillRect(f * 24, 0, 24, 24);
            g.setColor(new Color(f < 10 ? 0x1c4fa0 : 0x111111));
            if (f % 10 != 0) {
                g.drawString(String.valueOf(f % 10), f * 24 + 7, 18);
            }
        }
        c.image(170, digits);
        c.banner(171, 170, 24);
        BufferedImage cursor = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
        g = cursor.createGraphics();
        g.setColor(new Color(ORANGE));
        for (int k = 0; k < 3; k++) {
            g.drawRect(k, k, 27 - 2 * k, 27 - 2 * k);
        }
        c.image(172, cursor);
        BufferedImage modes = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        g = modes.createGraphics();
        g.setColor(new Color(BLUE));
        g.fillRect(2, 2, 16, 16);
        g.setColor(new Color(ORANGE));
        g.fillRect(22, 2, 16, 16);
        c.image(173, modes);
        c.banner(174, 173, 20);
        c.font(175, SMALL, 0, 0x555555);
        BufferedImage grid = new BufferedImage(230, 230, BufferedImage.TYPE_INT_RGB);
        g = grid.createGraphics();
        g.setColor(new Color(0x333333));
        g.fillRect(0, 0, 230, 230);
        c.image(176, grid);
        c.sprite(177, 5, 24, 230, 230, 176);
        c.control(0, 216, 4, 20, 20, 174, 0);
        c.sprite(1, 0, 0, 28, 28, 172);
        c.pair(2, 171);
        c.pair(4, 171);
        c.pair(5, 171);
        int[] parts = new int[165];
        parts[0] = 177;
        for (int i = 0; i < 81; i++) {
            c.control(6 + i, cellX(i), cellY(i), 24, 24, 171, 0);
            c.marker(87 + i, cellX(i), cellY(i) + 6, 24, 12, 175, 1, "");
            parts[1 + i] = 6 + i;
            parts[82 + i] = 87 + i;
        }
        parts[163] = 1;
        parts[164] = 0;
        c.group(3, 0, 0, 240, 300, parts);
        c.save();
    }

    /** Chunk 14, the board's frame for screen mode 0: pairs 0 and 1, banner 4, images 5 and 6. */
    static void layout() throws IOException {
        DataWriter c = new DataWriter(14);
        c.image(5, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        c.image(6, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        c.banner(4, 5, 1);
        c.pair(0, 4);
        c.pair(1, 4);
        c.save();
    }

    /**
     * Chunk 27, the result screen: rank names 4-10, the texts 11-15 it is built from and its label
     * 16.
     */
    static void result() throws IOException {
        DataWriter c = screen(27, "OK", 5, "New", 4);
        c.texts(4, RANKS);
        c.text(11, "Puzzle solved! Points: ");
        c.text(12, "Total points: ");
        c.text(13, "Points to the next rank: ");
        c.text(14, "New rank: ");
        c.text(15, "Your puzzle is solved.");
        c.marker(16, 10, 60, 220, 200, 93, 0, "");
        c.finish("Result", 16);
    }

    /**
     * Chunk 22, the rating of an own puzzle (PuzzleRater): labels 4 and 5, the texts 6 and 13 they
     * start with, and the verdicts 7-11 for ratings 0-4.
     */
    static void rater() throws IOException {
        DataWriter c = screen(22, "OK", 16, "Menu", 5);
        c.text(6, "Checking your puzzle...");
        c.text(7, "No solution:\ra cell takes no digit.");
        c.text(8, "Solvable!\rOK starts the game.");
        c.text(9, "A digit repeats in a\rrow, column or box.");
        c.text(10, "Too few givens:\rat least 22 are needed.");
        c.text(11, "Every cell is given.");
        c.text(13, "OK goes back to the grid.");
        c.marker(4, 10, 80, 220, 60, 93, 1, "");
        c.marker(5, 10, 200, 220, 20, 92, 1, "");
        c.finish("Rating", 4, 5);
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

    /** Items 90-95: fonts, and the banner of list entries and soft keys. */
    void commonItems() throws IOException {
        font(90, MEDIUM, BOLD, WHITE);
        font(91, LARGE, BOLD, WHITE);
        font(92, SMALL, 0, WHITE);
        font(93, MEDIUM, 0, WHITE);
        BufferedImage strip = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = strip.createGraphics();
        int[] colors = {BLUE, ORANGE, GREY};
        for (int f = 0; f < 3; f++) {
            g.setColor(new Color(colors[f]));
            g.fillRect(f * 200 + 1, 1, 198, 28);
        }
        image(94, strip);
        banner(95, 94, 200);
    }

    /** A list entry at index i with its state picture and label; returns i. */
    int entry(int i, int id, String label, int command) throws IOException {
        control(i + 1, 0, 0, 200, 30, 95, 0);
        marker(i + 2, 0, 6, 200, 20, 90, 1, label);
        item(i, 0, 0, 200, 30, 5, command, 100 + id, i + 1, i + 2);
        return i;
    }

    /** Items 2 and 3, the soft keys, with their pictures and labels at 33-36. */
    void softKeys(String left, int leftCommand, String right, int rightCommand) throws IOException {
        control(33, 0, 0, 90, 26, 95, 0);
        marker(34, 0, 4, 90, 20, 90, 1, left);
        item(2, 0, 274, 90, 26, 3, leftCommand, 5, 33, 34);
        control(35, 0, 0, 90, 26, 95, 0);
        marker(36, 0, 4, 90, 20, 90, 1, right);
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
        this.index = index;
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
        d.writeByte(index == hidden ? 0 : 1);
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

    /** An empty stack scrolling the group base. */
    void stack(int i, int base) throws IOException {
        record(i, 11);
        groupData(0, 0, 0, 0, base);
        d.writeShort(-1);
        d.writeShort(-1);
        d.writeShort(base);
        d.writeByte(1);
        d.writeByte(0);
        d.writeInt(0);
        d.writeInt(0);
    }

    void gauge(int i) throws IOException {
        record(i, GAUGE);
    }

    void pair(int i, int banner) throws IOException {
        record(i, PAIR);
        d.writeShort(banner);
    }

    /** Texts at the items from first on. */
    void texts(int first, String... texts) throws IOException {
        for (int i = 0; i < texts.length; i++) {
            text(first + i, texts[i]);
        }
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
