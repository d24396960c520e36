package teldaria;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import a.DisplayManager;

import static org.junit.Assert.fail;

/**
 * Starts the game as the phone does: a headless MicroEmulator on a 240x320 device constructs
 * TeldariaMIDlet and calls startApp, with the system class loader so the tests see the game's
 * static state.
 */
public final class Phone
{
    public static TeldariaCanvas start()
    {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "teldaria.TeldariaMIDlet"});
        // The canvas may not be current yet when Headless.main returns, so the start waits for it.
        waitFor("the canvas is shown", () -> current() instanceof TeldariaCanvas);
        return (TeldariaCanvas) current();
    }

    private static Object current()
    {
        return Display.getDisplay(DisplayManager.midlet).getCurrent();
    }

    public static void waitFor(String what, BooleanSupplier condition)
    {
        // Gives up after 15 seconds, checking every 20 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting until " + what);
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                // Interruption is rethrown unchecked, so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses the keys between two frames of the game loop. */
    public static void press(TeldariaCanvas canvas, int... keys)
    {
        // Holding the canvas lock keeps every key of one call between the same two frames.
        synchronized (canvas)
        {
            for (int key : keys)
                canvas.keyPressed(key);
        }
    }

    /** Paints one frame and returns the strings it draws. */
    public static Vector<String> frame(TeldariaCanvas canvas)
    {
        final Vector<String> texts = new Vector<String>();
        Graphics graphics = new Graphics()
        {
            public void drawString(String text, int x, int y, int anchor)
            {
                // Each distinct string is kept once, in first-drawn order; callers only ask
                // whether it was drawn.
                if (!texts.contains(text))
                    texts.add(text);
            }

            // Everything other than text is dropped, so only the strings are collected.
            public void setColor(int rgb)
            {
            }

            public void setClip(int x, int y, int width, int height)
            {
            }

            public void setFont(Font font)
            {
            }

            public void drawImage(Image image, int x, int y, int anchor)
            {
            }

            public void fillRect(int x, int y, int width, int height)
            {
            }
        };
        // Painted under the canvas lock, so the frame does not mix with a game loop update.
        synchronized (canvas)
        {
            canvas.paint(graphics);
        }
        return texts;
    }
}
