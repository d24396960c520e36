/*
 * Checks that pauseApp stops the game loop, spotted by searching every live thread's stack for
 * TeldariaCanvas.run.
 */
package teldaria;

import org.junit.Test;

import a.DisplayManager;


public class PauseAppTest
{
    private static boolean gameLoopRuns()
    {
        // Any stack frame in TeldariaCanvas.run counts as a running game loop.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement element : stack)
                if (element.getClassName().equals(TeldariaCanvas.class.getName())
                        && element.getMethodName().equals("run"))
                    return true;
        return false;
    }

    @Test
    public void pauseAppStopsTheGameLoop()
    {
        Phone.start();
        Phone.waitFor("the game loop", PauseAppTest::gameLoopRuns);

        ((TeldariaMIDlet) DisplayManager.midlet).pauseApp();

        Phone.waitFor("the game loop ends", () -> !gameLoopRuns());
    }
}
