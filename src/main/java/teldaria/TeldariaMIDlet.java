package teldaria;

import a.q;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; the constructor publishes this instance through q before the platform calls
 * startApp.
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
        // The canvas is built lazily on first show and then reused, so later shows keep its state.
        if (!canvasCreated)
        {
            canvasCreated = true;
            createCanvas();
        }
        q.a(Display.getDisplay(this), canvas);
        canvas.a();
    }

    public void pauseApp()
    {
        canvas.b();
    }

    public void destroyApp(boolean flag)
    {
        if(canvas != null)
            canvas.b();
        q.c();
    }

    public void quit()
    {
        destroyApp(false);
        q.c();
    }

    public void startApp()
    {
        q.a_8.f();
    }

    public TeldariaMIDlet()
    {
        q.a_3 = this;
    }
}
