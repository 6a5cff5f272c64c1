/*
 * Runs a four-in-a-row game on a six-row by seven-column board on a MIDP canvas. The player places
 * 'G' pieces on any free cell and a computer opponent answers with 'Y'. A background thread
 * started by start() shows two timed splash screens, then loops until running is cleared, serving
 * the start menu, cursor moves, placement, the opponent's move and the result screens. The key
 * callbacks on the event thread do not touch the board: they set the shared fields state,
 * pendingCommand and the held-key flags, which the game thread polls. paint() chooses its screen
 * from the same flags, and paintBoard sets frameReady to pace key auto-repeat.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import velterix.main;

/**
 * One object serves two threads: the event thread calls paint and the key handlers, while the
 * thread created in start() executes run(), and both read and write the same public fields.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Builds the 6x7 board with every cell positioned, seeds the two opening-piece generators with
     * fixed values (placeRandomPiece reseeds them from the clock before each use), and leaves
     * screen at 0, for which paint draws nothing until run() advances it.
     */
    public GameCanvas(main midlet)
    {
        blinkOn = true;
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        this.midlet = midlet;
        awaitingResult = false;
        running = true;
        exitRequested = false;
        inMenu = true;
        boardType = 0;
        flashing = false;
        showingHelp = false;
        randomX = new Random(7L);
        randomY = new Random(6L);
        // 'G' is what the player's place command puts down, 'Y' is the opponent's symbol, and ' '
        // marks an empty cell or, in turn, a full board.
        turn = 'G';
        menuIndex = 0;
        streak = 0;
        // Indexed [row][column] throughout: 6 rows by 7 columns, so a full board holds 42 pieces,
        // the bound filledCount is compared with.
        cells = new Cell[6][7];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                cells[i][j] = new Cell();
            }
        }
        // One rating per cell for the opponent's move search; each Counter is built with the
        // column first and the row second, the reverse of the array's index order.
        scores = new Counter[6][7];
        for (int k = 0; k < 6; k++)
            for (int l = 0; l < 7; l++)
                scores[k][l] = new Counter(l, k);
        //  1 - logo
        //  2 - splash image
        //  3 - menus and game
        screen = 0;
        // round stays -1 until the first game ends; paintLevelScreen loads image round + 1, and
        // streak is derived from round after each decided game.
        round = -1;
        filledCount = 0;
        cursorCol = 0;
        cursorRow = 0;
        // Cells are 15 pixels square and laid out from (11, 9): column j starts at x = 11 + 15j
        // and row i at y = 9 + 15i, so cells[2][3] sits at (56, 39) and the bottom-right cell at
        // (101, 84).
        y = 9;
        x = 11;
        for (int i1 = 0; i1 < 6; i1++)
        {
            for (int j1 = 0; j1 < 7; j1++)
            {
                // Stores the pixel origin and size in the cell; paintBoard later draws relative to
                // the cell's x and y.
                cells[i1][j1].setPosition(x, y, 15, 15);
                x += 15;
            }

            // After each row x returns to 11, so once the loop ends x is 11 and y is 99.
            y += 15;
            x = 11;
        }

    }

    /**
     * Starts the thread that executes run(); each call starts another such thread working on the
     * same fields, so it is meant to be called once.
     */
    public final void start()
    {
        new Thread(this).start();
    }

    /**
     * Chooses one screen from the flags in a fixed priority: the logo or splash by screen number,
     * then on screen 3 the exit screen, then either the no-result branch (help, in-game menu,
     * start menu or board) or the result branch (blinking level screen or final board, or the menu
     * when inMenu is set).
     */
    public final void paint(Graphics graphics)
    {
        switch (screen)
        {
        default:
            return;

        case 1: // logo
            graphics.drawImage(logoImage, 0, 0, 0);
            return;

        case 2: // splash image
            graphics.drawImage(splashImage, 0, 0, 0);
            return;

        case 3: // menus and game
            break;
        }
        // The two nested ifs share the trailing elses: the first else belongs to the
        // awaitingResult test and the last one to the exitRequested test, so once exitRequested is
        // set the exit screen replaces everything on screen 3.
        if (!exitRequested)
            if (!awaitingResult)
            {
                if (playing)
                {
                    if (inMenu)
                    {
                        if (showingHelp)
                        {
                            graphics.drawImage(helpImage, 0, 0, 0);
                            return;
                        }
                        paintGameMenu(graphics);
                        return;
                    }
                    paintGame(graphics);
                    return;
                }
                // With no game in progress only help or the start menu can show; with inMenu false
                // nothing is drawn at all.
                if (inMenu)
                {
                    if (showingHelp)
                    {
                        graphics.drawImage(helpImage, 0, 0, 0);
                        return;
                    }
                    paintStartMenu(graphics);
                    return;
                }
            }
            else
            {
                if (!inMenu)
                {
                    // While the result flashes, run() flips blinkOn every 450 ms; the hint image
                    // is laid over the level screen only in the off phase, so it blinks. This
                    // branch does not return, and with inMenu false the method simply reaches its
                    // end.
                    if(awaitingResult && flashing)
                    {
                        if(blinkOn)
                        {
                            paintLevelScreen(graphics);

                        } else
                        {
                            paintLevelScreen(graphics);
                            graphics.drawImage(hintImage, 18, 94, 0);
                        }
                    }
                    // Between the end of a game and flashing being set, run() sleeps one second,
                    // so during that second the final board stays on screen.
                    if(awaitingResult && !flashing)
                    {
                        paintGame(graphics);
                        return;
                    }
                }
                if(inMenu)
                {
                    if(showingHelp)
                    {
                        graphics.drawImage(helpImage, 0, 0, 0);
                        return;
                    }
                    paintGameMenu(graphics);
                    return;
                }
            } else
            {
                paintExitScreen(graphics);
            }
        return;
    }

    /**
     * Body of the game thread: shows the logo and then the splash image for three seconds each,
     * loads the menu images, then loops forever, dispatching on inMenu, playing, state and
     * pendingCommand as set by keyPressed. A failed image load is only printed and leaves that
     * image field as it was.
     */
    public final void run()
    {
        screen = 1;
        try
        {
            logoImage = Image.createImage("/pictures/logo.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        repaint();
        try
        {
            Thread.sleep(3000L);
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
        screen = 2;
        try
        {
            splashImage = Image.createImage("/image/Zas.png");
        }
        catch(Exception exception2)
        {
            exception2.printStackTrace();
        }
        repaint();
        try
        {
            Thread.sleep(3000L);
        }
        catch(Exception exception3)
        {
            exception3.printStackTrace();
        }
        // The splash images are dropped and the collector is asked to run before the menu images
        // load, so both sets need not be held at once.
        splashImage = null;
        logoImage = null;
        System.gc();
        screen = 3;
        try
        {
            menuImage = Image.createImage("/pictures/menu.png");
            keyboardImage = Image.createImage("/pictures/klava.png");
            helpImage = Image.createImage("/pictures/opis.png");
            arrowImage = Image.createImage("/pictures/ykaz.png");
        }
        catch(Exception exception4)
        {
            exception4.printStackTrace();
        }
        System.gc();
        repaint();
// Outer loop: entered at start-up and again whenever the game loop ends because playing was
// cleared; it quits the midlet once running is false.
mainLoop:
        do
        {
            if(!running)
            {
                midlet.quit();
                return;
            }
            // Forces the on phase, then, if a result is flashing, waits one blink period and
            // switches to the off phase before the inner loop runs.
            blinkOn = true;
            if(awaitingResult && flashing)
            {
                try
                {
                    Thread.sleep(450L);
                }
                catch(Exception exception5)
                {
                    exception5.printStackTrace();
                }
                blinkOn = !blinkOn;
                repaint();
            }
            // Inner loop: outside a menu it runs the game loop; inside a menu it serves start-menu
            // commands. It has no sleep, so it re-polls pendingCommand continuously.
            while(true)
            {
                if(!inMenu)
                {
// Runs while playing is true. state holds the command the event thread last posted; 100 matches no
// case, so an idle game thread keeps cycling here until a key writes a new state.
gameLoop:
                    while(playing)
                    {
                        //Вспышка блока
                        if(awaitingResult && flashing)
                        {
                            try
                            {
                                Thread.sleep(450L);
                            }
                            catch(Exception exception9)
                            {
                                exception9.printStackTrace();
                            }
                            blinkOn = !blinkOn;

                            repaint();
                        }
                        switch(state)
                        {
                        // State 0 opens the in-game menu. state is set to 100 first so returning
                        // from the menu does not enter it again. The inner loop serves
                        // pendingCommand until inMenu or playing is cleared, then goes back to the
                        // top of the game loop.
                        case 0:
                            state = 100;
                            // in-game menu
                            while(true)
                            {
                                if(!inMenu || !playing)
                                    continue gameLoop;
                                switch(pendingCommand)
                                {
                                // Command 1 moves the selection down through the four items,
                                // wrapping from 3 to 0; command 2 moves it up, wrapping from 0 to
                                // 3.
                                case 1:
                                    if(menuIndex == 3)
                                        menuIndex = 0;
                                    else
                                        menuIndex++;
                                    pendingCommand = 0;
                                    repaint();
                                    continue;

                                case 2:
                                    if(menuIndex == 0)
                                        menuIndex = 3;
                                    else
                                        menuIndex--;
                                    pendingCommand = 0;
                                    repaint();
                                    continue;

                                case 3:
                                    pendingCommand = 0;
                                    // Item 0 resumes play: clearing inMenu makes the next check
                                    // leave this menu loop, and state 0 then passes through case 0
                                    // once more only to be reset to 100.
                                    if(menuIndex == 0)
                                    {
                                        inMenu = false;
                                        state = 0;
                                        repaint();
                                        continue;
                                    }
                                    // Item 1 starts a fresh game: it reloads the board images,
                                    // clears the board, result flags and streak, sets round back
                                    // to -1 and lets the player move first; boardType and
                                    // linebonus keep their values.
                                    if(menuIndex == 1)
                                    {
                                        try
                                        {
                                            hintImage = Image.createImage("/pictures/nk.png");
                                            fieldImage = Image.createImage("/pictures/field.png");
                                            playerImage = Image.createImage("/pictures/sharg.png");
                                            enemyImage = Image.createImage("/pictures/shark.png");
                                            cursorImage = Image.createImage("/pictures/yk.png");
                                        }
                                        catch(Exception exception6)
                                        {
                                            exception6.printStackTrace();
                                        }
                                        System.gc();
                                        resetBoard();
                                        turn = 'G';
                                        cursorCol = 0;
                                        cursorRow = 0;
                                        streak = 0;
                                        inMenu = false;
                                        awaitingResult = false;
                                        round = -1;
                                        flashing = false;
                                        turnFlag = true;
                                        repaint();
                                        continue;
                                    }
                                    if(menuIndex == 2)
                                    {
                                        showingHelp = true;
                                        repaint();
                                        continue;
                                    }
                                    // Item 3 only sets exitRequested, which makes paint show the
                                    // exit screen; the loop itself keeps running.
                                    if(menuIndex == 3)
                                    {
                                        exitRequested = true;
                                        repaint();
                                    }
                                    continue;

                                // Command 4, posted by keyPressed when a session ends, only
                                // redraws the menu.
                                case 4:
                                    repaint();
                                    pendingCommand = 0;
                                    continue;
                                }
                            }

                        // Moves the cursor up one row, wrapping from row 0 to row 5, then waits
                        // 200 ms before auto-repeat starts. While the key stays held, each repeat
                        // waits for paintBoard to set frameReady and then 50 ms more, so repeats
                        // never outrun drawing.
                        case 1:
                            // The old position must be saved before the move so updateCursor can
                            // clear the old highlight.
                            prevCol = cursorCol;
                            prevRow = cursorRow;
                            if(cursorRow == 0)
                                cursorRow = 5;
                            else
                                cursorRow--;
                            updateCursor();
                            repaint();
                            try
                            {
                                Thread.sleep(200L);
                            }
                            catch(Exception exception7)
                            {
                                exception7.printStackTrace();
                            }
                            while(upHeld)
                            {
                                if(frameReady)
                                {
                                    frameReady = false;
                                    prevCol = cursorCol;
                                    try
                                    {
                                        Thread.sleep(50L);
                                    }
                                    catch(Exception exception10)
                                    {
                                        exception10.printStackTrace();
                                    }
                                    prevRow = cursorRow;
                                    if(cursorRow == 0)
                                        cursorRow = 5;
                                    else
                                        cursorRow--;
                                    updateCursor();
                                    repaint();
                                }
                            }
                            // Back to idle once the key is released; this also discards any state
                            // another key posted during the hold.
                            state = 100;
                            break;

                        // Same pattern downward: row 5 wraps to row 0.
                        case 2:
                            prevCol = cursorCol;
                            prevRow = cursorRow;
                            if(cursorRow == 5)
                                cursorRow = 0;
                            else
                                cursorRow++;
                            updateCursor();
                            repaint();
                            try
                            {
                                Thread.sleep(200L);
                            }
                            catch(Exception exception11)
                            {
                                exception11.printStackTrace();
                            }
                            while(downHeld)
                            {
                                if(frameReady)
                                {
                                    frameReady = false;
                                    prevCol = cursorCol;
                                    try
                                    {
                                        Thread.sleep(50L);
                                    }
                                    catch(Exception exception13)
                                    {
                                        exception13.printStackTrace();
                                    }
                                    prevRow = cursorRow;
                                    if(cursorRow == 5)
                                        cursorRow = 0;
                                    else
                                        cursorRow++;
                                    updateCursor();
                                    repaint();
                                }
                            }
                            state = 100;
                            break;

                        // Leftward: column 0 wraps to column 6.
                        case 3:
                            prevCol = cursorCol;
                            prevRow = cursorRow;
                            if(cursorCol == 0)
                                cursorCol = 6;
                            else
                                cursorCol--;
                            updateCursor();
                            repaint();
                            try
                            {
                                Thread.sleep(200L);
                            }
                            catch(Exception exception14)
                            {
                                exception14.printStackTrace();
                            }
                            while(leftHeld)
                            {
                                if(frameReady)
                                {
                                    frameReady = false;
                                    prevCol = cursorCol;
                                    try
                                    {
                                        Thread.sleep(50L);
                                    }
                                    catch(Exception exception16)
                                    {
                                        exception16.printStackTrace();
                                    }
                                    prevRow = cursorRow;
                                    if(cursorCol == 0)
                                        cursorCol = 6;
                                    else
                                        cursorCol--;
                                    updateCursor();
                                    repaint();
                                }
                            }
                            state = 100;
                            break;

                        // Rightward: column 6 wraps to column 0.
                        case 4:
                            prevCol = cursorCol;
                            prevRow = cursorRow;
                            if(cursorCol == 6)
                                cursorCol = 0;
                            else
                                cursorCol++;
                            updateCursor();
                            repaint();
                            try
                            {
                                Thread.sleep(200L);
                            }
                            catch(Exception exception17)
                            {
                                exception17.printStackTrace();
                            }
                            while(rightHeld)
                            {
                                if(frameReady)
                                {
                                    frameReady = false;
                                    try
                                    {
                                        Thread.sleep(50L);
                                    }
                                    catch(Exception exception19)
                                    {
                                        exception19.printStackTrace();
                                    }
                                    prevCol = cursorCol;
                                    prevRow = cursorRow;
                                    if(cursorCol == 6)
                                        cursorCol = 0;
                                    else
                                        cursorCol++;
                                    updateCursor();
                                    repaint();
                                }
                            }
                            state = 100;
                            break;

                        // Places the player's piece and, if the game goes on, the opponent's
                        // reply. state is reset first, so a key posted during the sleeps below is
                        // not overwritten and is served on the next pass.
                        case 5:
                            state = 100;
                            // A press on an occupied cell, or when it is not the player's turn,
                            // places nothing; turn then is not 'Y', so the opponent's part below
                            // is skipped too.
                            if(turn == 'G' && !cells[cursorRow][cursorCol].visible)
                            {
                                cells[cursorRow][cursorCol].visible = true;
                                cells[cursorRow][cursorCol].symbol = 'G';
                                filledCount++;
                                turn = 'Y';
                                // At 42 pieces the board is full and turn becomes ' ', so neither
                                // side moves again until a reset.
                                if(filledCount >= 42)
                                    turn = ' ';
                                repaint();
                                try
                                {
                                    Thread.sleep(100L);
                                }
                                catch(Exception exception20)
                                {
                                    exception20.printStackTrace();
                                }

                                // countRun returns 4 when the new piece lies in a line of four or
                                // more on any axis.
                                int run = countRun('G', cursorCol, cursorRow);
                                if(run >= 4)
                                {
                                    // Player win: round rises by one and streak becomes round + 1,
                                    // e.g. from round -1 to 0 and streak 1 on a first win. The
                                    // streak test runs before the update, so it sees the value
                                    // left by the previous result.
                                    awaitingResult = true;
                                    if(streak >= 5)
                                        playing = false;
                                    round++;
                                    streak = round+1;
                                    repaint();
                                    try
                                    {
                                        Thread.sleep(1000L);
                                    }
                                    catch(Exception exception28)
                                    {
                                        exception28.printStackTrace();
                                    }
                                    // flashing is set only after a one-second pause, so the final
                                    // board shows first and the level screen takes over
                                    // afterwards.
                                    flashing = true;
                                    repaint();
                                    // Toggled after every finished game; state 6 gives the
                                    // opponent a random opening piece whenever it is false, so the
                                    // side that starts alternates from game to game.
                                    turnFlag = !turnFlag;
                                    // Leaves the switch with turn at 'Y' but the opponent does not
                                    // move, since the move search comes after this break.
                                    break;
                                }
                                else
                                if(filledCount >= 42)
                                {
                                    // Draw: round is raised to at least 0, so the level image is
                                    // 1.png or later, and streak stays as it was.
                                    if(round <= -1)
                                        round = 0;
                                    awaitingResult = true;
                                    turnFlag = !turnFlag;
                                    repaint();
                                    try
                                    {
                                        Thread.sleep(1000L);
                                    }
                                    catch(Exception exception29)
                                    {
                                        exception29.printStackTrace();
                                    }
                                    flashing = true;
                                    repaint();
                                    break;
                                }
                            }
                            // The opponent moves only when the player's placement above handed the
                            // turn to 'Y'.
                            if(turn != 'Y')
                                break;
                            int bestValue = 0;
                            int bestCol = 0;
                            int bestRow = 0;
                            // Occupied cells keep a rating of -1, below any empty cell's rating,
                            // so the maximum comes from an empty cell whenever one exists.
                            for(int i4 = 0; i4 < 6; i4++)
                            {
                                for(int j5 = 0; j5 < 7; j5++)
                                    scores[i4][j5].value = -1;

                            }

                            // Each empty cell is rated as attack plus defence: scoreMove('Y') * 10
                            // + scoreMove('G') * linebonus. Example: with linebonus 7, a cell
                            // rated 120 for 'Y' and 84 for 'G' scores 1200 + 588 = 1788. Its
                            // symbol is set back to ' ' afterwards, leaving the board as it was.
                            for(int row = 0; row < 6; row++)
                            {
                                for(int col = 0; col < 7; col++)
                                    if(!cells[row][col].visible)
                                    {
                                        cells[row][col].symbol = 'Y';
                                        int scoreY = scoreMove('Y', col, row) * 10; // "убить - 10
                                        cells[row][col].symbol = 'G';
                                        int total = scoreY + scoreMove('G', col, row) * linebonus; // "спасись - line*9 или 8 или 7
                                        cells[row][col].symbol = ' ';
                                        scores[row][col].value = total;
                                    }

                            }

                            // -10 is below the -1 of occupied cells, so the first cell examined
                            // always raises it.
                            int maxValue = -10;
                            for(int row = 0; row < 6; row++)
                            {
                                for(int col = 0; col < 7; col++)
                                    if(scores[row][col].value > maxValue)
                                        maxValue = scores[row][col].value;

                            }

                            // Candidates are empty cells rated within 6 of the best. Example:
                            // ratings 1788, 1784 and 1700 give a threshold of 1782, so only the
                            // first two qualify. The loops visit 42 cells, so the 50-slot arrays
                            // cannot be overrun.
                            int count = 0;
                            for(int row = 0; row < 6; row++)
                            {
                                for(int col = 0; col < 7; col++)
                                    if(!cells[row][col].visible && maxValue <= scores[row][col].value + 6)
                                    {
                                        candidateScores[count] = scores[row][col].value;
                                        candidateCols[count] = col;
                                        candidateRows[count] = row;
                                        count++;
                                    }

                            }

                            // The constructor's seed is replaced by the clock at once. Java's %
                            // keeps the dividend's sign and its magnitude stays below count, so
                            // abs yields an index from 0 to count - 1; count must be non-zero
                            // here, since % by zero throws ArithmeticException.
                            random = new Random(count);
                            random.setSeed(System.currentTimeMillis());
                            int pickIndex = Math.abs(random.nextInt() % count);
                            if(pickIndex > -1 && pickIndex < count)
                                bestValue = candidateScores[pickIndex];
                            // The random pick only fixes a value; the cell played is the last
                            // empty cell in row-major order with that value, so equal ratings
                            // resolve to the bottom-most, then right-most such cell.
                            for(int row = 0; row < 6; row++)
                            {
                                for(int col = 0; col < 7; col++)
                                    if(!cells[row][col].visible && scores[row][col].value == bestValue)
                                    {
                                        bestCol = col;
                                        bestRow = row;
                                    }

                            }

                            // A best value of 0 places nothing and ends this case, after the
                            // streak test.
                            if(bestValue == 0)
                            {
                                if(streak >= 5)
                                    playing = false;
                                break;
                            }
                            cells[bestRow][bestCol].visible = true;
                            cells[bestRow][bestCol].symbol = 'Y';
                            filledCount++;
                            turn = 'G';
                            if(filledCount >= 42)
                                turn = ' ';
                            repaint();
                            // Opponent win: round drops by one but not below 0 (a loss in the
                            // first game takes it from -1 to 0), and streak becomes round + 1.
                            // Example: from round 2 a loss gives round 1 and streak 2.
                            int run = countRun('Y', bestCol, bestRow);
                            if(run >= 4)
                            {
                                if(streak >= 5)
                                    playing = false;
                                if(round > 0)
                                    round--;
                                if(round == -1)
                                    round++;
                                awaitingResult = true;
                                turnFlag = !turnFlag;
                                streak = round+1;
                                repaint();
                                try
                                {
                                    Thread.sleep(1000L);
                                }
                                catch(Exception exception34)
                                {
                                    exception34.printStackTrace();
                                }
                                flashing = true;
                                repaint();
                                break;
                            }
                            else
                            if(filledCount >= 42)
                            {
                                // Draw after the opponent's move: handled exactly like a draw
                                // after the player's move.
                                if(round <= -1)
                                    round = 0;
                                awaitingResult = true;
                                turnFlag = !turnFlag;
                                repaint();
                                try
                                {
                                    Thread.sleep(1000L);
                                }
                                catch(Exception exception35)
                                {
                                    exception35.printStackTrace();
                                }
                                flashing = true;
                                repaint();
                                break;
                            }
                            // The streak test also runs after an ordinary opponent move, so a
                            // session that has reached 5 stops the game loop here.
                            if(streak >= 5)
                                playing = false;
                            break;

                        // State 6 starts the next game after a result: the board is cleared and,
                        // when turnFlag is false, the opponent's random opening piece is placed
                        // before the player moves.
                        case 6:
                            resetBoard();
                            if(!turnFlag)
                                placeRandomPiece();
                            turn = 'G';
                            // The cursor goes back to (0, 0), matching the highlight resetBoard
                            // puts on cells[0][0].
                            cursorCol = 0;
                            cursorRow = 0;
                            awaitingResult = false;
                            flashing = false;
                            repaint();
                            blinkOn = true;
                            state = 100;
                            break;
                        }

                    }
                    // Reached when playing turns false; control returns to the outer loop, which
                    // checks running again.
                    continue mainLoop;
                }
                // start menu
                switch(pendingCommand)
                {
                // The start menu has three items, 0 to 2: commands 1 and 2 step through them with
                // wraparound, command 3 activates the selected one.
                case 1:
                    if(menuIndex == 2)
                        menuIndex = 0;
                    else
                        menuIndex++;
                    pendingCommand = 0;
                    repaint();
                    continue;

                case 2:
                    if(menuIndex == 0)
                        menuIndex = 2;
                    else
                        menuIndex--;
                    pendingCommand = 0;
                    repaint();
                    continue;

                case 3:
                    pendingCommand = 0;
                    // Item 0 loads the board images and starts the first game with round -1 and
                    // the player moving first; playing must be set so the game loop runs once
                    // inMenu is cleared.
                    if(menuIndex == 0)
                    {
                        try
                        {
                            hintImage = Image.createImage("/pictures/nk.png");
                            fieldImage = Image.createImage("/pictures/field.png");
                            playerImage = Image.createImage("/pictures/sharg.png");
                            enemyImage = Image.createImage("/pictures/shark.png");
                            cursorImage = Image.createImage("/pictures/yk.png");
                        }
                        catch(Exception exception8)
                        {
                            exception8.printStackTrace();
                        }
                        System.gc();
                        resetBoard();
                        turn = 'G';
                        cursorCol = 0;
                        cursorRow = 0;
                        playing = true;
                        flashing = false;
                        inMenu = false;
                        turnFlag = true;
                        round = -1;
                        repaint();
                        continue;
                    }
                    if(menuIndex == 1)
                    {
                        showingHelp = true;
                        repaint();
                        continue;
                    }
                    // Item 2 sets exitRequested so paint shows the exit screen.
                    if(menuIndex == 2)
                    {
                        exitRequested = true;
                        repaint();
                    }
                    continue;

                // Command 4 comes from keyPressed when a session ends and only redraws the menu.
                case 4:
                    pendingCommand = 0;
                    repaint();
                    continue;
                }
            }
        } while(true);
    }

    /**
     * Runs on the event thread and turns keys into posted work: state for the game loop,
     * pendingCommand for the menus and the held flags for auto-repeat. Each key passes through two
     * switches, first by key code and then by getGameAction, so a key the device maps to both a
     * digit and an action is handled by both. Nothing happens before screen 3 or while help is
     * showing.
     */
    public final void keyPressed(int keycode)
    {
        switch(keycode)
        {
        default:
            break;

        case KEY_NUM1:
            if(screen != 3 || showingHelp)
                break;
            // Once streak reaches 5, most keys end the session: back to the start menu with item 0
            // selected, streak cleared and command 4 posted so the menu repaints. State 12 matches
            // no case in the game loop. The same block repeats in the other cases.
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            // Keys 1, 3, 7, 9, 0, # and ':' act only on a shown result outside a menu, where they
            // reset the blink phase and start the next game through state 6.
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;

        case KEY_NUM2:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            // Key 2 moves a menu selection up, moves the cursor up during play with auto-repeat
            // until release, or starts the next game while a result shows.
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 2;
                    break;
                }
                state = 1;
                upHeld = true;
                break;
            }
            if(inMenu)
            {
                pendingCommand = 2;
                break;
            }
            state = 6;
            blinkOn = true;
            break;

        case KEY_NUM3:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;

        case KEY_NUM4:
            if(screen != 3 || showingHelp)
                break;

            // Keys 4 and 6 do nothing in a menu, and this test comes before the streak check, so
            // in a menu they skip the session-end handling too.
            if(inMenu)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            // During play key 4 moves the cursor left with auto-repeat; after a result it starts
            // the next game.
            if(!awaitingResult)
            {
                leftHeld = true;
                state = 3;
                break;
            }
            if(!inMenu)
            {
                state = 6;
                blinkOn = true;
            }
            break;

        // Key 5 selects the current menu item, places a piece through state 5, or starts the next
        // game after a result.
        case KEY_NUM5:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 3;
                    break;
                }
                state = 5;
                break;
            }
            if(inMenu)
            {
                pendingCommand = 3;
                break;
            }
            state = 6;
            blinkOn = true;
            break;

        case KEY_NUM6:
            if(screen != 3 || showingHelp)
                break;
            if(inMenu)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(!awaitingResult)
            {
                state = 4;
                rightHeld = true;
                break;
            }
            if(!inMenu)
            {
                state = 6;
                blinkOn = true;
            }
            break;

        case KEY_NUM7:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;

        case KEY_NUM8:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            // Key 8 mirrors key 2: next menu item, cursor down with auto-repeat, or the next game
            // after a result.
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 1;
                    break;
                }
                state = 2;
                downHeld = true;
                break;
            }
            if(inMenu)
            {
                pendingCommand = 1;
                break;
            }
            state = 6;
            blinkOn = true;
            break;

        case KEY_NUM9:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;

        case 58: // ':'
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                state = 6;
                blinkOn = true;
            }
            break;

        case KEY_NUM0:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;

        case KEY_POUND:
            if(screen != 3 || showingHelp)
                break;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                break;
            }
            if(awaitingResult && !inMenu)
            {
                blinkOn = true;
                state = 6;
            }
            break;
        }

        // The game-action switch runs even when the key-code switch above already acted on the
        // same key.
        int gameAction = getGameAction(keycode);
        switch(gameAction)
        {
        // DOWN and UP skip the streak check, and while a result shows outside a menu they do
        // nothing.
        case DOWN:
            if(screen != 3)
                return;
            if(showingHelp)
                return;
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 1;
                    return;
                } else
                {
                    downHeld = true;
                    state = 2;
                    return;
                }
            }
            if(inMenu)
            {
                pendingCommand = 1;
                return;
            }
            return;

        case UP:
            if(screen != 3)
                return;
            if(showingHelp)
                return;
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 2;
                    return;
                } else
                {
                    upHeld = true;
                    state = 1;
                    return;
                }
            }
            if(inMenu)
            {
                pendingCommand = 2;
                return;
            }
            return;

        // LEFT and RIGHT only move the cursor during play with no pending result.
        case LEFT:
            if(screen != 3)
                return;
            if(inMenu)
                return;
            if(showingHelp)
                return;
            if(!awaitingResult)
            {
                leftHeld = true;
                state = 3;
                return;
            }
            break;

        case RIGHT:
            if(screen != 3)
                return;
            if(showingHelp)
                return;
            if(inMenu)
                return;
            if(!awaitingResult)
            {
                rightHeld = true;
                state = 4;
                return;
            }
            break;

        // FIRE behaves like key 5, including the session-end check.
        case FIRE:
            if(screen != 3)
                return;
            if(showingHelp)
                return;
            if(streak >= 5)
            {
                awaitingResult = false;
                inMenu = true;
                playing = false;
                pendingCommand = 4;
                state = 12;
                menuIndex = 0;
                streak = 0;
                return;
            }
            if(!awaitingResult)
            {
                if(inMenu)
                {
                    pendingCommand = 3;
                    return;
                } else
                {
                    state = 5;
                    return;
                }
            }
            if(inMenu)
            {
                pendingCommand = 3;
                return;
            }
            blinkOn = true;
            state = 6;
            return;
        }

    }

    /**
     * Clears the held flag that keeps an auto-repeat loop in run() going. The game action is
     * checked first; a key with none of the four directions falls through to the key-code switch,
     * where only 8, 4, 6 and 2 clear a flag.
     */
    public final void keyReleased(int keycode)
    {
        switch(getGameAction(keycode))
        {
        default:
            switch(keycode)
            {
            default:
                return;

            case KEY_NUM8:
                downHeld = false;
                return;

            case KEY_NUM4:
                leftHeld = false;
                return;

            case KEY_NUM6:
                rightHeld = false;
                return;

            // Key 2 leaves the inner switch by break so it reaches the upHeld reset below; every
            // unlisted code returns.
            case KEY_NUM2:
                break;
            }
            upHeld = false;
            return;

        case DOWN:
            downHeld = false;
            return;

        case RIGHT:
            rightHeld = false;
            return;

        case UP:
            upHeld = false;
            return;

        case LEFT:
            leftHeld = false;
            return;
        }
    }

    /**
     * Moves the highlight: the cell at the new cursor position gets type 1, which paintBoard draws
     * the cursor on, and the previous cell goes back to 0. Callers must set prevRow and prevCol to
     * the old position first. Without the move test, an unchanged position would set the same cell
     * to 1 and then 0 and lose the highlight.
     */
    public final void updateCursor()
    {
        if(prevRow != cursorRow || prevCol != cursorCol)
        {
            cells[cursorRow][cursorCol].type = 1;
            cells[prevRow][prevCol].type = 0;
        }
    }

    /**
     * Board view used by paint both during play and for the final board of a finished game.
     */
    public final void paintGame(Graphics g)
    {
        paintBoard(g);
    }

    /**
     * Draws the field image, then each cell: a piece image offset by (3, 1) from the cell's
     * origin, and the cursor image at (1, -1) when the cell has type 1. On the cursor cell the
     * cursor is drawn first so the piece stays on top of it.
     */
    public final void paintBoard(Graphics g)
    {
        g.drawImage(fieldImage, 0, 0, 0);
        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 7; j++)
            {
                if(cells[i][j].visible && cells[i][j].type != 1)
                {
                    if(cells[i][j].symbol == 'Y')
                        g.drawImage(enemyImage, cells[i][j].x + 3, cells[i][j].y + 1, 0);
                    else
                    if(cells[i][j].symbol == 'G')
                        g.drawImage(playerImage, cells[i][j].x + 3, cells[i][j].y + 1, 0);
                }
                if(cells[i][j].visible && cells[i][j].type == 1)
                    if(cells[i][j].symbol == 'Y')
                    {
                        g.drawImage(cursorImage, cells[i][j].x + 1, cells[i][j].y - 1, 0);
                        g.drawImage(enemyImage, cells[i][j].x + 3, cells[i][j].y + 1, 0);
                    }
                    else if(cells[i][j].symbol == 'G')
                    {
                        g.drawImage(cursorImage, cells[i][j].x + 1, cells[i][j].y - 1, 0);
                        g.drawImage(playerImage, cells[i][j].x + 3, cells[i][j].y + 1, 0);
                    }
                if(!cells[i][j].visible && cells[i][j].type == 1)
                    g.drawImage(cursorImage, cells[i][j].x + 1, cells[i][j].y - 1, 0);
            }

        }
        // Tells the game thread a frame is on screen; the auto-repeat loops wait for this before
        // each further step.
        frameReady = true;
    }

    /**
     * Returns 4 when the cell at column i, row j lies in a line of at least four c symbols,
     * checking the main diagonal, the column, the anti-diagonal and the row in that order. On each
     * axis it counts matches from the cell in one direction, then continues the same counter the
     * other way, stopping at 4.
     */
    public final int countRun(char c, int i, int j)
    {
        int k = i;
        int l = j;

        int z = 0;
        // Bounds are tested before cells is read, so a scan stops at the board edge without
        // indexing outside the array; z < 4 caps the count.
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
        {
            k--;
            l--;
        }

        if(z >= 4)
            return z;
        // The first scan counted the origin and the second scan counts it again, so one is taken
        // off first. Example: origin plus one match up-left gives 2, which becomes 1; origin plus
        // two more down-right then brings it to 4.
        z--;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
        {
            k++;
            l++;
        }

        if(z >= 4)
            return z;
        // Each axis restarts from zero.
        z = 0;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
            l--;

        if(z >= 4)
            return z;
        z--;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
            l++;

        if(z >= 4)
            return z;
        z = 0;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
        {
            k++;
            l--;
        }

        if(z >= 4)
            return z;
        z--;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
        {
            k--;
            l++;
        }

        if(z >= 4)
            return z;
        z = 0;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
            k--;

        if(z >= 4)
            return z;
        z--;
        k = i;
        l = j;
        for(; z < 4 && k > -1 && l > -1 && k < 7 && l < 6 && cells[l][k].symbol == c; z++)
            k++;

        // Without a line of four the result is below 4, and it can be -1 when the origin is not c;
        // the callers only test for 4 or more.
        return z;
    }

    // Rates an empty cell for the given symbol by the runs it would extend
    // in each direction and by its position on the board.
    public final int scoreMove(char c, int i, int j)
    {
        // i is the column and j the row; the eight direction scans start one step from the cell.
        // threeMore is a per-direction marker cleared after use, and scorable goes false once a
        // completed line is found, after which the remaining scans are skipped.
        boolean threeMore = false;
        int score = 0;
        // Carries the first direction's count into the second direction's scoring on the same
        // axis; it stays 1 when that count is 0.
        int lineSize1 = 1;
        boolean scorable = true;

        // up-left diagonal
        int col = i - 1;
        // Each direction yields a count: the adjacent c cells plus one for the cell that stopped
        // the scan, empty or not. A run that ends at the board edge gets its extra one from the
        // edge test after the loop, and only a scan that leaves the board at once stays 0.
        // Example: one c neighbour then an empty cell gives 2.
        int row = j - 1;
        int upLeft = 0;
        while(col > -1 && row > -1 && col < 7 && row < 6)
        {
            if(cells[row][col].symbol == c)
            {
                upLeft++;
                col--;
                row--;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(upLeft == 0)
                    upLeft = 1;
                else
                    upLeft++;
            } else
            if(upLeft == 0)
                upLeft = 1;
            else
                upLeft++;
            break;
        }
        if(upLeft > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            upLeft++;
        // Count 1 (no neighbour) adds 4, count 2 (one neighbour) adds 16.
        if(upLeft == 1)
        {
            lineSize1 = 1;
            score += 4;
        }
        if(upLeft == 2)
        {
            lineSize1 = 2;
            score += 16;
        }
        // Count 3 (two neighbours) adds 80 when the cell three steps out is on the board and not
        // 'G', or when it is 'G' but the neighbour on the opposite side is on the board and not
        // 'G'; otherwise it adds 32. Example: c 'G' with 'G' one and two steps out and an empty
        // cell three steps out adds 80.
        if(upLeft == 3)
        {
            lineSize1 = 3;
            if(i - 3 > -1 && j - 3 > -1)
                if(cells[j - 3][i - 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i + 1 < 7 && j + 1 < 6 && cells[j + 1][i + 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
        }
        // Count 4 means three c cells already line up, so playing here completes four: the score
        // becomes 10,000,000, replacing what was summed before, and scorable stops the remaining
        // scans.
        if(upLeft == 4)
        {
            score = 10000000;
            scorable = false;
        }

        // down-right diagonal
        int downRight = 0;
        col = i + 1;
        row = j + 1;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                downRight++;
                col++;
                row++;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(downRight == 0)
                    downRight = 1;
                else
                    downRight++;
            } else
            if(downRight == 0)
                downRight = 1;
            else
                downRight++;
            break;
        }
        if(downRight > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            downRight++;
        if(downRight == 1 && scorable)
        {
            score += 4;
            switch(lineSize1)
            {
            case 4:
                score = 10000000;
                scorable = false;
                break;
            }
        }
        // Count 2 adds 16 and combines with the first direction: 2 and 2 (one neighbour each side)
        // add 32 more; a first count of 3 means two neighbours there plus one here, so this cell
        // would complete four, worth 10,000,000 for 'Y' and +10,000 when rating 'G'.
        if(downRight == 2 && scorable)
        {
            score += 16;
            switch(lineSize1)
            {
            default:
                break;

            case 2:
                score += 32;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        // Count 3 scores the three-step test mirrored to this direction; then any first-direction
        // count of 2 or 3 means at least four in line through this cell, worth 10,000,000 for 'Y'
        // and +10,000 for 'G'.
        if(downRight == 3 && scorable)
        {
            if(i + 3 < 7 && j + 3 < 6)
                if(cells[j + 3][i + 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i - 1 > -1 && j - 1 > -1 && cells[j - 1][i - 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
            switch(lineSize1)
            {
            default:
                break;

            case 2:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        // Count 4 alone completes four; for 'G' it adds 10,000 and scanning continues.
        if(downRight == 4 && scorable)
            if(c == 'Y')
            {
                score = 10000000;
                scorable = false;
            } else
            {
                score += 10000;
            }

        // up
        int lineSize2 = 1;
        // The column, the anti-diagonal and the row repeat the same two-direction scoring, each
        // with its own lineSize variable; their scan loops also test scorable and leave the count
        // at 0 once it is false.
        int up = 0;
        col = i;
        row = j - 1;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                up++;
                row--;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(up == 0)
                    up = 1;
                else
                    up++;
            } else
            if(up == 0)
                up = 1;
            else
                up++;
            break;
        }
        if(up > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            up++;
        if(up == 1 && scorable)
        {
            lineSize2 = 1;
            score += 4;
        }
        if(up == 2 && scorable)
        {
            lineSize2 = 2;
            score += 16;
        }
        if(up == 3 && scorable)
        {
            lineSize2 = 3;
            // For the column, the three-step test looks at the cell three rows up and, failing
            // that, at the cell just below.
            if(j - 3 > -1)
                if(cells[j - 3][i].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(j + 1 < 6 && cells[j + 1][i].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
        }
        if(up == 4 && scorable)
        {
            score = 10000000;
            scorable = false;
        }

        // down
        int down = 0;
        col = i;
        row = j + 1;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                down++;
                row++;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(down == 0)
                    down = 1;
                else
                    down++;
            } else
            if(down == 0)
                down = 1;
            else
                down++;
            break;
        }
        if(down > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            down++;
        if(down == 1 && scorable)
        {
            score += 4;
            switch(lineSize2)
            {
            case 4:
                score = 10000000;
                scorable = false;
                break;
            }
        }
        if(down == 2 && scorable)
        {
            score += 16;
            switch(lineSize2)
            {
            default:
                break;

            case 2:
                score += 32;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(down == 3 && scorable)
        {
            if(j + 3 < 6)
                if(cells[j + 3][i].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(j - 1 > -1 && cells[j - 1][i].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
            switch(lineSize2)
            {
            default:
                break;

            case 2:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(down == 4 && scorable)
            if(c == 'Y')
            {
                score = 10000000;
                scorable = false;
            } else
            {
                score += 10000;
            }

        // up-right diagonal
        int lineSize3 = 1;
        int upRight = 0;
        col = i + 1;
        row = j - 1;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                upRight++;
                col++;
                row--;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(upRight == 0)
                    upRight = 1;
                else
                    upRight++;
            } else
            if(upRight == 0)
                upRight = 1;
            else
                upRight++;
            break;
        }
        if(upRight > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            upRight++;
        if(upRight == 1 && scorable)
        {
            lineSize3 = 1;
            score += 4;
        }
        if(upRight == 2 && scorable)
        {
            lineSize3 = 2;
            score += 16;
        }
        if(upRight == 3 && scorable)
        {
            lineSize3 = 3;
            // For the anti-diagonal, three steps up-right and the opposite neighbour down-left.
            if(i + 3 < 7 && j - 3 > -1)
                if(cells[j - 3][i + 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i - 1 > -1 && j + 1 < 6 && cells[j + 1][i - 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
        }
        if(upRight == 4 && scorable)
        {
            score = 10000000;
            scorable = false;
        }

        // down-left diagonal
        int downLeft = 0;
        col = i - 1;
        row = j + 1;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                downLeft++;
                col--;
                row++;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(downLeft == 0)
                    downLeft = 1;
                else
                    downLeft++;
            } else
            if(downLeft == 0)
                downLeft = 1;
            else
                downLeft++;
            break;
        }
        if(downLeft > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            downLeft++;
        if(downLeft == 1 && scorable)
        {
            score += 4;
            switch(lineSize3)
            {
            case 4:
                score = 10000000;
                scorable = false;
                break;
            }
        }
        if(downLeft == 2 && scorable)
        {
            score += 16;
            switch(lineSize3)
            {
            default:
                break;

            case 2:
                score += 32;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(downLeft == 3 && scorable)
        {
            if(i - 3 > -1 && j + 3 < 6)
                if(cells[j + 3][i - 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i + 1 < 7 && j - 1 > -1 && cells[j - 1][i + 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
            switch(lineSize3)
            {
            default:
                break;

            case 2:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(downLeft == 4 && scorable)
            if(c == 'Y')
            {
                score = 10000000;
                scorable = false;
            } else
            {
                score += 10000;
            }

        // left
        int lineSize4 = 1;
        int left = 0;
        col = i - 1;
        row = j;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                left++;
                col--;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(left == 0)
                    left = 1;
                else
                    left++;
            } else
            if(left == 0)
                left = 1;
            else
                left++;
            break;
        }
        if(left > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            left++;
        if(left == 1 && scorable)
        {
            lineSize4 = 1;
            score += 4;
        }
        if(left == 2 && scorable)
        {
            lineSize4 = 2;
            score += 16;
        }
        if(left == 3 && scorable)
        {
            lineSize4 = 3;
            // For the row, three columns left and, failing that, the cell just to the right.
            if(i - 3 > -1)
                if(cells[j][i - 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i + 1 < 7 && cells[j][i + 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            else
                threeMore = false;
        }
        if(left == 4 && scorable)
        {
            score = 10000000;
            scorable = false;
        }

        // right
        int right = 0;
        col = i + 1;
        row = j;
        while(col > -1 && row > -1 && col < 7 && row < 6 && scorable)
        {
            if(cells[row][col].symbol == c)
            {
                right++;
                col++;
                continue;
            }
            if(cells[row][col].symbol == ' ')
            {
                if(right == 0)
                    right = 1;
                else
                    right++;
            } else
            if(right == 0)
                right = 1;
            else
                right++;
            break;
        }
        if(right > 0 && (col <= -1 || row <= -1 || col >= 7 || row >= 6))
            right++;
        if(right == 1 && scorable)
        {
            score += 4;
            switch(lineSize4)
            {
            case 4:
                score = 10000000;
                scorable = false;
                break;
            }
        }
        if(right == 2 && scorable)
        {
            score += 16;
            switch(lineSize4)
            {
            default:
                break;

            case 2:
                score += 32;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 4:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(right == 3 && scorable)
        {
            if(i + 3 < 7)
                if(cells[j][i + 3].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                } else
                if(i - 1 > -1 && cells[j][i - 1].symbol != 'G')
                {
                    threeMore = true;
                    score += 80;
                }
            if(!threeMore)
                score += 32;
            switch(lineSize4)
            {
            default:
                break;

            case 2:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;

            case 3:
                if(c == 'Y')
                {
                    score = 10000000;
                    scorable = false;
                    break;
                }
                score += 10000;
                break;
            }
        }
        if(right == 4 && scorable)
            if(c == 'Y')
            {
                score = 10000000;
            } else
            {
                score += 10000;
            }

        // position bonus; the first call also fixes linebonus
        if(i > 1 && i < 5 && j > 1 && j < 4)
        {
            // Region 1 is columns 2 to 4 of rows 2 and 3 (+8); the next two tests cover the ring
            // around it (+6) and the outer border (+4). No cell lies in two regions, so each
            // rating gets exactly one of these bonuses.
            if(boardType == 0)
            {
                boardType = 1;
                linebonus = 8;
            }
            score += 8;
        }
        if((i == 1 || i == 5) && j > 0 && j < 5 || (j == 1 || j == 4) && i > 0 && i < 6)
        {
            if(boardType == 0)
            {
                boardType = 2;
                linebonus = 9;
            }
            score += 6;
        }
        if((i == 0 || i == 6) && j > -1 && j < 6 || (j == 0 || j == 5) && i > -1 && i < 7)
        {
            // The first call comes from the opponent's first search, which starts at row 0; every
            // row-0 cell is in the border region, so linebonus becomes 7 whenever that row has an
            // empty cell at that moment. boardType is not reset anywhere in this class.
            if(boardType == 0)
            {
                boardType = 3;
                linebonus = 7;
            }
            score += 4;
        }
        return score;
    }

    /**
     * Draws the menu background and the arrow beside item menuIndex at y 48, 65 or 82, 17 pixels
     * apart; an index outside 0 to 2 draws nothing.
     */
    public final void paintStartMenu(Graphics g)
    {
        if(menuIndex == 0)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(arrowImage, 14, 48, 0);
        }
        if(menuIndex == 1)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(arrowImage, 14, 65, 0);
        }
        if(menuIndex == 2)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(arrowImage, 14, 82, 0);
        }
    }

    /**
     * Like the start menu plus the keyboard image at (27, 28), with four arrow rows at y 31, 47,
     * 64 and 81 for items 0 to 3.
     */
    public final void paintGameMenu(Graphics g)
    {
        if(menuIndex == 0)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(keyboardImage, 27, 28, 0);
            g.drawImage(arrowImage, 14, 31, 0);
        }
        if(menuIndex == 1)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(keyboardImage, 27, 28, 0);
            g.drawImage(arrowImage, 14, 47, 0);
        }
        if(menuIndex == 2)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(keyboardImage, 27, 28, 0);
            g.drawImage(arrowImage, 14, 64, 0);
        }
        if(menuIndex == 3)
        {
            g.drawImage(menuImage, 0, 0, 0);
            g.drawImage(keyboardImage, 27, 28, 0);
            g.drawImage(arrowImage, 14, 81, 0);
        }
    }

    /**
     * Prepares the board for a new game: calls hide on every cell, moves the highlight to
     * cells[0][0], blanks every symbol and zeroes filledCount. Its callers in this class then set
     * cursorCol and cursorRow to 0 to match the highlight.
     */
    public final void resetBoard()
    {
        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 7; j++)
                cells[i][j].hide();

        }

        cells[0][0].type = 1;
        // the first row starts after the cursor cell, the others at column 0
        int j = 1;
        for(int i = 0; i < 6; i++)
        {
            for(; j < 7; j++)
                cells[i][j].type = 0;
            j = 0;
        }

        for(int i = 0; i < 6; i++)
        {
            for(int k = 0; k < 7; k++)
                cells[i][k].symbol = ' ';

        }

        // filledCount restarts with the board; placeRandomPiece then counts the opening piece when
        // there is one.
        filledCount = 0;
    }

    /**
     * Loads the result image for round + 1 on every paint, e.g. round 2 gives /image/3.png, so
     * each blink repaint reloads it. A failed load is printed and the previous levelImage is drawn
     * instead.
     */
    public final void paintLevelScreen(Graphics g)
    {
        try
        {
            levelImage = Image.createImage("/image/" + (round + 1) + ".png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        System.gc();
        g.drawImage(levelImage, 0, 0, 0);

    }

    /**
     * Puts the opponent's opening piece on a random cell and hands the turn to the player. Both
     * generators are reseeded from the clock; the column is |n % 7| of randomX's next int and the
     * row |m % 6| of randomY's, keeping them within 0 to 6 and 0 to 5. Example: -17 gives column 3
     * and, as a row value, row 5.
     */
    public final void placeRandomPiece()
    {
        randomX.setSeed(System.currentTimeMillis());
        randomY.setSeed(System.currentTimeMillis());
        int i = Math.abs(randomX.nextInt() % 7);
        int j = Math.abs(randomY.nextInt() % 6);
        if(j == 6)
            j = 5;
        if(i == 7)
            i = 6;
        cells[j][i].visible = true;
        cells[j][i].symbol = 'Y';
        filledCount++;
        turn = 'G';
    }

    /**
     * Loads and draws the exit image on every paint that reaches it.
     */
    public final void paintExitScreen(Graphics g)
    {
        try
        {
            exitImage = Image.createImage("/pictures/exit.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        g.drawImage(exitImage, 0, 0, 0);

    }

    /**
     * Opponent-move ratings per cell, indexed [row][column]; -1 marks cells skipped as occupied in
     * the latest search.
     */
    public Counter scores[][];
    /**
     * Candidate moves of one search, filled from index 0; 50 slots exceed the 42 cells.
     */
    public int candidateScores[] = new int[50];
    public int candidateCols[] = new int[50];
    public int candidateRows[] = new int[50];

    /**
     * Flipped after every finished game; when false, state 6 gives the opponent a random opening
     * piece.
     */
    public boolean turnFlag;
    /**
     * True from the end of a game until a key starts the next one or a session ends; paint and
     * keyPressed branch on it.
     */
    public boolean awaitingResult;

    /**
     * 0 before run() starts, for which paint draws nothing.
     */
    public int screen;
    /**
     * Layout position used while the constructor places the cells.
     */
    public int y;
    public int x;
    /**
     * Set to round + 1 after each decided game; at 5 or more, keys end the session and the game
     * loop stops.
     */
    public int streak;
    /**
     * -1 before any result; raised by a player win, lowered by an opponent win but not below 0.
     */
    public int round;
    /**
     * Whose move it is: 'G' the player, 'Y' the opponent, ' ' when the board is full.
     */
    public char turn;
    /**
     * Polled by the outer loop of run(); once false, the midlet's quit is called and the thread
     * ends.
     */
    public boolean running;
    public boolean exitRequested;
    public Random randomX;
    public Random randomY;
    public int cursorCol;
    public int cursorRow;
    /**
     * 0 until the first scoreMove call, then 1, 2 or 3 for the region of that call's cell; it
     * fixes linebonus.
     */
    public int boardType;
    /**
     * Weight on the 'G' rating in the opponent's search: 7, 8 or 9, set by the first scoreMove
     * call; 0 before that.
     */
    public int linebonus;
    /**
     * Command from keyPressed to the game loop: 0 in-game menu, 1 to 4 cursor moves, 5 place, 6
     * next game; 100 means idle, and 12 also matches no case.
     */
    public int state;
    public Cell cells[][];
    /**
     * Pieces on the board; 42 means full.
     */
    public int filledCount;
    public Image fieldImage;
    public Image arrowImage;
    public Image enemyImage;
    public Image playerImage;
    public Image hintImage;
    public Image menuImage;
    public Image keyboardImage;
    private main midlet;
    /**
     * Selected menu item: 0 to 2 in the start menu, 0 to 3 in the in-game menu.
     */
    public int menuIndex;
    public Random random;
    public Image cursorImage;
    /**
     * Cursor position before the latest move, read by updateCursor.
     */
    public int prevRow;
    public int prevCol;
    /**
     * True while a menu or the help image is shown instead of the board.
     */
    public boolean inMenu;
    public Image exitImage;
    public Image helpImage;
    public Image levelImage;
    public Image logoImage;
    public Image splashImage;
    /**
     * Menu command from keyPressed: 1 next item, 2 previous item, 3 select, 4 repaint only; the
     * game thread sets it back to 0.
     */
    public int pendingCommand;
    /**
     * Set one second after a game ends; switches paint from the final board to the blinking level
     * screen.
     */
    public boolean flashing;
    /**
     * True while a game session is active; the game loop runs only while it is set.
     */
    public boolean playing;
    public boolean showingHelp;
    /**
     * Blink phase of the level screen; the hint image shows while it is false.
     */
    public boolean blinkOn;
    /**
     * Set by paintBoard after each frame and cleared by the auto-repeat loops before each step.
     */
    public boolean frameReady;
    /**
     * Held-key flags: set on press, cleared in keyReleased, they keep the matching auto-repeat
     * loop in run() going.
     */
    public boolean upHeld;
    public boolean downHeld;
    public boolean leftHeld;
    public boolean rightHeld;
}
