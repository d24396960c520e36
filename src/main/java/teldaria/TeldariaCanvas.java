/*
 * Draws and drives a 240x320 puzzle game on a MIDP Canvas: a thread started by startGame repeats
 * updateScreen and a synchronous repaint about ten times a second until stopGame clears the thread
 * field. screenState moves from -1 (publisher logo) to 0 (title menu), 1 (level select) and 2
 * (play); updateScreen loads each backdrop image, render paints the current state, and keyPressed
 * changes state and flags. Most state lives in static fields shared with TeldariaMain and
 * TeldariaData, and readyCounter, lowered by each centered message, times the "Get Ready!" phase
 * before the countdown timer and cell input start.
 */
package teldaria;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeldariaCanvas extends Canvas implements Runnable {

    /**
     * Kept only so the title menu's Quit entry can call quit on it.
     */
    private final TeldariaMIDlet midlet;
    /**
     * Volatile because run compares it on its own thread; once stopGame sets it to null the loop
     * ends at its next check.
     */
    private volatile Thread thread = null;
    /**
     * keyPressed ignores every key until a canvas has been constructed and set this flag.
     */
    private static boolean initialized = false;
    public static boolean firstRun = true;
    /**
     * menuIndex is the highlighted title entry, clamped to 0..menuCount-1, where 0 is Start and 1
     * is Quit.
     */
    private int menuIndex = 0, menuCount = 2;
    /**
     * Counts update frames while the publisher logo is up; at 35 frames of roughly 100 ms the
     * title screen follows after about 3.5 seconds.
     */
    private int splashFrames = 0;
    
    private static int menuX;
    private static int menuY;

    public TeldariaCanvas(TeldariaMIDlet aMidlet) {
        midlet = aMidlet;
        initialized = true;
    }

    /**
     * -1 publisher logo, 0 title menu, 1 level select, 2 play.
     */
    public static int screenState = -1; //start with publisher
    public static int minLevel = 1;
    /**
     * Kept between minLevel and 16 by keyPressed; both setLevelTime and the level list switch on
     * it.
     */
    public static int selectedLevel = minLevel;            
    public static int readyFrames = 35; //10 frames = 1 sec(ish)
    /**
     * Lowered by each drawCenterMessage call, not once per frame, so two centered messages in one
     * frame use up two counts.
     */
    public static int readyCounter = readyFrames;
    /**
     * While true the run loop skips updateScreen but keeps repainting.
     */
    public static boolean paused = false; 
    /**
     * In states -1 and 0 a true value means the backdrop still has to be loaded, and updateScreen
     * sets it false right after loading; in state 2 it means the in-game menu is showing, which
     * stops the timer and blocks cell input.
     */
    public static boolean menuVisible = true;
    public static boolean quitPrompt = false;
    public static boolean levelSolved = false;
    public static boolean wrongSolution = false;
    public static boolean nextLevelRequested = false;
 
    public static boolean timerVisible = false;

    /**
     * Remaining level time, set by setLevelTime and counted down by updateTimer.
     */
    public static int minutes = 0;
    public static int seconds = 0;

   

    /**
     * Assigned in startGame; render paints through it in state 2, so it must be set before the
     * play screen is reached.
     */
    public TeldariaMain game = null;

    /**
     * Synchronized like updateScreen and render, so the new thread's first update waits until this
     * method returns and game is already assigned.
     */
    public synchronized void startGame() {
        setFullScreenMode(true);
        thread = new Thread(this);
        thread.start();
        game = new TeldariaMain();
    }

    /**
     * Clearing thread stops the run loop; the static images and font are dropped so they can be
     * reclaimed.
     */
    public synchronized void stopGame() {
        game = null;
        thread = null;
        TeldariaMain.backdrop = null;
        TeldariaMain.solvedImage = null;TeldariaMain.spritesLarge = null;TeldariaMain.spritesSmall = null;
        font = null;
    }
    /**
     * Time of the last one-second tick; it starts at 0, so the first updateTimer call ticks at
     * once.
     */
    public static long lastTickMillis = 0;
    public static long pausedMillis = 0;
    public static long lastInputMillis = 0;
    public void run() {
        Thread runThread = Thread.currentThread();

        try {
            // Compared with the field on every pass, so after stopGame, or after a later startGame
            // swaps in a new thread, this thread leaves the loop.
            while (runThread == thread) {
                long startMillis = System.currentTimeMillis();
                if (paused) {
                }else{
                    updateScreen();
                }
                if (isShown()) {
                    repaint(0, 0, 240, 320);
                    // serviceRepaints finishes the paint before the frame time is measured, so
                    // drawing counts toward the 100 ms frame.
                    serviceRepaints();
                }
                // Example: a frame that took 30 ms then waits 70 ms; one taking 120 ms only
                // yields.
                long elapsedMillis = System.currentTimeMillis() - startMillis;
                // wait at least 100ms (10fps)
                if (elapsedMillis < 100) {
                    synchronized (this) {
                        // wait releases this object's lock, so render and key handling can take it
                        // while the loop sleeps.
                        wait(100 - elapsedMillis);
                    }
                    // or else just give time to others...
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    private synchronized void updateScreen() {
        // Loading on the first frame and then clearing menuVisible makes the logo load only once;
        // a failed load leaves backdrop null and only prints a message.
        if (screenState==-1 && menuVisible) {
            TeldariaMain.backdrop = null;
            try { TeldariaMain.backdrop = Image.createImage("/PublisherLogo.png");
                } catch (IOException e) { System.out.println("Publisher Load Error!"); }
            menuVisible = false;
            
        } else if (screenState == -1 && !menuVisible) {

            splashFrames++;
            if (splashFrames>=35) {
            menuVisible = true;
            screenState = 0;
            }

        } else if (screenState==0 && menuVisible) {
            // Reached again whenever the quit confirmation sets state 0 with menuVisible true, so
            // the title image is reloaded on each return.
            TeldariaMain.backdrop = null;
            try { TeldariaMain.backdrop = Image.createImage("/TitleScreen.png");
                } catch (IOException e) { System.out.println("Title Load Error!"); }
            menuVisible = false;

        } else if (screenState==1) {
            //Level selection screen
        
        
        } else if (screenState==2) {

            // The check runs only after the ready phase ends and the next level was requested; the
            // first pass just clears firstRun so nextLevel() is skipped once.
            if (!TeldariaMain.levelChanged && menuVisible == false && nextLevelRequested) {

                if (!firstRun) TeldariaMain.nextLevel();

                firstRun = false;

            }
        }
    }

    public void paint(Graphics g) {
        render(g);
    }
    public static Font font;
    private synchronized void render(Graphics graphics) {
        // Resets the clip to the full screen so earlier partial clips do not cut off this frame.
        graphics.setClip(0, 0, 240, 320);
        // TeldariaMain.backdrop holds whichever full-screen image was loaded last and is drawn
        // under everything else.
        if (TeldariaMain.backdrop != null) {
            //Draw startup screens
            graphics.drawImage(TeldariaMain.backdrop, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        // The hint is drawn in the small font, and the medium font is set again afterwards.
        if (screenState==-1 && !menuVisible) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            drawText(graphics, "# Toggles Timer", 120, 4, 0x888888);
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            graphics.setFont(font);
            
        }
        if (screenState==0 && !menuVisible) {
            
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            graphics.setFont(font);
            
            menuX = 1;
            menuY = 258;
            	// The highlight frame moves 16 pixels per entry: with menuIndex 1 its top is
            	// 258+3+16 = 277.
            	drawFrame(graphics, menuX-1, menuY+3+(menuIndex*16), 60, 15);
    
            	
        	graphics.setColor(0x000000);
    		// The black copy one pixel left and down gives each entry a drop shadow under the
    		// white text.
    		graphics.drawString("Start", (menuX+9), menuY+1, 0);
                graphics.drawString("Quit", (menuX+9), menuY+17, 0);
                
                graphics.setColor(0xffffff);
    		graphics.drawString("Start", (menuX+10), menuY, 0);
                graphics.drawString("Quit", (menuX+10), menuY+16, 0);

        }else if (screenState==1) {
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);
            drawOutlineText(graphics, "Choose Level", 8);
            drawOutlineText(graphics, "Level   No.  Time", 136);


            // Only the selected level's row is drawn, with its difficulty choosing the colour; the
            // times listed match those set in setLevelTime.
            switch(selectedLevel) {
                case 1: drawLevelOption(graphics, "Easy   01  03:30", 0); break;
                case 2: drawLevelOption(graphics, "Easy   02  04:00", 0); break;
                case 3: drawLevelOption(graphics, "Easy   03  04:30", 0); break;
                case 4: drawLevelOption(graphics, "Easy   04  05:00", 0); break;
                case 5: drawLevelOption(graphics, "Medium 05  06:00", 1); break;
                case 6: drawLevelOption(graphics, "Medium 06  06:30", 1); break;
                case 7: drawLevelOption(graphics, "Medium 07  07:00", 1); break;
                case 8: drawLevelOption(graphics, "Medium 08  07:30", 1); break;
                case 9: drawLevelOption(graphics, "Medium 09  08:00", 1); break;
                case 10: drawLevelOption(graphics, "Medium 10  08:30", 1); break;
                case 11: drawLevelOption(graphics, "Medium 11  09:00", 1); break;
                case 12: drawLevelOption(graphics, "Medium 12  10:00", 1); break;
                case 13: drawLevelOption(graphics, "Hard   13  15:00", 2); break;
                case 14: drawLevelOption(graphics, "Hard   14  20:00", 2); break;
                case 15: drawLevelOption(graphics, "Hard   15  25:00", 2); break;
                case 16: drawLevelOption(graphics, "Hard   16  30:00", 2); break;
            }

            // Called on every frame of this screen so minutes and seconds already hold the chosen
            // level's time when play starts.
            setLevelTime();
            
            drawOutlineText(graphics, "Up/Down To Select", 294);

        }else if (screenState==2) {

            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);

            // Runs on each frame before the board is painted.
            TeldariaMain.checkSolved();
            game.paint(graphics);
            drawLevelLabel(graphics);

            //timeover or success
            if (TeldariaMain.outOfTime || TeldariaMain.gameCompleted) { menuVisible = true; paused = false; }

            //game prep stuff
            if ((TeldariaMain.levelChanged && (readyCounter>0)&&!TeldariaMain.spriteLoadFailed)) {
                drawCenterMessage(graphics, "Get Ready!");
            }else TeldariaMain.levelChanged = false;

            //sprite load error
            if (TeldariaMain.spriteLoadFailed) {

                drawCenterMessage(graphics, "Sprite Load Error!");

                menuVisible = true;
                quitPrompt = true;

            }//out of time??
            // Out of time shows only while the level is unsolved and also raises the quit prompt.
            if (!levelSolved && TeldariaMain.outOfTime) {
                drawCenterMessage(graphics, "Out Of Time!");
                quitPrompt = true;

            }//complete??
            if (TeldariaMain.gameCompleted) {
                drawCenterMessage(graphics, "Game Completed!");
                quitPrompt = true;

            }

            // The menu labels use the large font and are restored to small for the messages below.
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            graphics.setFont(font);

            

            //Selection Menu
            if (!menuVisible&&paused) { 
                // Labels drawn near the bottom, left and right, for the key codes keyPressed
                // handles as pause and menu.
                drawShadowText(graphics, "Pause",8, 267);
            }
            if (menuVisible) {
                // Continue is left out when the level cannot go on.
                if (!TeldariaMain.spriteLoadFailed && !TeldariaMain.gameCompleted && !TeldariaMain.outOfTime) {
                    drawShadowText(graphics, "Continue",8, 267);
                }
                drawShadowText(graphics, "Menu",181, 267);
            }

            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            graphics.setFont(font);

            // The quit question is hidden when a failure, timeout or completion message already
            // fills the center.
            if (!TeldariaMain.spriteLoadFailed && !TeldariaMain.outOfTime && !TeldariaMain.gameCompleted) {
                if (quitPrompt) drawCenterMessage(graphics, "Quit Level?");
                
            }

            // The clock neither runs nor shows during the ready phase.
            if (!TeldariaMain.levelChanged) updateTimer(graphics);
        }

    }

    /**
     * Levels outside 1 to 16 leave minutes and seconds unchanged.
     */
    public static void setLevelTime() {
        switch(selectedLevel) {
            case 1: minutes = 3; seconds = 30; break;
            case 2: minutes = 4; seconds = 0; break;
            case 3: minutes = 4; seconds = 30; break;
            case 4: minutes = 5; seconds = 0; break;
            case 5: minutes = 6; seconds = 0; break;
            case 6: minutes = 6; seconds = 30; break;
            case 7: minutes = 7; seconds = 0; break;
            case 8: minutes = 7; seconds = 30; break;
            case 9: minutes = 8; seconds = 0; break;
            case 10: minutes = 8; seconds = 30; break;
            case 11: minutes = 9; seconds = 0; break;
            case 12: minutes = 10; seconds = 0; break;
            case 13: minutes = 15; seconds = 0; break;
            case 14: minutes = 20; seconds = 0; break;
            case 15: minutes = 25; seconds = 0; break;
            case 16: minutes = 30; seconds = 0; break;
        }
    }

    /**
     * Draws an outer rectangle, then a second colour inset by one pixel: for 60x15 the inner fill
     * is 58x13 at x+1, y+1.
     */
    private static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
        graphics.setColor(0x6611);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0xCC22);
        graphics.fillRect(x + 1, y + 1, w-2, h-2);
    }

    /**
     * Counts down at most one second per call, and only while the level is unsolved, the menu
     * hidden, the game unpaused and time left.
     */
    private static void updateTimer(Graphics graphics) {
        if (!levelSolved && !menuVisible && !paused && !TeldariaMain.outOfTime) {

            // Frames run about every 100 ms, so a tick lands on the first frame after more than
            // 1000 ms have passed.
            if (System.currentTimeMillis() - lastTickMillis > 1000) {
                lastTickMillis = System.currentTimeMillis();

                // Example: 4:00 becomes 3:59, and 0:01 becomes 0:00, which sets outOfTime and
                // stops further ticks.
                if (seconds>0) seconds-=1;
                else { seconds = 59; if (minutes >0) minutes -= 1; }

                if (minutes==0 && seconds == 0){
                    TeldariaMain.outOfTime = true;
                    readyCounter = readyFrames;
                }
            }

        }

        // The eight black copies around the white one give the clock an outline; it shows only if
        // toggled on with the pound key.
        if (!TeldariaMain.spriteLoadFailed && timerVisible) {

        graphics.setColor(0x000000);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 119, 00, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 120, 00, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 121, 00, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 119, 01, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 121, 01, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 119, 02, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 120, 02, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 121, 02, Graphics.HCENTER | Graphics.TOP);

        graphics.setColor(0xffffff);
        graphics.drawString("" + minutes + " Mins " + seconds + " Secs", 120, 01, Graphics.HCENTER | Graphics.TOP);

        }

    }
    
    
     /**
      * Centers the text at x 120 with a one-pixel black outline and white on top, drawn last so it
      * stays on top.
      */
     public static void drawOutlineText(Graphics graphics, String text, int textY) {

        
        drawText(graphics, text, 119, textY-1, 0x000000);
        drawText(graphics, text, 120, textY-1, 0x000000);
        drawText(graphics, text, 121, textY-1, 0x000000);

        drawText(graphics, text, 119, textY, 0x000000);
        //Target location
        drawText(graphics, text, 121, textY, 0x000000);

        drawText(graphics, text, 119, textY+1, 0x000000);
        drawText(graphics, text, 120, textY+1, 0x000000);
        drawText(graphics, text, 121, textY+1, 0x000000);


        drawText(graphics, text, 120, textY, 0xffffff);
}


    public static void drawLevelLabel(Graphics graphics) {
        
        // Shown only during the ready phase, where it also clears wrongSolution.
        if (TeldariaMain.levelChanged && (readyCounter>0)) {
            wrongSolution = false;

            drawText(graphics, "Level " + selectedLevel, 119, 01, 0x000000);
            drawText(graphics, "Level " + selectedLevel, 120, 01, 0x000000);
            drawText(graphics, "Level " + selectedLevel, 121, 01, 0x000000);

            drawText(graphics, "Level " + selectedLevel, 119, 02, 0x000000);
            drawText(graphics, "Level " + selectedLevel, 121, 02, 0x000000);

            drawText(graphics, "Level " + selectedLevel, 119, 03, 0x000000);
            drawText(graphics, "Level " + selectedLevel, 120, 03, 0x000000);
            drawText(graphics, "Level " + selectedLevel, 121, 03, 0x000000);
            //Target
            drawText(graphics, "Level " + selectedLevel, 120, 02, 0xffffff);
        }

    }

    /**
     * Draws the outlined row at y 156 in green, orange or red for difficulty 0, 1 or 2; any other
     * value leaves only the black outline.
     */
    public static void drawLevelOption(Graphics graphics, String text, int difficulty) {

       //Shadow Level Name
       drawText(graphics, text, 119, 155, 0x000000);
       drawText(graphics, text, 120, 155, 0x000000);
       drawText(graphics, text, 121, 155, 0x000000);

       drawText(graphics, text, 119, 156, 0x000000);
       //Target location
       drawText(graphics, text, 121, 156, 0x000000);

       drawText(graphics, text, 119, 157, 0x000000);
       drawText(graphics, text, 120, 157, 0x000000);
       drawText(graphics, text, 121, 157, 0x000000);

       //Coloured level name
       switch(difficulty) {
           case 0: drawText(graphics, text, 120, 156, 0x00ff00); break; //green
           case 1: drawText(graphics, text, 120, 156, 0xff7700); break; //orange
           case 2: drawText(graphics, text, 120, 156, 0xff0000); break; //red
       }
    }

    /**
     * Outlined white message centered at x 120, y 116.
     */
    public static void drawCenterMessage(Graphics graphics, String text) {
        //Shadow Text
        drawText(graphics, text, 119, 115, 0x000000);
        drawText(graphics, text, 120, 115, 0x000000);
        drawText(graphics, text, 121, 115, 0x000000);

        drawText(graphics, text, 119, 116, 0x000000);
        //Target location
        drawText(graphics, text, 121, 116, 0x000000);

        drawText(graphics, text, 119, 117, 0x000000);
        drawText(graphics, text, 120, 117, 0x000000);
        drawText(graphics, text, 121, 117, 0x000000);
        //White text
        drawText(graphics, text, 120, 116, 0xffffff);

        // Each call uses up one count, so readyCounter counts centered messages drawn; callers
        // reset it to readyFrames.
        readyCounter--;
    }

    /**
     * Anchor 0 is treated by MIDP as TOP|LEFT, so textX and textY are the top-left corner here,
     * unlike drawText.
     */
    public static void drawShadowText(Graphics graphics, String text, int textX, int textY) {
        //Set shadow
        graphics.setColor(0x000000);
        graphics.drawString(text, textX-1, textY-1, 0);
        graphics.drawString(text, textX+0, textY-1, 0);
        graphics.drawString(text, textX+1, textY-1, 0);

        graphics.drawString(text, textX-1, textY, 0);
        //Target location
        graphics.drawString(text, textX+1, textY, 0);

        graphics.drawString(text, textX-1, textY+1, 0);
        graphics.drawString(text, textX+0, textY+1, 0);
        graphics.drawString(text, textX+1, textY+1, 0);
        //Set white
        graphics.setColor(0xffffff);
        graphics.drawString(text, textX, textY, 0);
    }

    public static void drawText(Graphics graphics, String text, int textX, int textY, int color) {
        
        graphics.setColor(color);
    	// The clip is reset on every call so text is never cut short by an earlier clip.
    	graphics.setClip(0, 0, 240, 320);
        // HCENTER|TOP makes textX the horizontal center and textY the top edge.
        graphics.drawString(text, textX, textY, Graphics.HCENTER | Graphics.TOP);
    }

    ////////////////////////Control Code/////////////////////////////////

    public int cellIndex;

    public void keyPressed(int keyCode) {

    	
    	
        if (!initialized) return;

        // Pound toggles the clock display in every state, before the per-state handling below.
        if (keyCode==KEY_POUND) {
            timerVisible = !timerVisible;
        }
        switch(screenState) {

            case 0: //Start Screen

                //Select cursor
                if (keyCode == KEY_NUM2 || keyCode == -1) {
                    // Moving up stops at 0 and moving down at menuCount-1, so the highlight never
                    // leaves the two entries.
                    menuIndex--;
                    if (menuIndex<=0) menuIndex = 0;
                } else if (keyCode == KEY_NUM8 || keyCode == -2) {
                    menuIndex++;
                    if (menuIndex>=menuCount-1) menuIndex = menuCount-1;
                }

                //SELECTED MENU ITEM
                if (keyCode == KEY_NUM5 || keyCode == -5) {
                    switch(menuIndex) {
                        case 0:
                            // Start loads the level select backdrop directly here rather than
                            // through updateScreen.
                            screenState = 1;

                            TeldariaMain.backdrop = null;
                            try { TeldariaMain.backdrop = Image.createImage("/Select.png");
                                } catch (IOException e) { System.out.println("Select Load Error!");}
                            
                            break;
                        case 1: midlet.quit(); break;
                    }

                }
                break;

            case 1: //Level Select Screen

                //up, down
                if (keyCode == -1) {
                    // Only key codes -1 and -2 move the selection, which stays between minLevel
                    // and 16.
                    selectedLevel -= 1; if (selectedLevel<minLevel) { selectedLevel = minLevel; }
                } else if (keyCode == -2) {
                    selectedLevel += 1; if (selectedLevel>16) { selectedLevel = 16; }
                }

                //SELECTED LEVEL
                if (keyCode == -5 || keyCode == KEY_NUM0 || keyCode == KEY_NUM1|| keyCode == KEY_NUM2 || keyCode == KEY_NUM3|| keyCode == KEY_NUM4 || keyCode == KEY_NUM5|| keyCode == KEY_NUM6 || keyCode == KEY_NUM7|| keyCode == KEY_NUM8 || keyCode == KEY_NUM9) {

                    screenState = 2;
                    
                    // Starting a level resets the board, starts the ready phase with a fresh
                    // readyCounter and hides the menu so the countdown shows.
                    TeldariaMain.resetBoard();

                    TeldariaMain.levelChanged = true;
                    TeldariaMain.gameCompleted = false;

                    paused = false;
                    menuVisible = false;
                    readyCounter = readyFrames;

                }

                break;

            case 2: //Game screen (assumes in game if pause/quit/menu null)
                if (!levelSolved) {
                    // Cursor and digit keys act only during live play: not paused, no menu, not
                    // completed and past the ready phase.
                    if (!paused && !menuVisible && !TeldariaMain.gameCompleted && !TeldariaMain.levelChanged) {

                        if (keyCode == -1) {
                            //Text Cursor
                            TeldariaMain.cursorY -= 30;
                            // The cursor moves in 30-pixel cells and is clamped between offsetY
                            // and 210-offsetY vertically, cursorX likewise with offsetX.
                            if (TeldariaMain.cursorY<0+TeldariaMain.offsetY) TeldariaMain.cursorY=0+TeldariaMain.offsetY;
                        } else if (keyCode == -2) {
                            //Text Cursor
                             TeldariaMain.cursorY += 30;
                                // The cursor stays on a 30-pixel grid by adding or subtracting 30
                                // per key press.
                                if (TeldariaMain.cursorY > 210-TeldariaMain.offsetY) TeldariaMain.cursorY = 210-TeldariaMain.offsetY;
                        }

                         if (keyCode == -3) {
                            //Text Cursor
                            TeldariaMain.cursorX -= 30;
                        if (TeldariaMain.cursorX<0+TeldariaMain.offsetX) TeldariaMain.cursorX=0+TeldariaMain.offsetX;
                        } else if (keyCode == -4) {
                            //Text Cursor
                            TeldariaMain.cursorX += 30;
                        if (TeldariaMain.cursorX > 210-TeldariaMain.offsetX) TeldariaMain.cursorX = 210-TeldariaMain.offsetX;
                        }

                        // Cells form an 8-wide grid of 30-pixel squares; a cursor at cursorX=60,
                        // cursorY=90 gives index 3*8+2 = 26.
                        cellIndex = (((TeldariaMain.cursorY/30)*8) + (TeldariaMain.cursorX/30));

                        //Text Input
                        if ((TeldariaData.board[cellIndex] == 0
                                     || TeldariaData.board[cellIndex]<10)) {

                            switch(keyCode) {
                                // Key code -5 and 0 both clear the cell.
                                case -5: case KEY_NUM0: TeldariaData.board[cellIndex] = 0; break;
                                case KEY_NUM1: TeldariaData.board[cellIndex] = 1; break;
                                case KEY_NUM2: TeldariaData.board[cellIndex] = 2; break;
                                case KEY_NUM3: TeldariaData.board[cellIndex] = 3; break;
                                case KEY_NUM4: TeldariaData.board[cellIndex] = 4; break;
                                case KEY_NUM5: TeldariaData.board[cellIndex] = 5; break;
                                case KEY_NUM6: TeldariaData.board[cellIndex] = 6; break;
                                case KEY_NUM7: TeldariaData.board[cellIndex] = 7; break;
                                case KEY_NUM8: TeldariaData.board[cellIndex] = 8; break;
                                case KEY_NUM9: TeldariaData.board[cellIndex] = 9; break;
                            }
                            



                        }
                    }
                }
                if (levelSolved) {
                    // Once level 16 is solved any key marks the game complete.
                    if (selectedLevel==16) {
                        //complete due to solving
                        TeldariaMain.gameCompleted = true;
                        readyCounter = readyFrames;
                        
                    }    

                    // Any digit or -5 after solving sets nextLevelRequested, which updateScreen
                    // acts on once the ready phase is over.
                    if (keyCode == -5 || keyCode == KEY_NUM0 || keyCode == KEY_NUM1|| keyCode == KEY_NUM2 || keyCode == KEY_NUM3|| keyCode == KEY_NUM4 || keyCode == KEY_NUM5|| keyCode == KEY_NUM6 || keyCode == KEY_NUM7|| keyCode == KEY_NUM8 || keyCode == KEY_NUM9) {
                        nextLevelRequested = true;
                    }

                }

                //Game logic
                if (!TeldariaMain.levelChanged) {

                    //Pause
                    if (keyCode == -6 && !TeldariaMain.levelChanged && !levelSolved && !TeldariaMain.gameCompleted) {
                        //KeyPause
                        if (paused) {
                            paused = false;
                            menuVisible = false;
                            quitPrompt = false;
                        }else{
                            paused = true;
                        }
                    }
                    // Once the level is solved the same key continues instead and restarts the
                    // ready countdown.
                    if (keyCode == -6 && !TeldariaMain.levelChanged && levelSolved && !TeldariaMain.gameCompleted) {
                        //KeyContinue
                        paused = false;
                        menuVisible = false;
                        quitPrompt = false;
                        
                        readyCounter = readyFrames;
                    }
                    // Key code -7 works in two steps: the first press opens the menu with the quit
                    // question and pauses; a second press while quitPrompt is set returns to the
                    // title screen, whose backdrop updateScreen then reloads.
                    if (keyCode == -7 && !TeldariaMain.levelChanged && quitPrompt) {
                        //KeyYes
                        screenState = 0;
                        menuVisible = true;
                        quitPrompt = false;
                        paused = false;
                    }else if (screenState == 2 && keyCode == -7 && !TeldariaMain.levelChanged) {
                        //KeyMenu
                        menuVisible = true;
                        quitPrompt = true;
                        paused = true;
                    }

                }

                 break;

            }
    }

}
