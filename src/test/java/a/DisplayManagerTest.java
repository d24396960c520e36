/*
 * Checks DisplayManager's helpers on a running emulated phone: the screen stack, the handler
 * registry, the full-screen choice, URL hand-off, error alerts, stream skipping and the Base64
 * tables. One phone is started for the whole class, and its Display is read back to see what each
 * call did.
 */
package a;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import teldaria.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DisplayManagerTest
{
    private static Display display;

    @BeforeClass
    public static void startThePhone()
    {
        Phone.start();
        display = Display.getDisplay(DisplayManager.midlet);
    }

    /**
     * Polls until this exact object is the current screen, failing at Phone.waitFor's time limit.
     */
    private static void shows(final Object screen)
    {
        Phone.waitFor("the display shows " + screen, () -> display.getCurrent() == screen);
    }

    private static Canvas canvas()
    {
        return new Canvas()
        {
            protected void paint(Graphics g)
            {
            }
        };
    }

    @Test
    public void setScreenStillShowsScreensAfterAPopAtDepthZero()
    {
        Form first = new Form("first"), second = new Form("second");
        // Reset first so no depth left by an earlier test counts; a pop with nothing pushed must
        // not stop the next setScreen from showing its screen.
        DisplayManager.reset();
        DisplayManager.setScreen(display, first);
        shows(first);
        DisplayManager.popScreen();
        DisplayManager.setScreen(display, second);
        shows(second);
    }

    @Test
    public void handlersAreRegisteredById()
    {
        c handler = new c()
        {
        };
        DisplayManager.registerHandler(7, handler);
        assertSame(handler, DisplayManager.getHandler(7));
        // Id 8 was never registered, so the lookup must give null.
        assertNull(DisplayManager.getHandler(8));
    }

    @Test
    public void fullScreenIsSkippedOnANokia6600()
    {
        assertTrue(DisplayManager.enableFullScreen(canvas()));
        // With the property unset the canvas went full screen; once it names this handset the call
        // answers false, and finally clears it so later code in this JVM sees it unset.
        System.setProperty("microedition.platform", "Nokia6600/4.09.1");
        try
        {
            assertFalse(DisplayManager.enableFullScreen(canvas()));
        }
        finally
        {
            System.clearProperty("microedition.platform");
        }
    }

    @Test
    public void openUrlHandsTheUrlToThePhoneAndKeepsRunning()
    {
        MIDlet midlet = DisplayManager.midlet;
        assertTrue(DisplayManager.openUrl("http://localhost/teldaria"));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        // With no MIDlet openUrl answers false; the saved one is put back in finally because other
        // tests read DisplayManager.midlet.
        DisplayManager.midlet = null;
        try
        {
            assertFalse(DisplayManager.openUrl("http://localhost/teldaria"));
        }
        finally
        {
            DisplayManager.midlet = midlet;
        }
    }

    @Test
    public void showErrorPutsUpAnErrorAlertThatStays()
    {
        DisplayManager.showError("Level Load Error!", new RuntimeException());
        Phone.waitFor("an alert", () -> display.getCurrent() instanceof Alert);
        Alert alert = (Alert) display.getCurrent();
        assertEquals("Level Load Error!", alert.getString());
        assertSame(AlertType.ERROR, alert.getType());
        // A FOREVER timeout keeps the error alert up until the user dismisses it.
        assertEquals(Alert.FOREVER, alert.getTimeout());
    }

    @Test
    public void skipFullyReadsPastBytesAndAShortStreamThrows() throws Exception
    {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        // data[i] is i and the stream covers 80 bytes from offset 10, so skipping 70 lands on
        // value 80; 9 bytes then remain, so skipping 10 must throw EOFException.
        DataInputStream input = DisplayManager.toDataStream(data, 10, 80);
        DisplayManager.skipFully(input, 70);
        assertEquals(80, input.readByte());

        try
        {
            DisplayManager.skipFully(input, 10);
            fail("skipped past the end of the stream");
        }
        catch (EOFException expected)
        {
        }
    }

    @Test
    public void theBase64TablesAreEachOthersInverse()
    {
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
                new String(DisplayManager.BASE64_ALPHABET));
        for (int i = 0; i < 64; i++)
            assertEquals(i, DisplayManager.BASE64_DECODE[DisplayManager.BASE64_ALPHABET[i]]);
        assertEquals(-1, DisplayManager.BASE64_DECODE['=']);
        assertEquals(-1, DisplayManager.BASE64_DECODE['-']);
    }
}
