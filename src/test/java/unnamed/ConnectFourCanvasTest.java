/*
 * Drives the Connect Four canvas of a running MIDlet through JUnit, starting the host once for the
 * class and returning to the start menu before each test. Tests send key codes through the key,
 * menuKey and moveKey helpers of Phone, then poll canvas fields with await, because the game
 * thread applies keys on its own. Positions are staged by writing cells directly with lay. The
 * canvas is static state shared by every test, so each test depends on backToTheStartMenu undoing
 * whatever the previous one left open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectFourCanvasTest {
    @BeforeClass
    public static void startTheMidlet() {
        start();
        // Keys sent before state reaches 3 go to the splash screens (as StartTest checks), so no
        // test sends keys until then and until the cursor image is loaded.
        await(() -> canvas.state == 3 && canvas.cursorImg != null);
    }

    /** Every test begins on the start menu at its first entry. */
    @Before
    public void backToTheStartMenu() {
        // The rules page ignores every key but 517, so it must be closed before any other reset
        // step can act.
        if (canvas.rulesActive)
            key(517);
        // 518 declines the quit dialog and leaves the menu open beneath it.
        if (canvas.quitConfirmOpen)
            key(518);
        // Covers both a round in progress and the in-game menu; forcing levelIndex to 5 saves
        // winning five rounds just to reach the start menu.
        if (canvas.roundActive || !canvas.menuActive) {
            // at level 5 a number key ends the game
            canvas.levelIndex = 5;
            menuKey(48);
        }
        // 50 steps the index back by one with wrap, so this ends on entry 0 whichever entry was
        // selected.
        while (canvas.menuIndex != 0)
            menuKey(50);
    }

    private static void newGame() {
        // Entry 0, which the reset always leaves selected, starts a round.
        menuKey(53);
        await(() -> canvas.roundActive && !canvas.menuActive);
    }

    private static void lay(char player, int row, int col) {
        // Bypasses the game's turn logic, so filledCells is bumped by hand to keep the game's
        // count in step with the visible pieces.
        canvas.cells[row][col].symbol = player;
        canvas.cells[row][col].visible = true;
        ++canvas.filledCells;
    }

    private static void cursorTo(int row, int col) {
        // Both axes wrap, so these loops reach any cell; for example 50 from row 0 lands on row 5
        // in one press.
        while (canvas.cursorRow != row)
            moveKey(50);
        while (canvas.cursorCol != col)
            moveKey(54);
    }

    private static void assertCursor(int row, int col) {
        assertEquals(row, canvas.cursorRow);
        assertEquals(col, canvas.cursorCol);
        // The cursor cell alone has type 1 across the 6 by 7 grid, which also checks that moving
        // resets the cell left behind.
        for (int r = 0; r < 6; ++r)
            for (int c = 0; c < 7; ++c)
                assertEquals(r == row && c == col ? 1 : 0, canvas.cells[r][c].type);
    }

    private static int count(char player) {
        int n = 0;
        for (Cell[] row : canvas.cells)
            for (Cell cell : row)
                if (cell.visible && cell.symbol == player)
                    ++n;
        return n;
    }

    /** Green completes a row on a free row of the board and wins the round. */
    private static void winRound() {
        int row = 5;
        // Scans upward from the bottom row for the lowest row whose first four cells are empty, so
        // repeated wins in one game each use a fresh row.
        while (canvas.cells[row][0].visible || canvas.cells[row][1].visible
                || canvas.cells[row][2].visible || canvas.cells[row][3].visible)
            --row;
        for (int c = 0; c < 3; ++c)
            lay('G', row, c);
        // The fourth piece goes in through the cursor so the game's own win check runs.
        cursorTo(row, 3);
        key(53);
        await(() -> canvas.roundOver);
    }

    @Test
    public void startMenuMovesAndWrapsOverItsThreeEntries() {
        // Each pair is a key and the index expected after it: 56 and 513 step forward, 50 and 512
        // back, wrapping over 0 to 2; for example 56 from 2 gives 0.
        int[][] steps = {{56, 1}, {56, 2}, {56, 0}, {50, 2}, {513, 0}, {512, 2}, {50, 1}};
        for (int[] step : steps) {
            menuKey(step[0]);
            assertEquals(step[1], canvas.menuIndex);
        }
    }

    @Test
    public void rulesPageIgnoresAllKeysBut517WhichClosesItOnItsEntry() {
        // Entry 1 opens the rules page.
        menuKey(56);
        key(53);
        await(() -> canvas.rulesActive);
        // None of these may queue a pending key or open the quit dialog while the rules show.
        for (int keyCode : new int[] {56, 50, 53, 518, 512, 513, 35})
            key(keyCode);
        assertTrue(canvas.rulesActive);
        assertEquals(0, canvas.pendingKey);
        assertFalse(canvas.quitConfirmOpen);
        key(517);
        assertFalse(canvas.rulesActive);
        // Closing the rules returns to the entry that opened them.
        assertEquals(1, canvas.menuIndex);
        assertFalse(canvas.roundActive);
    }

    @Test
    public void newGameShowsAnEmptyBoardAndTheCursorWraps() {
        newGame();
        assertEquals(0, count('G') + count('Y'));
        assertEquals(0, canvas.filledCells);
        assertEquals('G', canvas.turn);
        assertCursor(0, 0);
        // Each triple is a key and the expected row and column: 52 and 514 move the column back,
        // 54 and 515 forward, 50 and 512 the row back, 56 and 513 forward, all wrapping; for
        // example 52 from (0,0) gives (0,6).
        int[][] steps = {{52, 0, 6}, {54, 0, 0}, {50, 5, 0}, {56, 0, 0}, {514, 0, 6}, {515, 0, 0},
            {512, 5, 0}, {513, 0, 0}, {54, 0, 1}, {56, 1, 1}};
        for (int[] step : steps) {
            moveKey(step[0]);
            assertCursor(step[1], step[2]);
        }
    }

    @Test
    public void greenPlacesOnTheCursorCellAndTheComputerAnswersOnce() {
        newGame();
        // Green places at (0,0) and the computer replies once, so two pieces are on the board and
        // the turn is back to green.
        key(53);
        await(() -> canvas.filledCells == 2 && canvas.turn == 'G');
        assertEquals('G', canvas.cells[0][0].symbol);
        assertEquals(1, count('G'));
        assertEquals(1, count('Y'));
        // A second press on the now occupied cell must change nothing; the pause gives any wrong
        // reply time to appear before the counts are read.
        key(53);
        await(() -> canvas.action == 100);
        pause(300);
        assertEquals(2, canvas.filledCells);
        assertEquals(1, count('G'));
        assertEquals('G', canvas.turn);
    }

    @Test
    public void computerTakesItsWinningCellOverBlockingAndElseBlocksGreen() {
        newGame();
        // Yellow has three in row 5 and green three in row 4, both open at column 3; the computer
        // must take its own win at (5,3) and not block at (4,3).
        for (int c = 0; c < 3; ++c) {
            lay('Y', 5, c);
            lay('G', 4, c);
        }
        key(53);
        await(() -> canvas.roundOver);
        assertEquals('Y', canvas.cells[5][3].symbol);
        assertFalse(canvas.cells[4][3].visible);

        backToTheStartMenu();
        newGame();
        for (int c = 0; c < 3; ++c)
            lay('G', 5, c);
        key(53);
        // Three laid pieces, green's move and the reply make 5; the reply must block at (5,3)
        // without ending the round.
        await(() -> canvas.filledCells == 5);
        assertEquals('Y', canvas.cells[5][3].symbol);
        assertFalse(canvas.roundOver);
    }

    @Test
    public void fourGreenEndTheRoundAndTheResultFollowsAfterASecond() {
        newGame();
        winRound();
        long ended = System.currentTimeMillis();
        assertFalse(canvas.resultShown);
        await(() -> canvas.resultShown);
        // The result screen comes at least 500 ms after the round ends.
        assertTrue(System.currentTimeMillis() - ended >= 500);
    }

    @Test
    public void fullBoardWithNoLineIsADrawThatLiftsTheLevelToZero() {
        // (c / 2 + r) % 2 colours column pairs alternately and flips each row; row 0 reads G G Y Y
        // G G Y.
        newGame();
        // pairs of columns that alternate by row: no four in a line anywhere
        for (int r = 0; r < 6; ++r)
            for (int c = 0; c < 7; ++c)
                if (r != 0 || c != 0)
                    lay((c / 2 + r) % 2 == 0 ? 'G' : 'Y', r, c);
        // Green's move at the cursor fills (0,0), the last empty cell, with the colour the pattern
        // gives it.
        key(53);
        await(() -> canvas.roundOver);
        // A draw leaves turn blank, moves netWins to 0 as a first win does, and leaves turnFlag
        // false.
        assertEquals(' ', canvas.turn);
        assertEquals(0, canvas.netWins);
        assertFalse(canvas.turnFlag);
        await(() -> canvas.resultShown);
    }

    @Test
    public void numberKeyStartsTheNextRoundWhichTheComputerOpens() {
        newGame();
        winRound();
        await(() -> canvas.resultShown);
        // Key 49 on the result screen starts the next round, and the computer's opening move there
        // is the only piece.
        key(49);
        await(() -> !canvas.roundOver);
        assertEquals(1, canvas.filledCells);
        assertEquals(1, count('Y'));
        assertEquals(0, count('G'));
        assertEquals('G', canvas.turn);
        assertCursor(0, 0);
    }

    @Test
    public void greenWinsRaiseTheLevelAndLevelFiveEndsTheGame() {
        newGame();
        // After the win in round k, netWins is k and levelIndex k+1, so five wins end with
        // levelIndex 5.
        for (int level = 0; level < 5; ++level) {
            if (level > 0) {
                key(49);
                await(() -> !canvas.roundOver);
            }
            winRound();
            await(() -> canvas.resultShown);
            assertEquals(level, canvas.netWins);
            assertEquals(level + 1, canvas.levelIndex);
        }
        // At level 5, 49 ends the game and resets the level.
        menuKey(49);
        assertTrue(canvas.menuActive);
        assertFalse(canvas.roundActive);
        assertEquals(0, canvas.menuIndex);
        assertEquals(0, canvas.levelIndex);

        // with the in-game menu open, the key still leads to a start menu whose entries work
        newGame();
        winRound();
        await(() -> canvas.resultShown);
        // At level 5 with the in-game menu open, 56 must still end the game rather than move the
        // menu selection, and 53 must then start a new round.
        canvas.levelIndex = 5;
        menuKey(518);
        menuKey(56);
        assertFalse(canvas.roundActive);
        menuKey(53);
        await(() -> canvas.roundActive && !canvas.menuActive);
    }

    @Test
    public void inGameMenuWrapsResumesStartsOverShowsRulesAndAsksBeforeQuitting() {
        newGame();
        key(53);
        await(() -> canvas.filledCells == 2 && canvas.turn == 'G');
        // 518 opens the in-game menu at entry 0; its four entries wrap the way the start menu's
        // three do.
        menuKey(518);
        assertTrue(canvas.menuActive);
        assertEquals(0, canvas.menuIndex);
        int[][] steps = {{56, 1}, {56, 2}, {56, 3}, {56, 0}, {50, 3}, {513, 0}};
        for (int[] step : steps) {
            menuKey(step[0]);
            assertEquals(step[1], canvas.menuIndex);
        }
        // Entry 0 resumes the round with the board untouched.
        menuKey(53);
        await(() -> !canvas.menuActive);
        assertEquals(2, canvas.filledCells);
        assertEquals('G', canvas.cells[0][0].symbol);

        // Entry 2 shows the rules, and closing them returns to entry 2.
        menuKey(518);
        menuKey(56);
        menuKey(56);
        key(53);
        await(() -> canvas.rulesActive);
        key(517);
        assertFalse(canvas.rulesActive);
        assertEquals(2, canvas.menuIndex);
        // Entry 3 asks before quitting; 518 declines and keeps the menu open.
        menuKey(56);
        key(53);
        await(() -> canvas.quitConfirmOpen);
        key(518);
        assertFalse(canvas.quitConfirmOpen);
        assertTrue(canvas.menuActive);

        // With netWins and levelIndex set by hand, entry 1 (two steps back from 3) starts over,
        // clearing the board and resetting netWins to -1 and the level to 0.
        canvas.netWins = 2;
        canvas.levelIndex = 3;
        menuKey(50);
        menuKey(50);
        menuKey(53);
        await(() -> !canvas.menuActive);
        assertEquals(0, canvas.filledCells);
        assertEquals(0, count('G') + count('Y'));
        assertEquals(-1, canvas.netWins);
        assertEquals(0, canvas.levelIndex);
    }

    @Test
    public void countInLineFindsFourOnEveryAxisFromEachOfItsCells() {
        newGame();
        int[][][] lines = {
            {{2, 1}, {2, 2}, {2, 3}, {2, 4}},
            {{1, 3}, {2, 3}, {3, 3}, {4, 3}},
            {{0, 0}, {1, 1}, {2, 2}, {3, 3}},
            {{0, 6}, {1, 5}, {2, 4}, {3, 3}},
        };
        // Horizontal, vertical and both diagonal lines.
        for (int[][] line : lines)
            assertFour(true, line);
        // a gap, and a row that runs off the right edge into the next row
        assertFour(false, new int[][] {{5, 0}, {5, 1}, {5, 3}, {5, 4}});
        assertFour(false, new int[][] {{0, 5}, {0, 6}, {1, 0}, {1, 1}});
    }

    private static void assertFour(boolean four, int[][] pieces) {
        // initGrid clears the board between lines; countInLine takes the column before the row,
        // and every piece of a true line must report at least 4.
        canvas.initGrid();
        for (int[] p : pieces)
            lay('G', p[0], p[1]);
        for (int[] p : pieces)
            assertEquals(four, canvas.countInLine('G', p[1], p[0]) >= 4);
    }

    @Test
    public void computerWinLowersTheLevelButNotBelowZeroAndFlipsTurnFlag() {
        // Each pair is the netWins before a computer win and the value after: 2 drops to 1, while
        // 0 and -1 both end at 0; levelIndex is one more.
        int[][] levels = {{2, 1}, {0, 0}, {-1, 0}};
        boolean turnFlag = false;
        for (int[] level : levels) {
            backToTheStartMenu();
            newGame();
            canvas.netWins = level[0];
            canvas.turnFlag = turnFlag;
            // Three yellow pieces in row 5 let the computer's reply to green's move at (0,0)
            // complete four.
            for (int c = 0; c < 3; ++c)
                lay('Y', 5, c);
            key(53);
            await(() -> canvas.resultShown);
            assertEquals(level[1], canvas.netWins);
            assertEquals(level[1] + 1, canvas.levelIndex);
            // turnFlag alternates over the three rounds, and each computer win must invert it.
            assertEquals(!turnFlag, canvas.turnFlag);
            turnFlag = !turnFlag;
        }
    }
}
