/*
 * Checks that choosing Quit on the title ends the MIDlet, clearing canvas.game and leaving the
 * emulator without it as current MIDlet.
 */
package teldaria;

import org.junit.Test;
import org.microemu.MIDletBridge;

import a.DisplayManager;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class QuitTest
{
    @Test
    public void quitOnTheTitleEndsTheMidlet()
    {
        TeldariaCanvas canvas = Phone.start();
        Phone.waitFor("the title", () -> TeldariaCanvas.screenState == 0 && !TeldariaCanvas.menuVisible);

        // DOWN moves the title menu to Quit, and FIRE chooses it.
        Phone.press(canvas, -2, -5);

        Phone.waitFor("the MIDlet is shut down", () -> DisplayManager.shutdown);
        assertNull(canvas.game);
        assertNotSame(DisplayManager.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
