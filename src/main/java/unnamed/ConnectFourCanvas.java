/*
 * Runs a four-in-a-row game on a J2ME Canvas. The user places green pieces on any free cell of a
 * 7-column by 6-row grid, and the computer answers each one with a yellow piece. A worker thread
 * started by start() shows two timed splash screens, then polls shared fields in nested loops that
 * handle the menus, cursor moves, placements and round changes. keyPressed and keyReleased run on
 * the event thread and only set those fields (action, pendingKey, the key-down flags and the menu
 * flags); paint reads the same flags to pick a screen. countInLine detects four in a line, posEval
 * scores cells for the computer's choice, and netWins and levelIndex carry progress from round to
 * round.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import velterix.main;

/**
 * Implements Runnable so that start() can run the whole game flow in run() on its own thread. The
 * Canvas callbacks stay short: they draw, or they translate keys into field values.
 */
public final class ConnectFourCanvas extends Canvas implements Runnable
{
    /* images */

    public Image fieldImg;
    /**
     * These images stay null until run() loads them. menuImg, optionsImg, rulesImg and cursorImg
     * load once state reaches 3. The board images (fieldImg, both pieces, selectedImg, hintImg)
     * load whenever a game is started from a menu. logoImg and readyImg are dropped after the
     * splash screens, and quitImg and levelImg are loaded again on each paint of their screen.
     */
    public Image cursorImg;
    public Image greenPiece;
    public Image yellowPiece;
    public Image hintImg;
    public Image menuImg;
    public Image optionsImg;
    public Image quitImg;
    public Image selectedImg;
    public Image rulesImg;
    public Image levelImg;
    public Image readyImg;
    public Image logoImg;

    /* boolean */

    public volatile boolean roundActive;
    /**
     * The volatile flags here, and the volatile ints further down, are written by keyPressed or
     * keyReleased on the event thread and polled by the run() thread. paint also reads the
     * booleans to choose what to draw.
     */
    public volatile boolean running;
    /**
     * Set by the quit entry of either menu. While it is true, paint draws only the exit image, key
     * 518 closes it, and key 517 confirms the quit.
     */
    public boolean quitConfirmOpen;
    /**
     * Cleared again by action 6 and by starting a game from either menu, so each round's result
     * screen appears only after that round ends.
     */
    public boolean resultShown;
    /**
     * Starts true, so the first screen after the splashes is the start menu. While it is true, the
     * navigation keys go to pendingKey instead of action.
     */
    public volatile boolean menuActive;
    /**
     * While set, keyPressed ignores every key except 517, which clears it. The menu loop
     * underneath keeps running but receives no pendingKey values.
     */
    public boolean rulesActive;
    /**
     * Blink phase of the result screen: when false, paint adds hintImg over the level image.
     */
    public boolean hintHidden;
    /**
     * Hold flags. keyPressed sets one together with the matching cursor action, and keyReleased
     * clears it. The run() thread keeps repeating that cursor step as long as the flag stays true.
     */
    public volatile boolean upKeyDown;
    public volatile boolean downKeyDown;
    public volatile boolean leftKeyDown;
    public volatile boolean rightKeyDown;
    /**
     * Set at the end of drawBoard and cleared by the hold loops, so a held key moves the cursor at
     * most once per completed board paint.
     */
    public volatile boolean boardDrawn;
    /**
     * Decides who opens the next round: action 6 lets the computer place a random first piece when
     * this is false. Each finished round flips it and a new game sets it true, so openings
     * alternate green, computer, green, and so on.
     */
    public boolean turnFlag;
    /**
     * Set when a round is won or the board fills. Cleared by action 6, by a new game from the
     * in-game menu, and by the level-5 reset in keyPressed.
     */
    public boolean roundOver;

    /* int */

    public int levelIndex;
    /**
     * 0 until run() starts, 1 during the logo splash, 2 during the ready splash, and 3 from then
     * on. paint draws nothing in state 0, and keyPressed ignores input outside state 3.
     */
    public int state;
    public int greenWeight;
    public int weightRegion;
    /**
     * The highlighted menu entry. On the start menu it is 0 to 2 (new game, rules, quit); on the
     * in-game menu it is 0 to 3 (resume, new game, rules, quit). Both menu loops wrap at the ends,
     * and the draw methods map it to cursor rows 18 px apart.
     */
    public int menuIndex;
    /**
     * Net green wins, starting at -1. After each round levelIndex becomes netWins + 1, and
     * drawLevelImage shows image netWins + 1.
     */
    public int netWins;
    /**
     * Layout cursors used only by the constructor. After the six rows have been placed they hold x
     * 11 and y 129 (39 + 6 × 15).
     */
    public int canvasY;
    public int canvasX;
    /**
     * Menu command from keyPressed: 1 moves the highlight to the next entry, 2 to the previous
     * one, 3 selects the entry, and 4 only repaints. The menu loops consume a command by setting
     * this back to 0; 0 and any other value are ignored.
     */
    public volatile int pendingKey;
    /**
     * Board cursor, column 0 to 6 and row 0 to 5, wrapping at each edge. Only the run() thread
     * changes it. prevCursorCol and prevCursorRow hold the cell it just left so that updateCursor
     * can move the highlight.
     */
    public int cursorCol;
    public int cursorRow;
    public int prevCursorCol;
    public int prevCursorRow;
    /**
     * Pieces on the board. At 42 (6 × 7) the board is full: turn becomes ' ', and the round ends
     * without a winner unless that last piece completed four.
     */
    public int filledCells;
    /**
     * Game-loop command set by keyPressed. 0 opens the in-game menu, 1 to 4 move the cursor up,
     * down, left and right, 5 places a piece, and 6 starts the next round. The loop sets it to 100
     * once a command is handled; 100 and unknown values such as 12 do nothing.
     */
    public volatile int action;

    /* other */

    public Random randomX;
    /**
     * Only randomFirstMove uses randomX and randomY, and it reseeds both from the clock before
     * drawing, so the fixed seeds set in the constructor are replaced before any value is drawn.
     */
    public Random randomY;
    /**
     * Created again and seeded from the clock on every computer move, to pick one of the near-best
     * cells.
     */
    public Random random;
    /**
     * Each Cell holds its screen position, visible (the cell is occupied), symbol ('G', 'Y' or '
     * ') and type (1 marks the cursor cell).
     */
    public Cell[][] cells;
    /**
     * Scratch table for the computer's move: -1 for occupied cells, otherwise the combined posEval
     * total of that free cell.
     */
    public Counter[][] posScores;
    /**
     * Three parallel lists filled together during the computer's pick. Candidates are free cells,
     * so at most 42 are written, within the 50 slots.
     */
    public int[] candidateScores = new int[50];
    public int[] candidateCols = new int[50];
    public int[] candidateRows = new int[50];
    /**
     * 'G' while green may place, 'Y' while the computer moves, and ' ' once the board is full.
     * Action 5 places a green piece only when this is 'G'.
     */
    public char turn;
    /**
     * Owner passed to the constructor. run() calls its quit() once running has been cleared.
     */
    private main mid;

    /**
     * Sets the start-up flags and builds the two 6 × 7 tables. It loads no images, and it marks no
     * cursor cell; initGrid does that when a game starts.
     */
    public ConnectFourCanvas(main mid)
    {
        this.hintHidden = true;
        this.upKeyDown = false;
        this.downKeyDown = false;
        this.leftKeyDown = false;
        this.rightKeyDown = false;
        this.mid = mid;
        this.roundOver = false;
        this.running = true;
        this.quitConfirmOpen = false;
        this.menuActive = true;
        this.weightRegion = 0;
        this.resultShown = false;
        this.rulesActive = false;
        this.randomX = new Random(7L);
        this.randomY = new Random(6L);
        this.turn = 'G';
        this.menuIndex = 0;
        this.levelIndex = 0;
        // Cells are indexed [row][col]: 6 rows of 7 columns. Counter takes (col, row).
        this.cells = new Cell[6][7];
        for (int r = 0; r < 6; ++r)
            for (int c = 0; c < 7; ++c)
                this.cells[r][c] = new Cell();

        this.posScores = new Counter[6][7];
        for (int r = 0; r < 6; ++r)
            for (int c = 0; c < 7; ++c)
                this.posScores[r][c] = new Counter(c, r);

        this.state = 0;
        this.netWins = -1;
        this.filledCells = 0;
        this.cursorCol = 0;
        this.cursorRow = 0;
        int countX = 0;
        int countY = 0;
        this.canvasX = 11;
        this.canvasY = 39;
        // lay out the 7x6 grid of 15px cells
        for (; countY < 6; ++countY)
        {
            for (; countX < 7; ++countX)
            {
                // Example: row 2, column 3 gets x = 11 + 3 × 15 = 56 and y = 39 + 2 × 15 = 69.
                this.cells[countY][countX].setPosition(this.canvasX, this.canvasY, 15, 15);
                this.canvasX = this.canvasX + 15;
            }
            this.canvasY = this.canvasY + 15;
            this.canvasX = 11;
            // countX is declared outside both loops, so it must be reset here; without the reset,
            // only the first row would get positions.
            countX = 0;
        }
    }

    /**
     * Starts the thread that runs run(), which carries out the splash screens and all game logic.
     * paint and the key handlers only share its fields.
     */
    public final void start()
    {
        new Thread(this).start();
    }

    /**
     * Picks one full-screen image set from state and the shared flags. Nothing is drawn in state
     * 0, nor in state 3 when no round is over and both roundActive and menuActive are false, as
     * happens after a quit is confirmed.
     */
    public final void paint(Graphics g)
    {
        switch (this.state)
        {
            case 1:
            {
                g.drawImage(logoImg, 0, 0, 0);
                return;
            }
            case 2:
            {
                g.drawImage(readyImg, 0, 0, 0);
                return;
            }
            case 3:
            {
                // The exit confirmation is checked first, so it covers every other screen,
                // including the menu it was opened from.
                if (this.quitConfirmOpen)
                {
                    this.drawExitScreen(g);
                    break;
                }
                // roundOver false means a round is in progress or no round has started. Menus,
                // rules or the board are drawn.
                if (!this.roundOver)
                {
                    // With a menu up, roundActive decides between the in-game menu (a game exists)
                    // and the start menu.
                    if (this.roundActive)
                    {
                        if (this.menuActive)
                        {
                            if (this.rulesActive)
                            {
                                g.drawImage(rulesImg, 0, 0, 0);
                                return;
                            }
                            this.drawGameMenu(g);
                            return;
                        }
                        this.drawBoardScreen(g);
                        return;
                    }
                    if (this.menuActive)
                    {
                        if (this.rulesActive)
                        {
                            g.drawImage(rulesImg, 0, 0, 0);
                            return;
                        }
                        this.drawStartMenu(g);
                        return;
                    }
                    break;
                }
                if (!this.menuActive)
                {
                    // result screen, with the blinking overlay
                    if (this.roundOver && this.resultShown)
                    {
                        if (this.hintHidden)
                        {
                            this.drawLevelImage(g);
                        }
                        else
                        {
                            this.drawLevelImage(g);
                            g.drawImage(hintImg, 18, 145, 0);
                        }
                    }
                    // For the 1 s between the final move and resultShown, the finished
                    // board is still shown.
                    if (this.roundOver && !this.resultShown)
                    {
                        this.drawBoardScreen(g);
                        return;
                    }
                    break;
                }
                // A menu opened over a finished round: the rules page or the in-game menu replaces
                // the result screen until resume clears menuActive.
                if (this.rulesActive)
                {
                    g.drawImage(rulesImg, 0, 0, 0);
                    return;
                }
                this.drawGameMenu(g);
                return;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Owns the game flow: two 3 s splash screens, then the menu images, then nested loops until
     * running is cleared. The outer loop checks running. The inner loop runs the start menu while
     * menuActive is true and the game loop otherwise. The game loop drops back to the outer loop
     * whenever roundActive is false.
     */
    public final void run()
    {
        this.state = 1;
        try
        {
            this.logoImg = Image.createImage("/pictures/logo.png");
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        // repaint only requests a paint; the 3 s sleep after it keeps each splash on screen.
        this.repaint();
        try
        {
            Thread.sleep(3000L);
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        this.state = 2;
        try
        {
            this.readyImg = Image.createImage("/image/Zas.png");
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        this.repaint();
        try
        {
            Thread.sleep(3000L);
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        // Clearing both references lets the splash images be collected before the menu images are
        // loaded.
        this.readyImg = null;
        this.logoImg = null;
        System.gc();
        this.state = 3;
        try
        {
            // One try covers all four loads, so a failing load prints its stack trace and skips
            // the loads after it in the block.
            this.menuImg = Image.createImage("/pictures/menu.png");
            this.optionsImg = Image.createImage("/pictures/klava.png");
            this.rulesImg = Image.createImage("/pictures/opis.png");
            this.cursorImg = Image.createImage("/pictures/ykaz.png");
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        System.gc();
        this.repaint();
        mainLoop:
        while (true)
        {
            // running starts true. Only key 517 on the quit confirmation clears it; this thread
            // then calls mid.quit() and ends.
            if (!this.running)
            {
                this.mid.quit();
                return;
            }
            this.hintHidden = true;
            // The thread also comes back to this outer loop repeatedly while the game loop finds
            // roundActive false with menuActive false, such as after a round won at level 5. This
            // sleep paces that cycling and keeps repainting the result screen.
            if (this.roundOver && this.resultShown)
            {
                try
                {
                    Thread.sleep(450L);
                }
                catch (Exception _ex)
                {
                    _ex.printStackTrace();
                }
                this.hintHidden = !this.hintHidden;
                this.repaint();
            }
            // With menuActive false the thread enters the game loop; with it true, it falls
            // through to the start-menu switch below. Each continue in that switch returns here
            // without passing the running check.
            while (true)
            {
                if (!this.menuActive)
                {
                    gameLoop:
                    while (true)
                    {
                        // This is the only way out of the game loop. It happens after the level-5
                        // reset, a confirmed quit, or a level-5 round end, and the next outer pass
                        // checks running.
                        if (!this.roundActive)
                            continue mainLoop;
                        // While the result screen is up, each pass sleeps 450 ms and flips
                        // hintHidden. paint therefore draws hintImg at (18, 145) on every
                        // other frame.
                        if (this.roundOver && this.resultShown)
                        {
                            try
                            {
                                Thread.sleep(450L);
                            }
                            catch (Exception _ex)
                            {
                                _ex.printStackTrace();
                            }
                            this.hintHidden = !this.hintHidden;
                            this.repaint();
                        }
                        // Every case that acts sets action back to 100, so each key press runs its
                        // command once. The hold loops in cases 1 to 4 keep stepping on their own
                        // until the key is released.
                        switch (this.action)
                        {
                            case 0:
                            {
                                // action is reset before the loop so one request opens the menu
                                // once. The loop keeps this thread here until resume or new game
                                // clears menuActive, or the level-5 key clears roundActive.
                                this.action = 100;
                                // in-game menu with four entries
                                while (true)
                                {
                                    if (!this.menuActive || !this.roundActive)
                                        continue gameLoop;
                                    // Works like the start menu below, but with four entries and
                                    // resume as entry 0. Selecting rules or quit stays in this
                                    // loop, because rulesActive and quitConfirmOpen only change
                                    // what paint draws and which keys are accepted.
                                    switch (this.pendingKey)
                                    {
                                        case 1:
                                        {
                                            if (this.menuIndex == 3)
                                                this.menuIndex = 0;
                                            else
                                                ++this.menuIndex;
                                            this.pendingKey = 0;
                                            this.repaint();
                                            continue;
                                        }
                                        case 2:
                                        {
                                            if (this.menuIndex == 0)
                                                this.menuIndex = 3;
                                            else
                                                --this.menuIndex;
                                            this.pendingKey = 0;
                                            this.repaint();
                                            continue;
                                        }
                                        case 3:
                                        {
                                            this.pendingKey = 0;
                                            if (this.menuIndex == 0)
                                            {
                                                // Resume. action 0 re-enters case 0 once; that pass
                                                // finds menuActive false and goes straight back
                                                // to the game loop.
                                                this.menuActive = false;
                                                this.action = 0;
                                                this.repaint();
                                                continue;
                                            }
                                            if (this.menuIndex == 1)
                                            {
                                                try
                                                {
                                                    // One try covers the five board images, so a failing
                                                    // load skips the ones after it. The images are
                                                    // loaded again on every new game from either menu.
                                                    this.hintImg = Image.createImage("/pictures/nk.png");
                                                    this.fieldImg = Image.createImage("/pictures/field.png");
                                                    this.greenPiece = Image.createImage("/pictures/sharg.png");
                                                    this.yellowPiece = Image.createImage("/pictures/shark.png");
                                                    this.selectedImg = Image.createImage("/pictures/yk.png");
                                                }
                                                catch (Exception _ex)
                                                {
                                                    _ex.printStackTrace();
                                                }
                                                System.gc();
                                                // New game from the in-game menu. roundActive stays
                                                // true. Board, cursor and level progress reset to
                                                // netWins -1 and levelIndex 0. turnFlag true lets
                                                // green open.
                                                this.initGrid();
                                                this.turn = 'G';
                                                this.cursorCol = 0;
                                                this.cursorRow = 0;
                                                this.levelIndex = 0;
                                                this.menuActive = false;
                                                this.roundOver = false;
                                                this.netWins = -1;
                                                this.resultShown = false;
                                                this.turnFlag = true;
                                                this.repaint();
                                                continue;
                                            }
                                            // keyPressed drops every menu key while the rules page
                                            // is up, so pendingKey stays 0 until key 517 closes
                                            // the page.
                                            if (this.menuIndex == 2)
                                            {
                                                this.rulesActive = true;
                                                this.repaint();
                                                continue;
                                            }
                                            // With the confirmation up, key 517 clears running and
                                            // both activity flags; this loop then leaves through
                                            // gameLoop and the outer loop calls quit. Key 518
                                            // instead closes the dialog, and polling here simply
                                            // continues.
                                            if (this.menuIndex == 3)
                                            {
                                                this.quitConfirmOpen = true;
                                                this.repaint();
                                            }
                                            continue;
                                        }
                                        // pendingKey 4 comes with key 518 opening this menu; it
                                        // only forces a repaint.
                                        case 4:
                                        {
                                            this.repaint();
                                            this.pendingKey = 0;
                                            continue;
                                        }
                                        default:
                                        {
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Moves the cursor up one row, wrapping from row 0 to row 5, and
                            // repaints at once. After a 200 ms delay, while the key is still held,
                            // it takes one more step each time drawBoard has finished a frame,
                            // with a 50 ms pause before each step.
                            case 1:
                            {
                                // The old position must be saved before the move so that
                                // updateCursor can clear the highlight on the cell being left.
                                this.prevCursorCol = this.cursorCol;
                                this.prevCursorRow = this.cursorRow;
                                if (this.cursorRow == 0)
                                    this.cursorRow = 5;
                                else
                                    --this.cursorRow;
                                this.updateCursor();
                                this.repaint();
                                try
                                {
                                    Thread.sleep(200L);
                                }
                                catch (Exception _ex)
                                {
                                    _ex.printStackTrace();
                                }
                                // repeat while the key is held, once per redraw
                                while (this.upKeyDown)
                                {
                                    // Each repeat waits for boardDrawn, so a step follows only
                                    // after the previous one has been painted. If no paint
                                    // arrives, this loop keeps polling until the key is released.
                                    if (this.boardDrawn)
                                    {
                                        this.boardDrawn = false;
                                        this.prevCursorCol = this.cursorCol;
                                        try
                                        {
                                            Thread.sleep(50L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        this.prevCursorRow = this.cursorRow;
                                        if (this.cursorRow == 0)
                                            this.cursorRow = 5;
                                        else
                                            --this.cursorRow;
                                        this.updateCursor();
                                        this.repaint();
                                    }
                                }
                                // The command is spent; the game loop idles on the default case
                                // until keyPressed sets a new action.
                                this.action = 100;
                                continue;
                            }
                            // Same as case 1 but downwards: row 5 wraps to row 0, repeating while
                            // downKeyDown stays set.
                            case 2:
                            {
                                this.prevCursorCol = this.cursorCol;
                                this.prevCursorRow = this.cursorRow;
                                if (this.cursorRow == 5)
                                    this.cursorRow = 0;
                                else
                                    ++this.cursorRow;
                                this.updateCursor();
                                this.repaint();
                                try
                                {
                                    Thread.sleep(200L);
                                }
                                catch (Exception _ex)
                                {
                                    _ex.printStackTrace();
                                }
                                while (this.downKeyDown)
                                {
                                    if (this.boardDrawn)
                                    {
                                        this.boardDrawn = false;
                                        this.prevCursorCol = this.cursorCol;
                                        try
                                        {
                                            Thread.sleep(50L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        this.prevCursorRow = this.cursorRow;
                                        if (this.cursorRow == 5)
                                            this.cursorRow = 0;
                                        else
                                            ++this.cursorRow;
                                        this.updateCursor();
                                        this.repaint();
                                    }
                                }
                                this.action = 100;
                                continue;
                            }
                            // Left: column 0 wraps to column 6, repeating while leftKeyDown stays
                            // set.
                            case 3:
                            {
                                this.prevCursorCol = this.cursorCol;
                                this.prevCursorRow = this.cursorRow;
                                if (this.cursorCol == 0)
                                    this.cursorCol = 6;
                                else
                                    --this.cursorCol;
                                this.updateCursor();
                                this.repaint();
                                try
                                {
                                    Thread.sleep(200L);
                                }
                                catch (Exception _ex)
                                {
                                    _ex.printStackTrace();
                                }
                                while (this.leftKeyDown)
                                {
                                    if (this.boardDrawn)
                                    {
                                        this.boardDrawn = false;
                                        this.prevCursorCol = this.cursorCol;
                                        try
                                        {
                                            Thread.sleep(50L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        this.prevCursorRow = this.cursorRow;
                                        if (this.cursorCol == 0)
                                            this.cursorCol = 6;
                                        else
                                            --this.cursorCol;
                                        this.updateCursor();
                                        this.repaint();
                                    }
                                }
                                this.action = 100;
                                continue;
                            }
                            // Right: column 6 wraps to column 0. In the repeat loop the old
                            // position is saved after the 50 ms pause; this gives the same result,
                            // because only this thread moves the cursor.
                            case 4:
                            {
                                this.prevCursorCol = this.cursorCol;
                                this.prevCursorRow = this.cursorRow;
                                if (this.cursorCol == 6)
                                    this.cursorCol = 0;
                                else
                                    ++this.cursorCol;
                                this.updateCursor();
                                this.repaint();
                                try
                                {
                                    Thread.sleep(200L);
                                }
                                catch (Exception _ex)
                                {
                                    _ex.printStackTrace();
                                }
                                while (this.rightKeyDown)
                                {
                                    if (this.boardDrawn)
                                    {
                                        this.boardDrawn = false;
                                        try
                                        {
                                            Thread.sleep(50L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        this.prevCursorCol = this.cursorCol;
                                        this.prevCursorRow = this.cursorRow;
                                        if (this.cursorCol == 6)
                                            this.cursorCol = 0;
                                        else
                                            ++this.cursorCol;
                                        this.updateCursor();
                                        this.repaint();
                                    }
                                }
                                this.action = 100;
                                continue;
                            }
                            // Green's move on the cursor cell, followed in the same pass by the
                            // computer's reply. If the cell is occupied nothing is placed, turn
                            // stays 'G', and the computer block is skipped.
                            case 5:
                            {
                                // action is cleared before the sleeps below, so a key pressed
                                // during them leaves its new command in place instead of having it
                                // overwritten afterwards.
                                this.action = 100;
                                if ((this.turn == 'G') && !this.cells[this.cursorRow][this.cursorCol].visible)
                                {
                                    this.cells[this.cursorRow][this.cursorCol].visible = true;
                                    this.cells[this.cursorRow][this.cursorCol].symbol = 'G';
                                    ++this.filledCells;
                                    this.turn = 'Y';
                                    // turn ' ' marks a full board; the full-board check below then
                                    // ends the round unless this piece made four.
                                    if (this.filledCells >= 42)
                                        this.turn = ' ';
                                    this.repaint();
                                    try
                                    {
                                        // The pause lets the repaint show the green piece before
                                        // the win check and the computer's answer.
                                        Thread.sleep(100L);
                                    }
                                    catch (Exception _ex)
                                    {
                                        _ex.printStackTrace();
                                    }
                                    // Only lines through the newly placed cell are tested, which
                                    // is enough because any new four must include the newest
                                    // piece.
                                    if (this.countInLine('G', this.cursorCol, this.cursorRow) >= 4)
                                    {
                                        this.roundOver = true;
                                        // levelIndex is tested before the increment, so a green
                                        // win that arrives at level 5 or above clears roundActive.
                                        // netWins counts net green wins from -1: the first win
                                        // makes it 0, and levelIndex becomes 1.
                                        if (this.levelIndex >= 5)
                                            this.roundActive = false;
                                        ++this.netWins;
                                        this.levelIndex = this.netWins + 1;
                                        this.repaint();
                                        try
                                        {
                                            Thread.sleep(1000L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        // The finished board stays on screen for 1 s. Then
                                        // resultShown switches paint to the level image.
                                        this.resultShown = true;
                                        this.repaint();
                                        this.turnFlag = !this.turnFlag;
                                        continue;
                                    }
                                    // Board full without four. netWins and levelIndex stay as they
                                    // are, apart from the -1 case below.
                                    if (this.filledCells >= 42)
                                    {
                                        // A draw while netWins is still -1 lifts it to 0, so
                                        // drawLevelImage asks for image 1 and never image 0.
                                        if (this.netWins <= -1)
                                            this.netWins = 0;
                                        this.roundOver = true;
                                        this.turnFlag = !this.turnFlag;
                                        this.repaint();
                                        try
                                        {
                                            Thread.sleep(1000L);
                                        }
                                        catch (Exception _ex)
                                        {
                                            _ex.printStackTrace();
                                        }
                                        this.resultShown = true;
                                        this.repaint();
                                        continue;
                                    }
                                }
                                // computer's move: score every free cell, then pick randomly among the best
                                if (this.turn == 'Y')
                                {
                                    int bestScore = 0;
                                    int bestCol = 0;
                                    int bestRow = 0;
                                    // Occupied cells keep -1 so the max scan can cover the whole
                                    // table. Every free cell totals at least 68 (a region bonus of
                                    // 4 × 10, plus 4 × a weight of 7 or more), so the maximum
                                    // always comes from a free cell and at least one candidate
                                    // exists.
                                    for (int r = 0; r < 6; ++r)
                                        for (int c = 0; c < 7; ++c)
                                            this.posScores[r][c].value = -1;

                                    // A yellow win scores 10,000,000 × 10 and outranks everything.
                                    // A cell where green would complete four adds at least 10,000
                                    // × 7 = 70,000 through the green term, so yellow tends to take
                                    // it and block.
                                    for (int r = 0; r < 6; ++r)
                                    {
                                        for (int c = 0; c < 7; ++c)
                                        {
                                            if (!this.cells[r][c].visible)
                                            {
                                                this.cells[r][c].symbol = 'Y';
                                                int yellowScore = this.posEval('Y', c, r) * 10;
                                                this.cells[r][c].symbol = 'G';
                                                // By the time greenWeight is read here, posEval
                                                // has already run at least once, so the weight is 8,
                                                // 9 or 7 and no longer 0. Yellow's own prospects at
                                                // the cell count ten times, and green's prospects at
                                                // the same cell are scaled by that weight. The
                                                // largest total stays far below the int limit: about
                                                // 10,000,008 × 10 + 10,000,008 × 9, roughly 190
                                                // million.
                                                int total = yellowScore + this.posEval('G', c, r) * this.greenWeight;
                                                this.cells[r][c].symbol = ' ';
                                                this.posScores[r][c].value = total;
                                            }
                                        }
                                    }
                                    int max = -10;
                                    for (int r = 0; r < 6; ++r)
                                        for (int c = 0; c < 7; ++c)
                                            if (this.posScores[r][c].value > max)
                                                max = this.posScores[r][c].value;

                                    int ix = 0;
                                    for (int r = 0; r < 6; ++r)
                                    {
                                        for (int c = 0; c < 7; ++c)
                                        {
                                            // Example of the candidate test max <= value + 6: with
                                            // max 120, cells scoring 114 or more qualify, so 120
                                            // and 118 are candidates but 113 is not.
                                            if (!this.cells[r][c].visible && (max <= this.posScores[r][c].value + 6))
                                            {
                                                this.candidateScores[ix] = this.posScores[r][c].value;
                                                this.candidateCols[ix] = c;
                                                this.candidateRows[ix] = r;
                                                ++ix;
                                            }
                                        }
                                    }
                                    // nextInt() % ix lies between -(ix - 1) and ix - 1, and
                                    // Math.abs maps it to 0 to ix - 1, so pick indexes a filled
                                    // candidate slot.
                                    this.random = new Random(ix);
                                    this.random.setSeed(System.currentTimeMillis());
                                    int pick = Math.abs(this.random.nextInt() % ix);
                                    if (pick > -1 && pick < ix)
                                        bestScore = this.candidateScores[pick];
                                    // The scan keeps the last free cell in row-major order whose
                                    // score equals the picked value. Among cells with equal
                                    // scores, the one with the largest row, then the largest
                                    // column, is played, whatever the picked slot's own cell was.
                                    for (int r = 0; r < 6; ++r)
                                        for (int c = 0; c < 7; ++c)
                                            if (!this.cells[r][c].visible && (this.posScores[r][c].value == bestScore))
                                            {
                                                bestCol = c;
                                                bestRow = r;
                                            }
                                    if (bestScore != 0)
                                    {
                                        this.cells[bestRow][bestCol].visible = true;
                                        this.cells[bestRow][bestCol].symbol = 'Y';
                                        ++this.filledCells;
                                        this.turn = 'G';
                                        if (this.filledCells >= 42)
                                            this.turn = ' ';
                                        this.repaint();
                                        if (this.countInLine('Y', bestCol, bestRow) >= 4)
                                        {
                                            // A computer win lowers netWins by one but never
                                            // below 0, and -1 becomes 0. Examples: 2 becomes 1, 0
                                            // stays 0, -1 becomes 0.
                                            if (this.levelIndex >= 5)
                                                this.roundActive = false;
                                            if (this.netWins > 0)
                                                --this.netWins;
                                            if (this.netWins == -1)
                                                ++this.netWins;
                                            this.roundOver = true;
                                            this.turnFlag = !this.turnFlag;
                                            this.levelIndex = this.netWins + 1;
                                            this.repaint();
                                            try
                                            {
                                                Thread.sleep(1000L);
                                            }
                                            catch (Exception _ex)
                                            {
                                                _ex.printStackTrace();
                                            }
                                            this.resultShown = true;
                                            this.repaint();
                                            continue;
                                        }
                                        if (this.filledCells >= 42)
                                        {
                                            if (this.netWins <= -1)
                                                this.netWins = 0;
                                            this.roundOver = true;
                                            this.turnFlag = !this.turnFlag;
                                            this.repaint();
                                            try
                                            {
                                                Thread.sleep(1000L);
                                            }
                                            catch (Exception _ex)
                                            {
                                                _ex.printStackTrace();
                                            }
                                            this.resultShown = true;
                                            this.repaint();
                                            continue;
                                        }
                                    }
                                    // Reached after a computer move that did not end the round. At
                                    // level 5 or above this clears roundActive, and the game loop
                                    // then hands control back to the outer loop.
                                    if (this.levelIndex >= 5)
                                        this.roundActive = false;
                                }
                                continue;
                            }
                            // Starts the next round of the same game. The board is cleared, the
                            // computer opens if turnFlag is false, and green then moves with the
                            // cursor at [0][0]. netWins and levelIndex carry over.
                            case 6:
                            {
                                this.initGrid();
                                if (!this.turnFlag)
                                    this.randomFirstMove();
                                this.turn = 'G';
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.roundOver = false;
                                this.resultShown = false;
                                this.repaint();
                                this.hintHidden = true;
                                this.action = 100;
                                continue;
                            }
                            default:
                            {
                                continue;
                            }
                        }
                    }
                }
                // start menu with three entries
                switch (this.pendingKey)
                {
                    // Start menu with new game, rules and quit. Key 1 steps forward with 2
                    // wrapping to 0, key 2 steps back with 0 wrapping to 2, and each step
                    // repaints.
                    case 1:
                    {
                        if (this.menuIndex == 2)
                            this.menuIndex = 0;
                        else
                            ++this.menuIndex;
                        this.pendingKey = 0;
                        this.repaint();
                        continue;
                    }
                    case 2:
                    {
                        if (this.menuIndex == 0)
                            this.menuIndex = 2;
                        else
                            --this.menuIndex;
                        this.pendingKey = 0;
                        this.repaint();
                        continue;
                    }
                    // Select. Entry 0 loads the board images and starts a game, entry 1 opens the
                    // rules page, and entry 2 opens the quit confirmation. pendingKey is cleared
                    // first, so one press selects once.
                    case 3:
                    {
                        this.pendingKey = 0;
                        if (this.menuIndex == 0)
                        {
                            try
                            {
                                this.hintImg = Image.createImage("/pictures/nk.png");
                                this.fieldImg = Image.createImage("/pictures/field.png");
                                this.greenPiece = Image.createImage("/pictures/sharg.png");
                                this.yellowPiece = Image.createImage("/pictures/shark.png");
                                this.selectedImg = Image.createImage("/pictures/yk.png");
                            }
                            catch (Exception _ex)
                            {
                                _ex.printStackTrace();
                            }
                            System.gc();
                            this.initGrid();
                            this.turn = 'G';
                            this.cursorCol = 0;
                            this.cursorRow = 0;
                            // With roundActive true and menuActive false, the next pass of the
                            // outer loop enters the game loop.
                            this.roundActive = true;
                            this.resultShown = false;
                            this.menuActive = false;
                            this.turnFlag = true;
                            // netWins -1 and turnFlag true: level progress starts over and
                            // green opens the first round.
                            this.netWins = -1;
                            this.repaint();
                            continue;
                        }
                        if (this.menuIndex == 1)
                        {
                            this.rulesActive = true;
                            this.repaint();
                            continue;
                        }
                        if (this.menuIndex == 2)
                        {
                            this.quitConfirmOpen = true;
                            this.repaint();
                        }
                        continue;
                    }
                    // pendingKey 4 arrives when the level-5 reset sends the game back to this
                    // menu; it only repaints it.
                    case 4:
                    {
                        this.pendingKey = 0;
                        this.repaint();
                        continue;
                    }
                    default:
                    {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Runs on the event thread and never touches the board. It turns a key into pendingKey for a
     * menu loop, action for the game loop, or a flag change, and run() does the work. Outside
     * state 3, and while the rules page is up, every key except 517 is ignored.
     */
    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            // Pound, 0, 1, 3, 7, 9 and 58 act only on a finished round's result screen, where they
            // start the next round with action 6, apart from the level-5 reset below.
            case KEY_POUND:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                // Once levelIndex reaches 5, this key and the other keypad keys below abandon the
                // game. roundActive false sends the thread to the outer loop, menuActive sends it
                // into the start menu, and pendingKey 4 repaints it. action 12 matches no case.
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (this.roundOver && !this.menuActive)
                {
                    this.hintHidden = true;
                    this.action = 6;
                }
                break;
            }
            case KEY_NUM0:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!this.roundOver || this.menuActive)
                    break;
                this.hintHidden = true;
                this.action = 6;
                break;
            }
            case KEY_NUM1:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!(this.roundOver && !this.menuActive))
                    break;
                this.hintHidden = true;
                this.action = 6;
                break;
            }
            case KEY_NUM2:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                // Up: the previous entry in either menu (pendingKey 2), a cursor step with the
                // hold flag during play, or the next round on a result screen.
                if (!this.roundOver)
                {
                    if (this.menuActive)
                    {
                        this.pendingKey = 2;
                        break;
                    }
                    this.action = 1;
                    this.upKeyDown = true;
                    break;
                }
                if (this.menuActive)
                {
                    this.pendingKey = 2;
                    break;
                }
                this.action = 6;
                this.hintHidden = true;
                break;
            }
            case KEY_NUM3:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!(this.roundOver && !this.menuActive))
                    break;
                this.hintHidden = true;
                this.action = 6;
                break;
            }
            case KEY_NUM4:
            {
                if (this.state != 3)
                {
                    break;
                }
                if (this.rulesActive)
                {
                    break;
                }
                // Left tests menuActive before the level reset, so in a menu this key does nothing
                // at any level.
                if (this.menuActive)
                {
                    break;
                }
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!this.roundOver)
                {
                    this.leftKeyDown = true;
                    this.action = 3;
                    break;
                }
                if (!this.menuActive)
                {
                    this.action = 6;
                    this.hintHidden = true;
                }
                break;
            }
            case KEY_NUM5:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                // Centre key: select in a menu (pendingKey 3), place a piece during play (action
                // 5), or start the next round on a result screen.
                if (!this.roundOver)
                {
                    if (this.menuActive)
                    {
                        this.pendingKey = 3;
                        break;
                    }
                    this.action = 5;
                    break;
                }
                if (this.menuActive)
                {
                    this.pendingKey = 3;
                    break;
                }
                this.action = 6;
                this.hintHidden = true;
                break;
            }
            case KEY_NUM6:
            {
                if (this.state != 3)
                {
                    break;
                }
                if (this.rulesActive)
                {
                    break;
                }
                // Like key 4, right ignores menus before the level reset is considered.
                if (this.menuActive)
                {
                    break;
                }
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!this.roundOver)
                {
                    this.action = 4;
                    this.rightKeyDown = true;
                    break;
                }
                if (!this.menuActive)
                {
                    this.action = 6;
                    this.hintHidden = true;
                }
                break;
            }
            case KEY_NUM7:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!(this.roundOver && !this.menuActive))
                    break;
                this.hintHidden = true;
                this.action = 6;
                break;
            }
            case KEY_NUM8:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                // Down: the next menu entry (pendingKey 1), a cursor step with the hold flag, or
                // the next round on a result screen.
                if (!this.roundOver)
                {
                    if (this.menuActive)
                    {
                        this.pendingKey = 1;
                        break;
                    }
                    this.action = 2;
                    this.downKeyDown = true;
                    break;
                }
                if (this.menuActive)
                {
                    this.pendingKey = 1;
                    break;
                }
                this.action = 6;
                this.hintHidden = true;
                break;
            }
            case KEY_NUM9:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!(this.roundOver && !this.menuActive))
                    break;
                this.hintHidden = true;
                this.action = 6;
                break;
            }
            // Handled like the pound key: the level-5 reset, or the next round on a result screen.
            case 58:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.levelIndex >= 5)
                {
                    this.roundOver = false;
                    this.menuActive = true;
                    this.roundActive = false;
                    this.pendingKey = 4;
                    this.action = 12;
                    this.menuIndex = 0;
                    this.levelIndex = 0;
                    break;
                }
                if (!(this.roundOver && !this.menuActive))
                    break;
                this.action = 6;
                this.hintHidden = true;
                break;
            }
            // Codes 512 to 515 repeat the menu and cursor handling of keys 2, 8, 4 and 6, but skip
            // the level-5 reset and do nothing once a round is over.
            case 512:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (!this.roundOver)
                {
                    if (this.menuActive)
                    {
                        this.pendingKey = 2;
                        break;
                    }
                    this.upKeyDown = true;
                    this.action = 1;
                    break;
                }
                if (this.menuActive)
                {
                    this.pendingKey = 2;
                    break;
                }
                break;
            }
            case 513:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (!this.roundOver)
                {
                    if (this.menuActive)
                    {
                        this.pendingKey = 1;
                        break;
                    }
                    this.downKeyDown = true;
                    this.action = 2;
                    break;
                }
                if (this.menuActive)
                {
                    this.pendingKey = 1;
                    break;
                }
                break;
            }
            case 514:
            {
                if (this.state != 3)
                    break;
                if (this.menuActive)
                    break;
                if (this.rulesActive)
                    break;
                if (!this.roundOver)
                {
                    this.leftKeyDown = true;
                    this.action = 3;
                    break;
                }
                break;
            }
            case 515:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.menuActive)
                    break;
                if (!this.roundOver)
                {
                    this.rightKeyDown = true;
                    this.action = 4;
                    break;
                }
                break;
            }
            case 517:
            {
                if (this.state != 3)
                    break;
                if (!this.menuActive)
                    break;
                if (!this.quitConfirmOpen && !this.rulesActive)
                    break;
                // Acts only while a menu is up. The rules page takes precedence: it is closed here
                // with action 0. Otherwise quitting is confirmed by clearing running, which run()
                // turns into mid.quit().
                if (this.rulesActive)
                {
                    this.rulesActive = false;
                    this.action = 0;
                    this.repaint();
                    break;
                }
                if (this.quitConfirmOpen)
                {
                    this.roundActive = false;
                    this.menuActive = false;
                    this.running = false;
                    this.action = 100;
                    break;
                }
                break;
            }
            // Three roles, in order: close the quit confirmation, leaving the menu beneath it
            // (whose loop the thread never left); open the in-game menu from play or a result
            // screen; or, in an open menu, select the highlighted entry.
            case 518:
            {
                if (this.state != 3)
                    break;
                if (this.rulesActive)
                    break;
                if (this.quitConfirmOpen)
                {
                    this.quitConfirmOpen = false;
                    this.action = 0;
                    this.repaint();
                    break;
                }
                if (!this.menuActive)
                {
                    // Opening the in-game menu: menuIndex 0 highlights resume, action 0 sends the
                    // game loop into its menu code, and pendingKey 4 makes that loop repaint.
                    this.menuActive = true;
                    this.menuIndex = 0;
                    this.pendingKey = 4;
                    this.action = 0;
                    this.repaint();
                    break;
                }
                this.pendingKey = 3;
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Only ends holds; a release never changes action or pendingKey, so the hold loops stop at
     * their next check.
     */
    public final void keyReleased(int keyCode)
    {
        // The Canvas game actions UP, LEFT, RIGHT and DOWN end the hold loops in
        // run(). Any other key is matched by its code: 2, 4, 6 or 8.
        int gameAction = this.getGameAction(keyCode);
        if (gameAction == RIGHT)
            this.rightKeyDown = false;
        else if (gameAction == DOWN)
            this.downKeyDown = false;
        else if (gameAction == UP)
            this.upKeyDown = false;
        else if (gameAction == LEFT)
            this.leftKeyDown = false;
        else
            switch (keyCode)
            {
                case KEY_NUM2:
                {
                    this.upKeyDown = false;
                    break;
                }
                case KEY_NUM4:
                {
                    this.leftKeyDown = false;
                    break;
                }
                case KEY_NUM6:
                {
                    this.rightKeyDown = false;
                    break;
                }
                case KEY_NUM8:
                {
                    this.downKeyDown = false;
                    break;
                }
                default:
                {
                    break;
                }
            }
    }

    /**
     * Moves the highlight from the previous cell to the current one by setting type 1 on the new
     * cell and 0 on the old one. When both positions are equal nothing is written; otherwise the
     * second write would clear the highlight just set.
     */
    public final void updateCursor()
    {
        if ((this.prevCursorRow != this.cursorRow)
            || (this.prevCursorCol != this.cursorCol))
        {
            this.cells[this.cursorRow][this.cursorCol].type = 1;
            this.cells[this.prevCursorRow][this.prevCursorCol].type = 0;
        }
    }

    /**
     * paint uses this both during play and for the 1 s pause after a round ends, before the result
     * image appears.
     */
    public final void drawBoardScreen(Graphics g)
    {
        this.drawBoard(g);
    }

    /**
     * Draws the field image, then each cell. A piece is drawn 3 px right and 2 px down inside its
     * cell. The cursor cell also gets selectedImg 1 px right, drawn under its piece or alone when
     * the cell is empty. Example: cell [0][0] at (11, 39) puts a piece at (14, 41).
     */
    public final void drawBoard(Graphics g)
    {
        g.drawImage(this.fieldImg, 0, 0, 0);
        // col lives outside the row loop and is reset after each row, so every row starts at
        // column 0.
        int col = 0;
        for (int row = 0; row < 6; ++row)
        {
            for (; col < 7; ++col)
            {
                if (this.cells[row][col].visible && (this.cells[row][col].type != 1))
                {
                    if (this.cells[row][col].symbol == 'Y')
                        g.drawImage(this.yellowPiece, this.cells[row][col].x + 3, this.cells[row][col].y + 2, 0);
                    else if (this.cells[row][col].symbol == 'G')
                        g.drawImage(this.greenPiece, this.cells[row][col].x + 3, this.cells[row][col].y + 2, 0);
                }
                if (this.cells[row][col].visible && (this.cells[row][col].type == 1))
                {
                    if (this.cells[row][col].symbol == 'Y')
                    {
                        g.drawImage(this.selectedImg, this.cells[row][col].x + 1, this.cells[row][col].y, 0);
                        g.drawImage(this.yellowPiece, this.cells[row][col].x + 3, this.cells[row][col].y + 2, 0);
                    }
                    else if (this.cells[row][col].symbol == 'G')
                    {
                        g.drawImage(this.selectedImg, this.cells[row][col].x + 1, this.cells[row][col].y, 0);
                        g.drawImage(this.greenPiece, this.cells[row][col].x + 3, this.cells[row][col].y + 2, 0);
                    }
                }
                if (!this.cells[row][col].visible && (this.cells[row][col].type == 1))
                    g.drawImage(this.selectedImg, this.cells[row][col].x + 1, this.cells[row][col].y, 0);
            }
            col = 0;
        }
        // Finishing a frame releases the next step of any hold loop in run().
        this.boardDrawn = true;
    }

    /* length of the player's line through (col, row), checked axis by axis */

    public final int countInLine(char player, int col, int row)
    {
        // Each axis counts from the start cell in one direction, start cell included, stopping at
        // 4. Short of 4, it subtracts 1 so the start cell is not counted twice, then counts from
        // the start cell the other way. Example: greens in columns 1 to 4 of a row, start at
        // column 3: leftwards gives 3, minus 1 is 2, and rightwards adds columns 3 and 4, giving
        // 4.
        int x = col;
        int y = row;
        int diagCount = 0;
        while ((diagCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player))
        {
            ++diagCount;
            --x;
            --y;
        }
        if (diagCount >= 4)
            return diagCount;
        --diagCount;
        x = col;
        y = row;
        while ((diagCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player))
        {
            ++diagCount;
            ++x;
            ++y;
        }
        if (diagCount >= 4)
            return diagCount;
        // Axes are tested in the order diagonal, vertical, anti-diagonal, horizontal; the first to
        // reach 4 returns at once.
        int vertCount = 0;
        x = col;
        y = row;
        // The counting happens in the for header; the loop body is empty.
        for (; (vertCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player); ++vertCount, --y)
        {
        }
        if (vertCount >= 4)
            return vertCount;
        --vertCount;
        x = col;
        y = row;
        for (; (vertCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player); ++vertCount, ++y)
        {
        }
        if (vertCount >= 4)
            return vertCount;
        int antiCount = 0;
        x = col;
        y = row;
        while ((antiCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player))
        {
            ++antiCount;
            ++x;
            --y;
        }
        if (antiCount >= 4)
            return antiCount;
        --antiCount;
        x = col;
        y = row;
        while ((antiCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player))
        {
            ++antiCount;
            --x;
            ++y;
        }
        if (antiCount >= 4)
            return antiCount;
        int horizCount = 0;
        x = col;
        y = row;
        for (; (horizCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player); ++horizCount, --x)
        {
        }
        if (horizCount >= 4)
            return horizCount;
        --horizCount;
        x = col;
        y = row;
        for (; (horizCount < 4) && (x > -1) && (y > -1) && (x < 7) && (y < 6)
                && (this.cells[y][x].symbol == player); ++horizCount, ++x)
        {
        }
        // When no axis reaches 4, the horizontal length is returned: 0 to 3, or -1 if the start
        // cell does not hold the player's symbol. Callers here only compare the result with 4.
        return horizCount;
    }

    /* heuristic value of a move by the player at (col, row) */

    public final int posEval(char player, int col, int row)
    {
        // Scores the cell at (col, row) for player without changing the board. Each axis is walked
        // outward on both sides. A walk counts the player's adjacent pieces and adds 1 when it
        // stops on another cell, or when it leaves the board after at least one piece. So chain is
        // own pieces + 1, or 0 when the cell touches the edge on that side.
        int blocked = 0;
        int score = 0;
        // diagLen keeps the first side's chain (1 to 3) so the second side can add bonuses for the
        // whole line. searching becomes 0 once a decisive score is set, and that stops every
        // remaining walk.
        int diagLen = 1;
        int searching = 1;
        int x = col - 1;
        int y = row - 1;
        int chain = 0;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                --x;
                --y;
                continue;
            }
            // An empty cell and the opponent's piece end a walk in the same way, each adding 1 to
            // chain.
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        // Scores for the first side: chain 1 (no own piece) +4, chain 2 (one piece) +16, chain 3
        // (two pieces) +80 or +32 by the test below, chain 4 (three pieces) 10,000,000 with the
        // search stopped.
        if (chain == 1)
        {
            diagLen = 1;
            score += 4;
        }
        if (chain == 2)
        {
            diagLen = 2;
            score += 16;
        }
        if (chain == 3)
        {
            diagLen = 3;
            // With two own pieces, +80 is given when the cell three steps away, just past them, is
            // not 'G'. Failing that, it is given when the neighbour on the opposite side is not
            // 'G'. Otherwise, or when the far cell is off the board, the bonus is +32. The test
            // compares with 'G' for either player.
            if ((col - 3 > -1) && (row - 3 > -1))
            {
                if (this.cells[row - 3][col - 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col + 1 < 7) && (row + 1 < 6) && (this.cells[row + 1][col + 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            // Example: player G, pieces at [row-1][col-1] and [row-2][col-2], and [row-3][col-3]
            // empty gives chain 3, and the empty far cell is not 'G', so +80.
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
        }
        if (chain == 4)
        {
            score = 10000000;
            searching = 0;
        }
        chain = 0;
        x = col + 1;
        y = row + 1;
        // The second side adds its own points and, using diagLen, bonuses for the line this cell
        // would complete across both sides.
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                ++x;
                ++y;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            score += 4;
            switch (diagLen)
            {
                case 4:
                {
                    score = 10000000;
                    searching = 0;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        // One piece on each side (chain 2 with diagLen 2) earns +16 and +32. One piece here plus
        // two on the first side makes four with this cell: Y's score becomes 10,000,000 and the
        // search stops, while G gains 10,000.
        if ((chain == 2) && (searching != 0))
        {
            score += 16;
            switch (diagLen)
            {
                case 2:
                {
                    score += 32;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        // Two pieces here plus one or two on the first side make four or five in line. After the
        // mirrored +80/+32 test, Y's score becomes 10,000,000 and G gains 10,000.
        if ((chain == 3) && (searching != 0))
        {
            if ((col + 3 < 7) && (row + 3 < 6))
            {
                if (this.cells[row + 3][col + 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col - 1 > -1) && (row - 1 > -1) && (this.cells[row - 1][col - 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
            switch (diagLen)
            {
                case 2:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        // Three pieces on this side already make four: 10,000,000 for Y, +10,000 for G. On the
        // first side, three pieces give 10,000,000 to either player.
        if ((chain == 4) && (searching != 0))
        {
            if (player == 'Y')
            {
                score = 10000000;
                searching = 0;
            }
            else
                score += 10000;
        }
        // Vertical axis, scored the same way: first up (row - 1), then down.
        int vertLen = 1;
        chain = 0;
        x = col;
        y = row - 1;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                --y;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            vertLen = 1;
            score += 4;
        }
        if ((chain == 2) && (searching != 0))
        {
            vertLen = 2;
            score += 16;
        }
        if ((chain == 3) && (searching != 0))
        {
            vertLen = 3;
            if (row - 3 > -1)
            {
                if (this.cells[row - 3][col].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((row + 1 < 6) && (this.cells[row + 1][col].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
        }
        if ((chain == 4) && (searching != 0))
        {
            score = 10000000;
            searching = 0;
        }
        chain = 0;
        x = col;
        y = row + 1;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                ++y;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            score += 4;
            switch (vertLen)
            {
                case 4:
                {
                    score = 10000000;
                    searching = 0;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 2) && (searching != 0))
        {
            score += 16;
            switch (vertLen)
            {
                case 2:
                {
                    score += 32;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 3) && (searching != 0))
        {
            if (row + 3 < 6)
            {
                if (this.cells[row + 3][col].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((row - 1 > -1) && (this.cells[row - 1][col].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
            switch (vertLen)
            {
                case 2:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 4) && (searching != 0))
        {
            if (player == 'Y')
            {
                score = 10000000;
                searching = 0;
            }
            else
                score += 10000;
        }
        // Anti-diagonal, scored the same way: first up-right (col + 1, row - 1), then down-left.
        int antiLen = 1;
        chain = 0;
        x = col + 1;
        y = row - 1;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                ++x;
                --y;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            antiLen = 1;
            score += 4;
        }
        if ((chain == 2) && (searching != 0))
        {
            antiLen = 2;
            score += 16;
        }
        if ((chain == 3) && (searching != 0))
        {
            antiLen = 3;
            if ((col + 3 < 7) && (row - 3 > -1))
            {
                if (this.cells[row - 3][col + 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col - 1 > -1) && (row + 1 < 6) && (this.cells[row + 1][col - 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
        }
        if ((chain == 4) && (searching != 0))
        {
            score = 10000000;
            searching = 0;
        }
        chain = 0;
        x = col - 1;
        y = row + 1;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                --x;
                ++y;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            score += 4;
            switch (antiLen)
            {
                case 4:
                {
                    score = 10000000;
                    searching = 0;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 2) && (searching != 0))
        {
            score += 16;
            switch (antiLen)
            {
                case 2:
                {
                    score += 32;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 3) && (searching != 0))
        {
            if ((col - 3 > -1) && (row + 3 < 6))
            {
                if (this.cells[row + 3][col - 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col + 1 < 7) && (row - 1 > -1) && (this.cells[row - 1][col + 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
            switch (antiLen)
            {
                case 2:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 4) && (searching != 0))
        {
            if (player == 'Y')
            {
                score = 10000000;
                searching = 0;
            }
            else
                score += 10000;
        }
        // Horizontal axis: first left, then right, scored like the other axes.
        int horizLen = 1;
        chain = 0;
        x = col - 1;
        y = row;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                --x;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            horizLen = 1;
            score += 4;
        }
        if ((chain == 2) && (searching != 0))
        {
            horizLen = 2;
            score += 16;
        }
        // Example: G at [5][1] and [5][2], scoring [5][3] for G. The left walk passes both greens
        // and stops at the empty [5][0], so chain is 3; [5][0] is not 'G', giving +80. The right
        // walk stops at the empty [5][4], chain 1, giving +4: 84 from this axis.
        if ((chain == 3) && (searching != 0))
        {
            horizLen = 3;
            if (col - 3 > -1)
            {
                if (this.cells[row][col - 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col + 1 < 7) && (this.cells[row][col + 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            else
                blocked = 0;
        }
        if ((chain == 4) && (searching != 0))
        {
            score = 10000000;
            searching = 0;
        }
        chain = 0;
        x = col + 1;
        y = row;
        while ((x > -1) && (y > -1) && (x < 7) && (y < 6) && (searching != 0))
        {
            if (this.cells[y][x].symbol == player)
            {
                ++chain;
                ++x;
                continue;
            }
            if (this.cells[y][x].symbol == ' ')
            {
                if (chain == 0)
                    chain = 1;
                else
                    ++chain;
            }
            else if (chain == 0)
                chain = 1;
            else
                ++chain;
            break;
        }
        if ((chain > 0) && ((x <= -1) || (y <= -1) || (x >= 7) || (y >= 6)))
            ++chain;
        if ((chain == 1) && (searching != 0))
        {
            score += 4;
            switch (horizLen)
            {
                case 4:
                {
                    score = 10000000;
                    searching = 0;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 2) && (searching != 0))
        {
            score += 16;
            switch (horizLen)
            {
                case 2:
                {
                    score += 32;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 4:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 3) && (searching != 0))
        {
            if (col + 3 < 7)
            {
                if (this.cells[row][col + 3].symbol != 'G')
                {
                    blocked = 1;
                    score += 80;
                }
                else if ((col - 1 > -1) && (this.cells[row][col - 1].symbol != 'G'))
                {
                    blocked = 1;
                    score += 80;
                }
            }
            if (blocked == 0)
                score += 32;
            switch (horizLen)
            {
                case 2:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                case 3:
                {
                    if (player == 'Y')
                    {
                        score = 10000000;
                        searching = 0;
                        break;
                    }
                    score += 10000;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        if ((chain == 4) && (searching != 0))
        {
            if (player == 'Y')
                score = 10000000;
            else
                score += 10000;
        }
        // positional bonus: centre, inner ring, border
        if ((col > 1) && (col < 5) && (row > 1) && (row < 4))
        {
            // Only the first call in the program's lifetime sets the weight, because
            // weightRegion never returns to 0. A central first cell gives weight 8, the inner
            // ring 9, the border 7. The first cell evaluated is the first free one in row-major
            // order, so the weight is 7 whenever cell [0][0] is free on the computer's first move.
            if (this.weightRegion == 0)
            {
                this.weightRegion = 1;
                this.greenWeight = 8;
            }
            score += 8;
        }
        // Each cell matches exactly one region. The centre is columns 2 to 4, rows 2 to 3 (+8).
        // The inner ring is the edge of columns 1 to 5, rows 1 to 4 (+6). The border is column 0
        // or 6, or row 0 or 5 (+4). Example: (col 1, row 0) fails the ring test, since row must be
        // 1 to 4, and gets the border +4.
        if ((((col == 1) || (col == 5)) && (row > 0) && (row < 5))
                || (((row == 1) || (row == 4)) && (col > 0) && (col < 6)))
        {
            if (this.weightRegion == 0)
            {
                this.weightRegion = 2;
                this.greenWeight = 9;
            }
            score += 6;
        }
        if ((((col == 0) || (col == 6)) && (row > -1) && (row < 6))
                || (((row == 0) || (row == 5)) && (col > -1) && (col < 7)))
        {
            if (this.weightRegion == 0)
            {
                this.weightRegion = 3;
                this.greenWeight = 7;
            }
            score += 4;
        }
        // A score set to 10,000,000 gains only this region bonus afterwards.
        return score;
    }

    /**
     * Draws menuImg with cursorImg beside the highlighted entry, at y 78, 96 or 114 for entries 0
     * to 2. Any other menuIndex draws nothing.
     */
    public final void drawStartMenu(Graphics g)
    {
        if (this.menuIndex == 0)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.cursorImg, 14, 78, 0);
        }
        if (this.menuIndex == 1)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.cursorImg, 14, 96, 0);
        }
        if (this.menuIndex == 2)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.cursorImg, 14, 114, 0);
        }
    }

    /**
     * Uses the same background with optionsImg over it at (27, 58), and the cursor at y 60, 78, 96
     * or 114 for entries 0 to 3.
     */
    public final void drawGameMenu(Graphics g)
    {
        if (this.menuIndex == 0)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.optionsImg, 27, 58, 0);
            g.drawImage(this.cursorImg, 14, 60, 0);
        }
        if (this.menuIndex == 1)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.optionsImg, 27, 58, 0);
            g.drawImage(this.cursorImg, 14, 78, 0);
        }
        if (this.menuIndex == 2)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.optionsImg, 27, 58, 0);
            g.drawImage(this.cursorImg, 14, 96, 0);
        }
        if (this.menuIndex == 3)
        {
            g.drawImage(this.menuImg, 0, 0, 0);
            g.drawImage(this.optionsImg, 27, 58, 0);
            g.drawImage(this.cursorImg, 14, 114, 0);
        }
    }

    /* clears the board and puts the cursor on the top-left cell */

    public final void initGrid()
    {
        // Makes three passes over the board: hide() on every cell, type 1 on [0][0] and 0 on the
        // rest, and ' ' as every symbol; filledCells returns to 0. Every caller then sets
        // cursorCol and cursorRow to 0 so the cursor matches the highlighted cell.
        int i = 0;
        int j = 0;
        while (j < 6)
        {
            for (; i < 7; ++i)
                this.cells[j][i].hide();
            ++j;
            i = 0;
        }

        this.cells[0][0].type = 1;
        // The type pass starts at column 1 of row 0 so the cursor cell just marked keeps type 1; i
        // returns to 0 for the later rows.
        i = 1;
        int k = 0;
        while (k < 6)
        {
            for (; i < 7; ++i)
                this.cells[k][i].type = 0;
            ++k;
            i = 0;
        }

        i = 0;
        int l = 0;
        while (l < 6)
        {
            for (; i < 7; ++i)
                this.cells[l][i].symbol = ' ';
            ++l;
            i = 0;
        }

        this.filledCells = 0;
    }

    public final void drawLevelImage(Graphics g)
    {
        // The file name follows netWins: netWins 2 loads /image/3.png. The image is loaded
        // again on every paint of the result screen, followed by System.gc().
        int level = this.netWins + 1;
        try
        {
            this.levelImg = Image.createImage("/image/" + level + ".png");
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        System.gc();
        g.drawImage(this.levelImg, 0, 0, 0);
    }

    /* the computer opens the round with a yellow piece on a random cell */

    public final void randomFirstMove()
    {
        // Runs only right after initGrid, so the chosen cell is free. After Math.abs of the
        // remainders, col is 0 to 6 and row 0 to 5.
        this.randomX.setSeed(System.currentTimeMillis());
        this.randomY.setSeed(System.currentTimeMillis());
        int col = Math.abs(this.randomX.nextInt() % 7);
        int row = Math.abs(this.randomY.nextInt() % 6);
        if (row == 6)
            row = 5;
        if (col == 7)
            col = 6;
        this.cells[row][col].visible = true;
        this.cells[row][col].symbol = 'Y';
        ++this.filledCells;
        this.turn = 'G';
    }

    /**
     * Loads the exit image on every paint of the confirmation and draws it over the whole screen.
     */
    public final void drawExitScreen(Graphics g)
    {
        try
        {
            this.quitImg = Image.createImage("/pictures/exit.png");
        }
        catch (Exception _ex)
        {
            _ex.printStackTrace();
        }
        System.gc();
        g.drawImage(this.quitImg, 0, 0, 0);
    }
}
