/*
 * Drives the game through the MIDlet lifecycle: startApp hands control to
 * DisplayManager.instance.onStart, and showCanvas makes the TeldariaCanvas current and starts its
 * game. Pausing or destroying stops that canvas, and destroy and quit both ask DisplayManager to
 * shut down.
 */
package teldaria;

import a.DisplayManager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; the constructor publishes this instance through DisplayManager before the
 * platform calls startApp.
 */
public class TeldariaMIDlet extends MIDlet
{
    private TeldariaCanvas canvas;
    private boolean canvasCreated;

    public void createCanvas()
    {
        canvas = new TeldariaCanvas(this);
    }

    public void showCanvas()
    {
        // The flag lets only the first call build the canvas; later calls reuse it and just start
        // the game again.
        if (!canvasCreated)
        {
            canvasCreated = true;
            createCanvas();
        }
        DisplayManager.setScreen(Display.getDisplay(this), canvas);
        canvas.startGame();
    }

    public void pauseApp()
    {
        // The canvas field stays null until showCanvas has run, so this relies on showCanvas
        // having been called first.
        canvas.stopGame();
    }

    public void destroyApp(boolean unconditional)
    {
        if(canvas != null)
            canvas.stopGame();
        DisplayManager.requestShutdown();
    }

    public void quit()
    {
        destroyApp(false);
        DisplayManager.requestShutdown();
    }

    public void startApp()
    {
        DisplayManager.instance.onStart();
    }

    public TeldariaMIDlet()
    {
        DisplayManager.midlet = this;
    }
}
