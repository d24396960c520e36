/*
 * Holds the puzzle's board state as static fields shared with TeldariaCanvas and TeldariaData, and
 * draws that board. resetBoard reloads images and copies the selected level's 64-cell start grid
 * into TeldariaData.board, then resets the cursor and the canvas flags. checkSolved compares that
 * board with the level's solution and sets the canvas's solved or wrong flags. paint draws the
 * cells, the across and down sums, the cursor and the solved overlay from two sprite sheets that
 * the static initializer loads once. nextLevel moves selectedLevel forward, stopping at 16.
 */
package teldaria;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeldariaMain
{

    private int unusedCount = 0;

    /**
     * Replaced on every loadImages call and left null if its load fails; paint draws only
     * solvedImage, on top of everything else.
     */
    public static Image backdrop = null;
    public static Image solvedImage = null;

    /**
     * Loaded once by the static initializer; if either sheet is null, paint fills the screen red
     * instead of drawing the board.
     */
    public static Image spritesLarge = null;
    public static Image spritesSmall = null;

    
    /**
     * loadLevel points these at one level's arrays in TeldariaData; each is read at indices 0 to
     * 63 as an 8x8 grid indexed row * 8 + col.
     */
    public static int[] startGrid;
    public static int[] solution;
    /**
     * A nonzero entry picks the small-sheet frame drawn as that cell's clue; zero draws nothing.
     */
    public static int[] acrossSums;
    public static int[] downSums;

    public static int spareA = 0;
    public static int spareB = 0;
    public static int spareC = 0;
    public static int spareD = 0;
    public static int spareE = 0;

    /**
     * Set by paint whenever a sheet is missing and cleared by resetBoard.
     */
    public static boolean spriteLoadFailed;
    public static boolean levelChanged;
    public static boolean outOfTime;
    public static boolean gameCompleted;

    /**
     * Pixel origin of the board; every cell, sum and cursor position adds it.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;

    public static int cursorX = 0;
    public static int cursorY = 0;

    /**
     * Picks which 30-pixel-wide frame of the large sheet the cursor shows.
     */
    public static int spriteIndex = 0;

    /**
     * Runs once when the class is first used; each sheet loads on its own, so one can fail while
     * the other still loads.
     */
    static
    {
        try
        {
            spritesLarge = Image.createImage("/SpritesLarge.png");
        }
        catch (IOException e)
        {
            System.out.println("L Sprite Load Error!");
        }

        try
        {
            spritesSmall = Image.createImage("/SpritesSmall.png");
        }
        catch (IOException e)
        {
            System.out.println("S Sprite Load Error!");
        }
    }

    /**
     * Board state is reset only when TeldariaCanvas.screenState equals 2; otherwise only
     * TeldariaCanvas.setLevelTime() runs.
     */
    public static void resetBoard()
    {
        // The level time is set in every screen state, before the check below.
        TeldariaCanvas.setLevelTime();

        if (TeldariaCanvas.screenState == 2)
        {
            // loadLevel overwrites TeldariaData.board, so any moves on the previous level are lost
            // here.
            loadImages();
            loadLevel();

            spriteLoadFailed = false;

            offsetX =  0;
            offsetY =  0;

            // The 30x30 cursor sprite sits 90 pixels right and 120 pixels down from the board
            // offset, e.g. (90, 120) at offset zero.
            cursorX = offsetX + 90;
            cursorY = offsetY + 120;

            gameCompleted = false;

            TeldariaCanvas.paused = false;
            TeldariaCanvas.menuVisible = false;
            TeldariaCanvas.quitPrompt = false;

            // Restarts the ready countdown from its full length for the new board.
            TeldariaCanvas.readyCounter = TeldariaCanvas.readyFrames;

            TeldariaCanvas.levelSolved = false;
            TeldariaCanvas.wrongSolution = false;
            TeldariaCanvas.nextLevelRequested = false;
            TeldariaCanvas.timerVisible = true;
            outOfTime = false;
        }
    }

    public static void loadImages()
    {
        //Images only loaded, not rendered.
        backdrop = null;
        try
        {
            backdrop = Image.createImage("/Backdrop.png");
        }
        catch(IOException e)
        {
            System.out.println("Background Load Error!");
        }

        solvedImage = null;
        try
        {
            solvedImage = Image.createImage("/Solved.png");
        }
        catch (IOException e)
        {
            System.out.println("Foreground Load Error!");
        }

    }

    public static void loadLevel()
    {
        // A level outside 1 to 16 matches no case and leaves the arrays from the previous load in
        // place.
        switch(TeldariaCanvas.selectedLevel)
        {
            case 1:
                startGrid = TeldariaData.level1StartGrid;
                solution = TeldariaData.level1Solution;
                acrossSums = TeldariaData.level1AcrossSums;
                downSums = TeldariaData.level1DownSums;
                break;
            case 2:
                startGrid = TeldariaData.level2StartGrid;
                solution = TeldariaData.level2Solution;
                acrossSums = TeldariaData.level2AcrossSums;
                downSums = TeldariaData.level2DownSums;
                break;
             case 3:
                startGrid = TeldariaData.level3StartGrid;
                solution = TeldariaData.level3Solution;
                acrossSums = TeldariaData.level3AcrossSums;
                downSums = TeldariaData.level3DownSums;
                break;
            case 4:
                startGrid = TeldariaData.level4StartGrid;
                solution = TeldariaData.level4Solution;
                acrossSums = TeldariaData.level4AcrossSums;
                downSums = TeldariaData.level4DownSums;
                break;
            case 5:
                startGrid = TeldariaData.level5StartGrid;
                solution = TeldariaData.level5Solution;
                acrossSums = TeldariaData.level5AcrossSums;
                downSums = TeldariaData.level5DownSums;
                break;
            case 6:
                startGrid = TeldariaData.level6StartGrid;
                solution = TeldariaData.level6Solution;
                acrossSums = TeldariaData.level6AcrossSums;
                downSums = TeldariaData.level6DownSums;
                break;
            case 7:
                startGrid = TeldariaData.level7StartGrid;
                solution = TeldariaData.level7Solution;
                acrossSums = TeldariaData.level7AcrossSums;
                downSums = TeldariaData.level7DownSums;
                break;
            case 8:
                startGrid = TeldariaData.level8StartGrid;
                solution = TeldariaData.level8Solution;
                acrossSums = TeldariaData.level8AcrossSums;
                downSums = TeldariaData.level8DownSums;
                break;
            case 9:
                startGrid = TeldariaData.level9StartGrid;
                solution = TeldariaData.level9Solution;
                acrossSums = TeldariaData.level9AcrossSums;
                downSums = TeldariaData.level9DownSums;
                break;
            case 10:
                startGrid = TeldariaData.level10StartGrid;
                solution = TeldariaData.level10Solution;
                acrossSums = TeldariaData.level10AcrossSums;
                downSums = TeldariaData.level10DownSums;
                break;
            case 11:
                startGrid = TeldariaData.level11StartGrid;
                solution = TeldariaData.level11Solution;
                acrossSums = TeldariaData.level11AcrossSums;
                downSums = TeldariaData.level11DownSums;
                break;
            case 12:
                startGrid = TeldariaData.level12StartGrid;
                solution = TeldariaData.level12Solution;
                acrossSums = TeldariaData.level12AcrossSums;
                downSums = TeldariaData.level12DownSums;
                break;
            case 13:
                startGrid = TeldariaData.level13StartGrid;
                solution = TeldariaData.level13Solution;
                acrossSums = TeldariaData.level13AcrossSums;
                downSums = TeldariaData.level13DownSums;
                break;
            case 14:
                startGrid = TeldariaData.level14StartGrid;
                solution = TeldariaData.level14Solution;
                acrossSums = TeldariaData.level14AcrossSums;
                downSums = TeldariaData.level14DownSums;
                break;
            case 15:
                startGrid = TeldariaData.level15StartGrid;
                solution = TeldariaData.level15Solution;
                acrossSums = TeldariaData.level15AcrossSums;
                downSums = TeldariaData.level15DownSums;
                break;
            case 16:
                startGrid = TeldariaData.level16StartGrid;
                solution = TeldariaData.level16Solution;
                acrossSums = TeldariaData.level16AcrossSums;
                downSums = TeldariaData.level16DownSums;
                break;
        }

        // Copies values into the shared board, so player moves change TeldariaData.board but never
        // the level's start array.
        for(int count = 0; count < 64; count++)
            TeldariaData.board[count] = startGrid[count];

    }

    /**
     * Only a full board is judged; e.g. 63 filled cells just clear wrongSolution, while 64 filled
     * with one wrong value flag it.
     */
    public static void checkSolved()
    {
        int totalCellsFilled = 0;
        int totalCellsSolved = 0;

        for(int row = 0; row < 8; row++)
            for(int col = 0; col < 8; col++)
            {
                // One pass counts both matches and filled cells; a cell holding 0 or less counts
                // as empty.
                if(TeldariaData.board[row * 8 + col] == solution[row * 8 + col])
                    totalCellsSolved++;
                if(TeldariaData.board[row * 8 + col] > 0)
                    totalCellsFilled++;
            }

        // A full, fully matching board sets levelSolved; a full board with any mismatch sets
        // wrongSolution and restarts the ready countdown; any empty cell clears wrongSolution and
        // leaves levelSolved as it was.
        if(totalCellsFilled == 64 && totalCellsSolved == 64)
        {
                TeldariaCanvas.levelSolved = true;
                TeldariaCanvas.wrongSolution = false;
        }
        else if(totalCellsFilled == 64 && totalCellsSolved != 64)
        {
                TeldariaCanvas.wrongSolution = true;
                TeldariaCanvas.readyCounter = TeldariaCanvas.readyFrames;
        }
        else
        {
                TeldariaCanvas.wrongSolution = false;
        }
    }

    public void paint(Graphics g)
    {
        // Drawing needs both sprite sheets; if one is missing, the whole 240x320 screen is filled
        // red instead.
        if(TeldariaCanvas.screenState == 2 && (spritesLarge != null && spritesSmall != null))
        {
            //Draw the cells row by row, then the across and down sums.
            for(int row = 0; row < 8; row++)
                for(int col = 0; col < 8; col++)
                {
                    if(TeldariaData.board[row * 8 + col] != 0)
                    {
                        drawCell(g, col, row, TeldariaData.board[row*8+col]);
                    }
                }

            for(int row = 0; row < 8; row++)
                for(int col = 0; col < 8; col++)
                {
                    if(acrossSums[row * 8 + col] != 0)
                    {
                        drawAcrossSum(g, col, row, acrossSums[row*8+col]);
                    }
                }

            for(int row = 0; row < 8; row++)
                for(int col = 0; col < 8; col++)
                {
                    if(downSums[row * 8 + col] != 0)
                    {
                        drawDownSum(g, col, row, downSums[row*8+col]);
                    }
                }

            // Clipping to 30x30 and shifting the sheet left by spriteIndex * 30 shows just one
            // frame; e.g. index 2 draws the sheet 60 pixels left, so its third frame fills the
            // clip.
            g.setClip(cursorX, cursorY, 30, 30);
            g.drawImage(spritesLarge, cursorX - (spriteIndex * 30), cursorY, Graphics.LEFT | Graphics.TOP);
            // Resets the clip to the full screen so the solved overlay is drawn whole.
            g.setClip(0, 0, 240, 320);

            if(TeldariaCanvas.levelSolved)
            {
                g.drawImage(solvedImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        else
        {
            spriteLoadFailed = true;
            g.setColor(0xFF0000);
            g.fillRect(0, 0, 240, 320);
        }

    }

    /**
     * The value picks a 30-pixel frame of the large sheet; e.g. col 2 with value 3 at zero offset
     * clips x 60 to 90 and draws the sheet at x -30, so sheet pixels 90 to 120 show.
     */
    public void drawCell(Graphics g, int col, int row, int cellOffset)
    {
        g.setClip(offsetX + col * 30, offsetY + row * 30, 30, offsetY + 30);
        g.drawImage(spritesLarge, offsetX + (col * 30 - cellOffset * 30), offsetY + row * 30, Graphics.LEFT | Graphics.TOP);
    }

    public void drawAcrossSum(Graphics g, int col, int row, int cellOffset)
    {
        //Sums sit at half-cell positions, so coordinates are in half-cell units.
        int acrossSumX = (col << 1) + 1;
        int acrossSumY = row << 1;

        // The height term parses as (offsetY + 30) >> 1, since + binds tighter than >>, giving a
        // 15-pixel height at zero offset.
        g.setClip(offsetX + ((acrossSumX * 30) >> 1), offsetY + ((acrossSumY * 30) >> 1), 15, offsetY + 30 >> 1);
        // Frames in the small sheet are 15 pixels wide, so the value shifts the sheet left by
        // value * 15.
        g.drawImage(spritesSmall, offsetX + (((acrossSumX * 30) >> 1) - ((cellOffset * 30) >> 1)), offsetY + ((acrossSumY * 30) >> 1), Graphics.LEFT | Graphics.TOP);
    }

    public void drawDownSum(Graphics g, int col, int row, int cellOffset)
    {
        //Sums sit at half-cell positions, so coordinates are in half-cell units.
        int downSumX = col << 1;
        int downSumY = (row << 1) + 1;

        g.setClip(offsetX + ((downSumX * 30) >> 1), offsetY + ((downSumY * 30) >> 1), 15, offsetY + 30 >> 1);
        g.drawImage(spritesSmall, offsetX + (((downSumX * 30) >> 1) - ((cellOffset * 30) >> 1)), offsetY + ((downSumY * 30) >> 1), Graphics.LEFT | Graphics.TOP);
    }

    public static void nextLevel()
    {
        TeldariaCanvas.selectedLevel++;
        // On level 16 the increment is undone, so the board is not reset and levelChanged stays as
        // it was.
        if(TeldariaCanvas.selectedLevel > 16)
            TeldariaCanvas.selectedLevel = 16;
        else
        {
            resetBoard();
            levelChanged = true;
            // Set here as well because resetBoard sets it only when screenState is 2.
            TeldariaCanvas.readyCounter = TeldariaCanvas.readyFrames;
        }
    }
}
