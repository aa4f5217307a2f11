/**
 * Runs one sudoku board screen: loadComponents pulls widgets plus the 81 cell sprites and markers
 * out of loaded chunks, reset arranges them for the current puzzle, and tick and applyKeyState
 * drive play. The phase field separates normal input (0) from the full, solve, mistake and hint
 * states; outside phase 0 every key except 27 and 6 is ignored, and tick ends the mistake and hint
 * states from their gauges. Cursor, lives, status and cell flags live in the engine's Puzzle,
 * which this scene changes in place. release finishes any open phase, detaches the gauges, drops
 * references and calls restoreMode on chunk ids including those loaded here.
 */
public final class GameScene extends SudokuView {
    private static final int PHASE_ACTIVE = 0;
    /**
     * Set when a digit fills the grid, or by reset while pauseTimer is still running; release
     * saves completion for it only if the grid is valid.
     */
    private static final int PHASE_FULL = 2;
    /**
     * release saves completion and onResume shows the completion screen for this phase without
     * checking the grid.
     */
    private static final int PHASE_SOLVE = 3;
    /**
     * Entered on a wrong non-zero digit in inputMode 0 with penaltyMode on; ends once the mistake
     * gauge passes 2000 or on release.
     */
    private static final int PHASE_MISTAKE = 4;
    /**
     * Entered by key 18 outside the clear case; ends once the hint gauge reaches 3900 or on
     * release.
     */
    private static final int PHASE_HINT = 5;

    public Puzzle puzzle;
    public BoardModel board;

    public ByteString penText;
    public ByteString notesText;
    public ByteString warnText;
    public ByteString finishText;
    public Overlay bonus;
    public Banner banner;
    public Overlay overlay;
    public IndexedControl ticker;
    public Sprite cursorView;
    public Marker levelLabel;
    public Marker modeLabel;
    public SpriteGroup entryGroup;
    public Gauge mistakeGauge;
    public Gauge hintGauge;

    public int phase;
    /**
     * Milliseconds left before the completion screen, set to 250 when the grid fills; tick counts
     * it down and skips its phase checks while it is positive.
     */
    public int pauseTimer;
    /**
     * Milliseconds key 7 has been held while status is 2; once past 3000, tick opens code entry.
     */
    public int holdTime;
    public int offsetX;
    public int offsetY;
    /**
     * Set after the hint path is built; the next tick outside phase 0 clears it and starts the
     * hint gauge.
     */
    public boolean hintPending;
    /**
     * While true, each released key is consumed by six-digit code entry instead of acting on the
     * board.
     */
    public boolean entering;
    public boolean holding;
    /**
     * Entered digits, each keyCode minus 7; entryIndex is the next free slot and reaches 6 on
     * confirmation.
     */
    public int[] entered = new int[6];
    public int entryIndex;

    public GameScene(byte mode) {
        super(mode);
        // The engine's Puzzle is shared, so cursor, lives and cell changes made here are seen by
        // the engine too.
        this.puzzle = ((Engine) Engine.context.board).puzzle;
        this.board = new BoardModel();
        this.phase = PHASE_ACTIVE;
    }

    public final void loadComponents() {
        Engine engine = (Engine) Engine.context.board;
        // The BOARD chunk supplies the ticker (item 0) and cursor sprite (item 1); the layout
        // chunk picked by 14 plus screenMode supplies banner and overlays (items 4 to 6).
        DataChunk sceneChunk = Engine.loadChunk(Engine.BOARD, false, engine);
        this.ticker = (IndexedControl) Engine.getItem(0, sceneChunk);
        this.cursorView = (Sprite) Engine.getItem(1, sceneChunk);
        DataChunk layoutChunk = Engine.loadChunk((byte) (14 + engine.screenMode), false, engine);
        this.banner = (Banner) Engine.getItem(4, layoutChunk);
        this.overlay = (Overlay) Engine.getItem(5, layoutChunk);
        this.bonus = (Overlay) Engine.getItem(6, layoutChunk);
        // Texts, gauges, labels and the entry group are read from this.target before
        // super.loadComponents runs.
        this.penText = (ByteString) Engine.getItem(5, this.target);
        this.notesText = (ByteString) Engine.getItem(4, this.target);
        this.warnText = (ByteString) Engine.getItem(6, this.target);
        this.finishText = (ByteString) Engine.getItem(7, this.target);
        this.mistakeGauge = (Gauge) Engine.getItem(8, this.target);
        this.hintGauge = (Gauge) Engine.getItem(9, this.target);
        this.levelLabel = (Marker) Engine.getItem(19, this.target);
        this.modeLabel = (Marker) Engine.getItem(20, this.target);
        this.entryGroup = (SpriteGroup) Engine.getItem(21, this.target);

        BoardModel model = this.board;
        model.left = 0;
        model.top = 0;
        model.cellWidth = 24;
        model.cellHeight = 24;
        DataChunk boardChunk = Engine.loadChunk(Engine.BOARD, false, engine);
        model.gridChunk = (ChunkPair) Engine.getItem(2, boardChunk);
        model.cursorChunk = (ChunkPair) Engine.getItem(4, boardChunk);
        model.markChunk = (ChunkPair) Engine.getItem(5, boardChunk);
        // Items 6 to 86 are the 81 cell sprites and 87 to 167 their markers, stored row-major as
        // col + row * 9, the order reset's staggering and the cursor keys depend on.
        for (int i = 0; i < 81; i++) {
            model.cells[i] = (Sprite) Engine.getItem(6 + i, boardChunk);
            model.markers[i] = (Marker) Engine.getItem(87 + i, boardChunk);
        }
        DataChunk frameChunk = Engine.loadChunk((byte) (14 + engine.screenMode), false, engine);
        model.frameChunk = (ChunkPair) Engine.getItem(0, frameChunk);
        Engine.getItem(1, frameChunk);
        super.loadComponents();
    }

    public final void reset() {
        super.reset();
        this.offsetX = 2;
        this.offsetY = 2;

        Engine engine = (Engine) Engine.context.board;
        // A pending resume check that finds the grid full jumps straight to the completion screen
        // and skips the rest of the setup.
        if (engine.checkOnResume) {
            engine.checkOnResume = false;
            if (Engine.isGridFull(this.puzzle.board)) {
                Engine.showCompletion(this);
                return;
            }
        }
        // A countdown still running from a filled grid keeps the scene hidden in the full phase so
        // tick can finish it.
        if (this.pauseTimer > 0) {
            this.phase = PHASE_FULL;
            Engine.setVisible(false, this);
        } else {
            Engine.setVisible(true, this);
        }

        if (((Engine) Engine.context.board).screenMode == 2) {
            this.offsetX = 2;
            this.offsetY = 2;
        }

        int newStatus = 2;
        int gameType = engine.puzzle.gameType;
        // The first play of each game type (firstRun index 0 or 1) puts the cursor on cell 40, row
        // 4 column 4, the grid's centre, and clears that flag so this happens once.
        if ((engine.firstRun[0] && gameType == 0) || (engine.firstRun[1] && gameType == 1)) {
            Engine.setIntroMode(false, engine);
            if (gameType == 0) {
                this.puzzle.cursor = 40;
                Engine.refreshBoard(this);
                ((Engine) Engine.context.board).firstRun[0] = false;
            } else {
                this.puzzle.cursor = 40;
                Engine.refreshBoard(this);
                ((Engine) Engine.context.board).firstRun[1] = false;
            }
        }

        // Makes the cursor view square, using its image width for both sides.
        short cSize = this.cursorView.image.width;
        Engine.resize(cSize, cSize, this.cursorView);
        // Both gauges restart at zero and paused; the mistake path and the hint path unpause them
        // to time those phases.
        this.mistakeGauge.elapsed = 0;
        this.mistakeGauge.paused = true;
        Engine.attach(this.mistakeGauge, Engine.context.board.options);
        this.hintGauge.elapsed = 0;
        this.hintGauge.paused = true;
        Engine.attach(this.hintGauge, Engine.context.board.options);

        // Game type 1 at status 0 or 3 shows warnText and finishText in the side labels, shows the
        // entry group instead of the mode label and sets status 3; every other case uses the
        // difficulty text (item 12 plus difficulty) and status 2.
        if (this.puzzle.gameType == 1
                && (this.puzzle.status == 0
                || this.puzzle.status == 3)) {
            Engine.setText(this.warnText, this.rightLabel);
            this.leftLabel.anchor = 54;
            Engine.setText(this.finishText, this.leftLabel);
            this.rightLabel.anchor = 3;
            newStatus = 3;

            this.phase = PHASE_ACTIVE;
            Engine.setVisible(true, this);
            this.ready = true;
            Engine.setText(new ByteString((ByteString) Engine.getItem(18, this.target)),
                    this.levelLabel);
            Engine.setVisible(false, this.modeLabel);
            Engine.setVisible(true, this.entryGroup);
        } else {
            Engine.setText(new ByteString((ByteString) Engine.getItem(
                            12 + this.puzzle.difficulty, this.target)),
                    this.levelLabel);
            Engine.setText(new ByteString(this.puzzle.inputMode == 0
                            ? this.penText : this.notesText),
                    this.modeLabel);
            Engine.setVisible(true, this.levelLabel);
            Engine.setVisible(false, this.entryGroup);
        }

        Engine.setVisible(true, this.rightLabel);

        // While textsPending is set, copies 15 strings, items 6 to 20 of text chunk 1 plus
        // language, into records 0 to 14 of chunk 10, then relays out the scene.
        if (engine.textsPending) {
            engine.textsPending = false;
            DataChunk records = Engine.loadChunk((byte) 10, false, engine);
            DataChunk texts = Engine.loadChunk(
                    (byte) (1 + engine.language), false, engine);
            int textIndex = 6;
            for (int recordIndex = 0; recordIndex < 15; ++recordIndex) {
                byte[] text = (byte[]) Engine.getItem(textIndex, texts);
                Engine.applyText(text, (ResourceRecord)
                        Engine.getItem(recordIndex, records));
                ++textIndex;
            }
            Engine.relayout(this);
        }

        // Written only after the branch above has tested the old status.
        this.puzzle.status = (byte) newStatus;

        BoardModel model = this.board;
        model.grid = engine.puzzle.board;

        Widget2 inner;
        // Screen mode 2 staggers the grid: for each row index except 1, 4 and 7, that row's cells
        // and marker insets shift vertically and the same-numbered column's shift horizontally, by
        // 1 pixel whose sign flips after each processed index, giving +1, -1, +1, -1, +1, -1 for
        // indices 0, 2, 3, 5, 6, 8.
        if (engine.screenMode == 2) {
            int shift = 1;
            int row = 0;
            while (row < 9) {
                if (row != 1 && row != 4 && row != 7) {
                    int col = 0;
                    while (col < 9) {
                        Engine.moveTo(model.cells[col + row * 9].posX, (short)
                                (model.cells[col + row * 9].posY + shift),
                                model.cells[col + row * 9]);
                        Engine.moveTo((short)
                                (model.cells[col * 9 + row].posX + shift),
                                model.cells[col * 9 + row].posY,
                                model.cells[col * 9 + row]);
                        inner = model.markers[col + row * 9].inner;
                        Engine.moveTo(inner.posX, (short)
                                (inner.posY + shift), inner);
                        inner = model.markers[col * 9 + row].inner;
                        Engine.moveTo((short)
                                (inner.posX + shift), inner.posY, inner);
                        ++col;
                    }
                    shift *= -1;
                }
                ++row;
            }
        }

        Engine.refreshCells((engine.puzzle.status == 1) ? 1 : 0, model);
        Engine.refreshBoard(this);
    }

    public final void release() {
        // A phase still open on release is completed first: mistake and hint run their finish
        // step, solve always saves completion, a full grid saves only if isGridValid agrees, and
        // stateChanged is set for any non-zero phase.
        if (this.phase != PHASE_ACTIVE) {
            if (this.phase == PHASE_MISTAKE) {
                Engine.finishMistake(this);
            } else if (this.phase == PHASE_HINT) {
                Engine.finishHint(this);
            } else if (this.phase == PHASE_SOLVE
                    || (this.phase == PHASE_FULL && Engine.isGridValid(
                    this.puzzle.board))) {
                Engine.saveCompletion(this);
            }
            this.stateChanged = true;
        }

        // The null checks cover a release before loadComponents or a second release, since these
        // fields are cleared below.
        if (this.mistakeGauge != null) {
            Engine.detach(this.mistakeGauge, Engine.context.board.options);
        }
        if (this.hintGauge != null) {
            Engine.detach(this.hintGauge, Engine.context.board.options);
        }

        Engine engine = (Engine) Engine.context.board;
        BoardModel model = this.board;
        // gridChunk marks that board references are still held, so the 81 cells and markers are
        // cleared only once.
        if (model.gridChunk != null) {
            model.gridChunk = null;
            model.cursorChunk = null;
            model.frameChunk = null;
            model.markChunk = null;
            for (int i = 0; i < 81; ++i) {
                model.cells[i] = null;
                model.markers[i] = null;
            }
            model.grid = null;
        }

        super.release();
        // Ids BOARD, 14 plus screenMode and 10 are the ones loadComponents and reset passed to
        // loadChunk.
        Engine.restoreMode((byte) 32, engine);
        Engine.restoreMode(Engine.BOARD, engine);
        Engine.restoreMode((byte) (14 + ((Engine) Engine.context.board).screenMode), engine);
        Engine.restoreMode((byte) 10, engine);

        this.penText = null;
        this.entryGroup = null;
        this.bonus = null;
        this.warnText = null;
        this.banner = null;
        this.finishText = null;
        this.notesText = null;
        this.hintGauge = null;
        this.ticker = null;
        this.cursorView = null;
        this.levelLabel = null;
        this.mistakeGauge = null;
        this.modeLabel = null;
        this.overlay = null;
    }

    public final void refreshMode() {
        // At status 2, rightLabel and the ticker show the other input mode (inputMode 1 gives
        // index 1 and penText) while modeLabel names the current one; other statuses only refresh
        // the board.
        if (this.puzzle.status == 2) {
            if (this.puzzle.inputMode == 1) {
                Engine.setIndex(1, this.ticker);
                Engine.setText(new ByteString(this.penText), this.rightLabel);
            } else {
                Engine.setIndex(0, this.ticker);
                Engine.setText(new ByteString(this.notesText), this.rightLabel);
            }
            Engine.setText(new ByteString(this.puzzle.inputMode == 0
                            ? this.penText : this.notesText),
                    this.modeLabel);
        }
        Engine.refreshBoard(this);
    }

    public final void tick(int time, int delta) {
        super.tick(time, delta);

        // Nothing below runs until the scene has a container.
        if (this.container != null) {
            // holdTime sums delta across ticks, so a key 7 held longer than 3000 ms at status 2
            // plays the unlock sound, hides the ticker and opens code entry.
            if (this.puzzle.status == 2 && this.holding) {
                this.holdTime += delta;
                if (this.holdTime > 3000) {
                    Engine engine = (Engine) Engine.context.board;
                    Engine.play(engine.unlockSound, (byte) 1, engine);
                    this.entering = true;
                    Engine.setVisible(false, this.ticker);
                    this.holdTime = 0;
                    this.holding = false;
                }
            }

            // The engine clock advances on every tick with a container, including during the
            // completion pause.
            Engine.advanceClock(delta, (Engine) Engine.context.board);

            // Example: 250 with 100 ms ticks goes 150, 50, -50, so completion shows on the third
            // tick; the phase checks below wait while the countdown runs.
            if (this.pauseTimer > 0) {
                this.pauseTimer -= delta;
                if (this.pauseTimer <= 0) {
                    Engine.showCompletion(this);
                }
                return;
            }

            if (this.phase != PHASE_ACTIVE) {
                // Starting the hint gauge here, one tick after the key, times the hint from the
                // first frame after its path was built.
                if (this.hintPending) {
                    this.hintPending = false;
                    this.hintGauge.paused = false;
                }
                // The mistake phase ends after more than 2000 ms on its gauge and the hint phase
                // at 3900 or more, past the last path point at 2100.
                if (this.mistakeGauge.elapsed > 2000) {
                    Engine.finishMistake(this);
                }
                if (this.hintGauge.elapsed >= 3900) {
                    Engine.finishHint(this);
                }
            }
        }
    }

    public final void applyKeyState(int keyCode, boolean released) {
        // Keys 27 and 6 always reach the base handler, whatever the phase; any other key is
        // dropped outside phase 0.
        if (keyCode == 27 || keyCode == 6) {
            super.applyKeyState(keyCode, released);
            return;
        }

        if (this.phase == PHASE_ACTIVE) {
            super.applyKeyState(keyCode, released);
            Engine engine = (Engine) Engine.context.board;
            // Board actions happen on key release; a press only starts the key 7 hold at the end.
            if (released) {
                // In code entry every release stops here: key 7 as the first digit is ignored, key
                // 18 confirms at once, and other keys append keyCode minus 7, so key 10 stores 3.
                if (this.entering) {
                    boolean confirmed = false;
                    if (this.entryIndex != 0 || keyCode != 7) {
                        if (keyCode == 18) {
                            this.entryIndex = 6;
                            confirmed = true;
                        } else {
                            this.entered[this.entryIndex] = keyCode - 7;
                            ++this.entryIndex;
                            // The code is compared only at the sixth digit; a code matching none
                            // of the branches is simply discarded.
                            if (this.entryIndex == 6) {
                                confirmed = true;
                                // six-digit cheat codes
                                int[] c = this.entered;
                                if (c[0] == 3 && c[1] == 4
                                        && c[2] == 6 && c[3] == 4
                                        && c[4] == 7 && c[5] == 4) {
                                    Puzzle p = this.puzzle;
                                    int cellIdx = 80;
                                    // Bit 4 (value 16) of a flag marks a given cell; the scan
                                    // finds the last non-given cell, which needs at least one such
                                    // cell to exist.
                                    while (((p.board.flags[cellIdx]
                                            & 255 & 16) >> 4) != 0) {
                                        --cellIdx;
                                    }
                                    p.cursor = cellIdx;
                                    Engine.setValue(cellIdx, 0, p.board);
                                    // Every earlier non-given cell is cleared and then set to its
                                    // entry in digits, leaving the last free cell empty under the
                                    // cursor.
                                    int cell = cellIdx - 1;
                                    while (cell >= 0) {
                                        boolean given =
                                                ((p.board.flags[cell] & 255 & 16)
                                                        >> 4) != 0;
                                        if (!given) {
                                            Engine.setValue(cell, 0, p.board);
                                            Engine.setValue(cell,
                                                    p.board.digits[cell], p.board);
                                        }
                                        --cell;
                                    }
                                    Engine.refreshBoard(this);
                                    Engine.refreshCells(0, this.board);
                                    ((Engine) Engine.context.board).dirty = true;
                                } else if (c[0] == 6 && c[1] == 4
                                        && c[2] == 7 && c[3] == 2
                                        && c[4] == 3 && c[5] == 3) {
                                    // Unless getRank returns 6, the score becomes 10 below
                                    // getLevelThreshold.
                                    if (Engine.getRank(engine) != 6) {
                                        engine.score =
                                                Engine.getLevelThreshold(engine) - 10;
                                        ((Engine) Engine.context.board).dirty = true;
                                    }
                                } else if (c[0] == 8 && c[1] == 4
                                        && c[2] == 6 && c[3] == 3) {
                                    // Endings 66 and 44 advance the clock by 3540000 or 86340000
                                    // ms from dayTime 0 with dayCount 0; ending 33 also sets
                                    // dayCount to 99; other endings leave millis 0 and change
                                    // nothing.
                                    int millis = 0;
                                    int days = 0;
                                    if (c[4] == 6 && c[5] == 6) {
                                        millis = 3540000;
                                    } else if (c[4] == 4 && c[5] == 4) {
                                        millis = 86340000;
                                    } else if (c[4] == 3 && c[5] == 3) {
                                        days = 99;
                                        millis = 86340000;
                                    }
                                    if (millis != 0) {
                                        engine.dayTime = 0;
                                        engine.dayCount = days;
                                        Engine.advanceClock(millis, engine);
                                        ((Engine) Engine.context.board).dirty = true;
                                    }
                                } else if (c[0] == 6 && c[1] == 2
                                        && c[2] == 9 && c[3] == 4
                                        && c[4] == 7 && c[5] == 3) {
                                    engine.credits = 9998;
                                    engine.dirty = true;
                                } else if (c[0] == 6 && c[1] == 2
                                        && c[2] == 9 && c[3] == 7
                                        && c[4] == 8 && c[5] == 7) {
                                    engine.score = 999990;
                                    engine.dirty = true;
                                }
                            }
                        }
                    }
                    // Confirmation by a sixth digit or key 18 resets hold and entry state and
                    // shows the ticker again.
                    if (confirmed) {
                        this.holdTime = 0;
                        this.holding = false;
                        this.entryIndex = 0;
                        this.entering = false;
                        Engine.setVisible(true, this.ticker);
                    }
                    return;
                }

                // Keys 1 and 2 move a row back or forward modulo 81, wrapping top to bottom in the
                // same column; keys 3 and 4 move within the row and wrap at its ends. Example:
                // cursor 0 with key 1 gives -9 % 81 = -9, plus 81 = 72; cursor 9 with key 3 jumps
                // to 17; cursor 8 with key 4 goes to 0.
                if (keyCode == 1 || keyCode == 2
                        || keyCode == 3 || keyCode == 4) {
                    Puzzle p = this.puzzle;
                    switch (keyCode) {
                        case 1:
                            int prev = (p.cursor - 9) % 81;
                            if (prev < 0) {
                                prev += 81;
                            }
                            p.cursor = prev;
                            break;
                        case 2:
                            int next = (p.cursor + 9) % 81;
                            if (next < 0) {
                                next += 81;
                            }
                            p.cursor = next;
                            break;
                        case 3:
                            if (p.cursor - 1 < 0
                                    || (p.cursor - 1) / 9
                                    != p.cursor / 9) {
                                p.cursor += 8;
                            } else {
                                --p.cursor;
                            }
                            break;
                        case 4:
                            if (p.cursor + 1 >= 81
                                    || (p.cursor + 1) / 9
                                    != p.cursor / 9) {
                                p.cursor -= 8;
                            } else {
                                ++p.cursor;
                            }
                            break;
                        default:
                            break;
                    }
                    Engine.refreshBoard(this);
                }

                // Keys 7 to 16 map to digits 0 to 9.
                if (keyCode >= 7 && keyCode <= 16) {
                    Puzzle p = this.puzzle;
                    int cell = p.cursor;
                    int digit = keyCode - 7;
                    Renderer sound = null;
                    CellGrid grid = p.board;
                    boolean frozen =
                            (((grid.flags[cell] & 255) & 16) >> 4) != 0;
                    // rejectSound is the default for a given cell, a digit canPlace refuses, or a
                    // filled cell in inputMode 1; a successful entry in inputMode 0 or of digit 0
                    // replaces it with placeSound, and a counted mistake with mistakeSound or,
                    // when vibrating, no sound.
                    if (frozen
                            || !Engine.canPlace(cell, digit, grid)
                            || Engine.getValue(cell, grid) != 0 && p.inputMode == 1) {
                        sound = engine.rejectSound;
                    }

                    if (Engine.enterDigit(digit, p)) {
                        if (p.inputMode == 0 || digit == 0) {
                            sound = engine.placeSound;
                        }
                        Engine.updateCell(cell, this.board);

                        // Status 3 skips both the mistake and the completion checks.
                        if (p.status != 3) {
                            // A wrong non-zero digit counts only in inputMode 0 with penaltyMode
                            // on; lives drop but never below 1.
                            if (!Engine.isCorrect(cell, grid)
                                    && Engine.getValue(cell, grid) != 0
                                    && digit != 0 && engine.penaltyMode
                                    && p.inputMode == 0) {
                                if (p.lives > 1) {
                                    --p.lives;
                                }
                                if (engine.vibration) {
                                    if (engine.vibration) {
                                        Engine.vibrate(1000, Engine.getDisplay());
                                    }
                                    sound = null;
                                } else {
                                    sound = engine.mistakeSound;
                                }
                                short cellX = Engine.getX(
                                        this.board.cells[cell]);
                                short cellY = Engine.getY(
                                        this.board.cells[cell]);
                                // The mistake phase hides the scene, takes the digit back out with
                                // enterDigit(0), places the cursor sprite on the cell less the
                                // offsets set in reset and starts the mistake gauge.
                                this.phase = PHASE_MISTAKE;
                                Engine.setVisible(false, this);
                                Engine.enterDigit(0, p);
                                Engine.moveTo((short) (cellX - this.offsetX),
                                        (short) (cellY - this.offsetY),
                                        this.cursorView);
                                this.mistakeGauge.paused = false;
                            } else if (Engine.isGridFull(p.board)) {
                                // With strictCheck on and an invalid full grid the completion
                                // screen opens at once; otherwise a 250 ms pause runs in the full
                                // phase. Both returns skip refreshBoard and the sound below.
                                if (engine.strictCheck && !Engine.isGridValid(
                                        p.board)) {
                                    Engine.showCompletion(this);
                                    return;
                                }
                                this.pauseTimer = 250;
                                this.rightLabel.anchor = 0;
                                Engine.setVisible(false, this.leftLabel);
                                this.phase = PHASE_FULL;
                                Engine.setVisible(false, this);
                                return;
                            }
                        }

                        Engine.refreshBoard(this);
                    }

                    Engine.play(sound, (byte) 1, engine);
                }

                // Releasing key 7 at status 2 cancels the hold that the press started.
                if (keyCode == 7 && this.puzzle.status == 2) {
                    this.holding = false;
                    this.holdTime = 0;
                }

                // In game type 1 at status 3, key 18 empties all 81 cells, clears their fixed mark
                // and clears flag bits 5 to 15 (mask ~0xffe0); in every other case it starts a
                // hint.
                if (keyCode == 18) {
                    Puzzle p = this.puzzle;
                    if (p.gameType == 1
                            && p.status == 3) {
                        CellGrid grid = p.board;
                        for (int i = 0; i < 81; ++i) {
                            Engine.setValue(i, 0, grid);
                            Engine.setFixed(i, false, grid);
                            grid.flags[i] = grid.flags[i] & ~0xffe0;
                        }
                        Engine.refreshCells(0, this.board);
                    } else {
                        this.phase = PHASE_HINT;
                        Engine.setVisible(false, this);
                        Engine.setVisible(true, this.ticker);

                        int cellIdx = Engine.findHintCell(
                                p.hintCells, p.board);
                        // While findHintCell returns -1, every hintCells entry is reset to -1 and
                        // the search repeats, so this loop exits only once a cell is found.
                        while (cellIdx == -1) {
                            for (int i = 0;
                                    i < this.puzzle.hintCells.length;
                                    ++i) {
                                this.puzzle.hintCells[i] = -1;
                            }
                            cellIdx = Engine.findHintCell(
                                    this.puzzle.hintCells, this.puzzle.board);
                        }

                        this.puzzle.cursor = cellIdx;
                        // A hint costs a life but never the last one.
                        if (this.puzzle.lives > 1) {
                            --this.puzzle.lives;
                        }

                        Engine.play(engine.hintSound, (byte) 1, engine);

                        // Item 10 of the target chunk is the path the cursor view follows; each
                        // point is a cell position less the offsets.
                        short[] viewPath = (short[]) Engine.getItem(10,
                                this.target);
                        int[] points = new int[2];
                        short prevRandom = -1;
                        short randomIndex = -1;

                        // seven random cells, then the hinted one
                        for (int step = 0; step < 7; ++step) {
                            // pick is retried until it gives a cell other than the previous
                            // step's, so consecutive path points differ.
                            while (randomIndex == -1
                                    || randomIndex == prevRandom) {
                                randomIndex = Engine.pick((short) 0, (short) 80);
                            }
                            prevRandom = randomIndex;
                            points[0] = Engine.getX(
                                    this.board.cells[randomIndex]) - this.offsetX;
                            points[1] = Engine.getY(
                                    this.board.cells[randomIndex]) - this.offsetY;
                            // Steps are 300 ms apart, covering 0 to 1800, with the hinted cell
                            // added at 2100.
                            Engine.setPathPoint(step,
                                    (short) (step * 300), points, viewPath);
                            randomIndex = -1;
                        }

                        points[0] = Engine.getX(
                                this.board.cells[this.puzzle.cursor])
                                - this.offsetX;
                        points[1] = Engine.getY(
                                this.board.cells[this.puzzle.cursor])
                                - this.offsetY;
                        Engine.setPathPoint(7, (short) 2100, points, viewPath);
                        this.hintPending = true;
                    }
                }
            } else if (!released && keyCode == 7
                    && this.puzzle.status == 2) {
                // tick measures this hold and opens code entry after 3000 ms.
                this.holding = true;
            }
        }
    }

    public final void onResume() {
        // Solve and full phases go to the completion screen; otherwise dialog 66 opens only when
        // engine state is 0 and puzzle status is not 3.
        if (phase == PHASE_SOLVE || phase == PHASE_FULL) {
            Engine.showCompletion(this);
        } else {
            Engine engine = (Engine) Engine.context.board;
            if (engine.state != 0) {
                return;
            }
            if (this.puzzle.status == 3) {
                return;
            }
            Engine.openDialog(66, this);
        }
    }
}
