/*
 * Checks the start sequence: the publisher screen comes first, its logo loads, then the title
 * offers Start and Quit, without any shutdown.
 */
package teldaria;

import java.util.Arrays;

import org.junit.Test;

import a.DisplayManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest
{
    @Test
    public void theStartShowsThePublisherThenTheTitleWithStartAndQuit()
    {
        TeldariaCanvas canvas = Phone.start();
        assertTrue(DisplayManager.started);
        // Straight after start the canvas is in state -1, the publisher screen, before the title's
        // state 0.
        assertEquals(-1, TeldariaCanvas.screenState);
        Phone.waitFor("the publisher logo is loaded", () -> TeldariaMain.backdrop != null);

        Phone.waitFor("the title", () -> TeldariaCanvas.screenState == 0 && !TeldariaCanvas.menuVisible);
        assertNotNull(TeldariaMain.backdrop);
        assertTrue(Phone.frame(canvas).containsAll(Arrays.asList("Start", "Quit")));
        assertFalse(DisplayManager.shutdown);
    }
}
