/*
 * Plays the game end to end on one emulated phone, driving it only through keyPressed and reading
 * TeldariaCanvas and TeldariaMain's static state and the strings a painted frame draws. Every test
 * starts from the title, so play opens level select, walks to a level and waits out the ready
 * phase, and type enters a whole board cell by cell. Values the game loop also changes are written
 * inside synchronized (canvas), the same lock Phone.press and Phone.frame take.
 */
package teldaria;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game's jobs, played from the real start with keys sent to the canvas. */
public class GameTest
{
    /**
     * Raw key codes the canvas receives for the direction, fire and soft keys.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static TeldariaCanvas canvas;

    @BeforeClass
    public static void startThePhone()
    {
        canvas = Phone.start();
    }

    /** Every test begins on the title screen: a level is quit, and from level select one is started. */
    @Before
    public void backToTheTitle()
    {
        Phone.waitFor("the title", () -> {
            // Called on every poll: in level select FIRE starts a level, and in play RIGHT_SOFT
            // first asks "Quit Level?" and on the next poll confirms it. Play is only quit once
            // levelChanged is false, after the ready phase.
            if (TeldariaCanvas.screenState == 1)
                Phone.press(canvas, FIRE);
            else if (TeldariaCanvas.screenState == 2 && !TeldariaMain.levelChanged)
                Phone.press(canvas, RIGHT_SOFT);
            return TeldariaCanvas.screenState == 0 && !TeldariaCanvas.menuVisible;
        });
    }

    private static void openLevelSelect()
    {
        Phone.press(canvas, UP, FIRE);
        assertEquals(1, TeldariaCanvas.screenState);
    }

    /** Starts the level from level select and waits out "Get Ready!". */
    private static void play(int level)
    {
        openLevelSelect();
        // Sixteen UPs reach level 1 from any of the 16 levels, so level - 1 DOWNs then select the
        // wanted one.
        for (int i = 0; i < 16; i++)
            Phone.press(canvas, UP);
        for (int i = 1; i < level; i++)
            Phone.press(canvas, DOWN);
        Phone.press(canvas, FIRE);
        Phone.waitFor("the ready phase ends", () -> !TeldariaMain.levelChanged);
    }

    /** Moves the cursor to the top left cell and types the board row by row. */
    private static void type(int[] board)
    {
        // Eight UP and LEFT pairs reach the top left cell of the 8 by 8 board from anywhere, as
        // the cursor stops at the edges.
        for (int i = 0; i < 8; i++)
            Phone.press(canvas, UP, LEFT);
        for (int row = 0; row < 8; row++)
        {
            for (int col = 0; col < 8; col++)
            {
                // Values of 10 and over are blocks and are skipped; a digit d is typed as KEY_NUM0
                // + d, so 6 becomes KEY_NUM6.
                if (board[row * 8 + col] < 10)
                    Phone.press(canvas, Canvas.KEY_NUM0 + board[row * 8 + col]);
                Phone.press(canvas, RIGHT);
            }
            // After eight RIGHTs the cursor sits on the last column; DOWN and eight LEFTs bring it
            // to column 0 of the next row.
            Phone.press(canvas, DOWN);
            for (int col = 0; col < 8; col++)
                Phone.press(canvas, LEFT);
        }
    }

    private static String time()
    {
        // Plain concatenation without padding, so five minutes and no seconds reads "5:0".
        return TeldariaCanvas.minutes + ":" + TeldariaCanvas.seconds;
    }

    @Test
    public void theTitleMenuMovesBetweenStartAndQuitAndOpensLevelSelect()
    {
        // down past Quit stays on Quit, so one up is back on Start
        Phone.press(canvas, Canvas.KEY_NUM8, Canvas.KEY_NUM8, DOWN, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        assertEquals(1, TeldariaCanvas.screenState);
        backToTheTitle();

        // up past Start stays on Start
        Phone.press(canvas, UP, Canvas.KEY_NUM2, FIRE);
        assertEquals(1, TeldariaCanvas.screenState);
    }

    @Test
    public void levelSelectShowsTheLevelAndStartsItWithItsBoardAndTime()
    {
        openLevelSelect();
        // Twenty DOWNs stop on the last level and twenty UPs on the first; three DOWNs from level
        // 1 then show level 4.
        for (int i = 0; i < 20; i++)
            Phone.press(canvas, DOWN);
        assertTrue(Phone.frame(canvas).contains("Hard   16  30:00"));
        for (int i = 0; i < 20; i++)
            Phone.press(canvas, UP);
        Phone.press(canvas, DOWN, DOWN, DOWN);
        assertTrue(Phone.frame(canvas).contains("Easy   04  05:00"));

        // NUM7 starts the selected level: the board is reset to its start grid, and the timer
        // shows the 05:00 listed for it.
        Phone.press(canvas, Canvas.KEY_NUM7);
        assertEquals(2, TeldariaCanvas.screenState);
        assertArrayEquals(TeldariaData.level4StartGrid, TeldariaData.board);
        assertTrue(Phone.frame(canvas).containsAll(Arrays.asList("Get Ready!", "Level 4")));
        assertEquals("5:0", time());
        Phone.waitFor("the ready phase ends", () -> !TeldariaMain.levelChanged);
        assertFalse(Phone.frame(canvas).contains("Get Ready!"));
    }

    @Test
    public void theCursorWritesDigitsIntoWhiteCellsOnly()
    {
        play(1);
        // from the start cell, row 4 col 3, to row 2 col 3: white in level 1
        Phone.press(canvas, UP, UP);
        int cell = canvas.cellIndex;
        assertEquals(2 * 8 + 3, cell);
        // A digit key writes into the white cell and NUM0 empties it; FIRE also empties it,
        // undoing the 9.
        Phone.press(canvas, Canvas.KEY_NUM6);
        assertEquals(6, TeldariaData.board[cell]);
        Phone.press(canvas, Canvas.KEY_NUM0);
        assertEquals(0, TeldariaData.board[cell]);
        Phone.press(canvas, Canvas.KEY_NUM9, FIRE);
        assertEquals(0, TeldariaData.board[cell]);

        // row 2 col 5 is a block
        Phone.press(canvas, RIGHT, RIGHT, Canvas.KEY_NUM4);
        assertEquals(10, TeldariaData.board[canvas.cellIndex]);
    }

    @Test
    public void theCursorStopsAtTheBoardsEdges()
    {
        play(1);
        // Nine steps are more than the seven the board allows, so the cursor must have stopped at
        // each edge.
        for (int i = 0; i < 9; i++)
            Phone.press(canvas, UP, LEFT);
        assertEquals(0, TeldariaMain.cursorX);
        assertEquals(0, TeldariaMain.cursorY);
        assertEquals(0, canvas.cellIndex);
        for (int i = 0; i < 9; i++)
            Phone.press(canvas, DOWN, RIGHT);
        // On the last row and column cursorX and cursorY read 210, and cellIndex is 7 * 8 + 7 =
        // 63.
        assertEquals(210, TeldariaMain.cursorX);
        assertEquals(210, TeldariaMain.cursorY);
        assertEquals(63, canvas.cellIndex);
    }

    @Test
    public void aSolvedLevelStopsTheTimerAndTheNextKeyLoadsTheNextLevel() throws Exception
    {
        play(1);
        type(TeldariaMain.solution);
        Phone.waitFor("the level is solved", () -> TeldariaCanvas.levelSolved);
        String stopped = time();
        // The timer must not move over 1.2 seconds once the level is solved.
        Thread.sleep(1200);
        assertEquals(stopped, time());

        // The next key after a solve loads level 2, clearing levelSolved and setting its start
        // grid and four minutes.
        Phone.press(canvas, FIRE);
        Phone.waitFor("level 2 loads", () -> TeldariaCanvas.selectedLevel == 2 && TeldariaMain.levelChanged);
        assertFalse(TeldariaCanvas.levelSolved);
        assertEquals("4:0", time());
        assertArrayEquals(TeldariaData.level2StartGrid, TeldariaData.board);
    }

    @Test
    public void solvingLevel16CompletesTheGame()
    {
        play(16);
        type(TeldariaMain.solution);
        Phone.waitFor("the level is solved", () -> TeldariaCanvas.levelSolved);
        // Solving the last of the 16 levels completes the game instead of loading another.
        Phone.press(canvas, FIRE);
        assertTrue(TeldariaMain.gameCompleted);
        assertTrue(Phone.frame(canvas).contains("Game Completed!"));
    }

    @Test
    public void theTimerCountsDownShowsOnHashAndRunsOut()
    {
        play(1);
        // Set 1:01 under the canvas lock so the game loop never sees one field changed without the
        // other.
        synchronized (canvas)
        {
            TeldariaCanvas.minutes = 1;
            TeldariaCanvas.seconds = 1;
        }
        Phone.waitFor("a tick", () -> TeldariaCanvas.seconds != 1);
        assertEquals("1:0", time());
        // From 1:0 the next tick borrows a minute and gives 0:59.
        Phone.waitFor("a tick", () -> TeldariaCanvas.seconds != 0);
        assertEquals("0:59", time());

        assertTrue(Phone.frame(canvas).contains("0 Mins 59 Secs"));
        // KEY_POUND toggles the remaining-time text off, and a second press shows it again.
        Phone.press(canvas, Canvas.KEY_POUND);
        assertFalse(Phone.frame(canvas).contains("0 Mins 59 Secs"));
        Phone.press(canvas, Canvas.KEY_POUND);

        synchronized (canvas)
        {
            // With minutes at 0, one more tick runs the timer out, which raises the menu.
            TeldariaCanvas.seconds = 1;
        }
        Phone.waitFor("time runs out", () -> TeldariaMain.outOfTime);
        assertTrue(Phone.frame(canvas).containsAll(Arrays.asList("Out Of Time!", "Menu")));
        assertTrue(TeldariaCanvas.menuVisible);
    }

    @Test
    public void aSpriteSheetThatFailedToLoadShowsTheLoadErrorInsteadOfCrashingThePaint()
    {
        play(1);
        Image small = TeldariaMain.spritesSmall;
        try
        {
            // Paints one frame straight onto a 240 by 320 offscreen image with the small sprite
            // sheet gone; finally puts the sheet back for later tests.
            synchronized (canvas)
            {
                TeldariaMain.spritesSmall = null;
                canvas.paint(Image.createImage(240, 320).getGraphics());
            }
            assertTrue(Phone.frame(canvas).containsAll(Arrays.asList("Sprite Load Error!", "Menu")));
        }
        finally
        {
            TeldariaMain.spritesSmall = small;
        }
    }

    @Test
    public void theSoftKeysPauseAndQuitALevel()
    {
        play(1);
        // LEFT_SOFT toggles pause on and off; RIGHT_SOFT asks to quit and a second RIGHT_SOFT
        // returns to the title.
        Phone.press(canvas, LEFT_SOFT);
        assertTrue(Phone.frame(canvas).contains("Pause"));
        Phone.press(canvas, LEFT_SOFT);
        assertFalse(Phone.frame(canvas).contains("Pause"));

        Phone.press(canvas, RIGHT_SOFT);
        assertTrue(Phone.frame(canvas).containsAll(Arrays.asList("Quit Level?", "Menu")));
        Phone.press(canvas, RIGHT_SOFT);
        assertEquals(0, TeldariaCanvas.screenState);
    }

    @Test
    public void checkSolvedJudgesOnlyAFullBoard()
    {
        play(1);
        synchronized (canvas)
        {
            System.arraycopy(TeldariaMain.solution, 0, TeldariaData.board, 0, 64);
            // With one white cell empty the board is not full, so it is judged neither solved nor
            // wrong.
            TeldariaData.board[2 * 8 + 3] = 0;
            TeldariaMain.checkSolved();
            assertFalse(TeldariaCanvas.levelSolved);
            assertFalse(TeldariaCanvas.wrongSolution);

            // solution % 9 + 1 always differs from a digit 1 to 9: 9 gives 1, 3 gives 4. A full
            // but wrong board sets wrongSolution.
            TeldariaData.board[2 * 8 + 3] = TeldariaMain.solution[2 * 8 + 3] % 9 + 1;
            TeldariaMain.checkSolved();
            assertFalse(TeldariaCanvas.levelSolved);
            assertTrue(TeldariaCanvas.wrongSolution);

            TeldariaData.board[2 * 8 + 3] = TeldariaMain.solution[2 * 8 + 3];
            TeldariaMain.checkSolved();
            assertTrue(TeldariaCanvas.levelSolved);
            assertFalse(TeldariaCanvas.wrongSolution);
        }
    }
}
