/*
 * Checks all 16 levels as kakuro puzzles: each loads its start grid, blocks keep their values and
 * hold the sums of the runs after them, and white cells start empty. Finally each solution, copied
 * onto the board, must satisfy checkSolved.
 */
package teldaria;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeldariaDataTest
{
    /** The sum of the run from the cell after block along step, checking that no digit repeats. */
    private static int runSum(int block, int step, int[] solution)
    {
        int sum = 0, cells = 0;
        boolean[] seen = new boolean[10];
        // Walks right (step 1) or down (step 8) until the board ends, an across run wraps to the
        // next row (cell % 8 == 0), or a block (10 or more) is reached. A block at 16 going across
        // reads 17, 18 and on, up to 23 at most.
        for (int cell = block + step; cell < 64 && (step == 8 || cell % 8 != 0) && solution[cell] < 10;
                cell += step)
        {
            assertTrue("digit " + solution[cell] + " twice in a run from " + block, !seen[solution[cell]]);
            seen[solution[cell]] = true;
            sum += solution[cell];
            cells++;
        }
        // No cells gives a sum of 0, which is allowed; only a run of exactly one cell fails.
        assertTrue("a run of one cell after " + block, cells != 1);
        return sum;
    }

    @Test
    public void everyLevelLoadsAsAKakuroThatItsSolutionSolves()
    {
        Phone.start();
        for (int level = 1; level <= 16; level++)
        {
            TeldariaCanvas.selectedLevel = level;
            TeldariaMain.loadLevel();
            int[] start = TeldariaMain.startGrid, solution = TeldariaMain.solution;
            assertArrayEquals(start, TeldariaData.board);
            for (int cell = 0; cell < 64; cell++)
            {
                String where = "level " + level + " cell " + cell;
                if (solution[cell] >= 10)
                {
                    assertEquals(where, solution[cell], start[cell]);
                    // A block's across and down sums must equal those of its runs, so a block with
                    // no run holds 0.
                    assertEquals(where, runSum(cell, 1, solution), TeldariaMain.acrossSums[cell]);
                    assertEquals(where, runSum(cell, 8, solution), TeldariaMain.downSums[cell]);
                }
                else
                {
                    assertTrue(where, solution[cell] >= 1 && start[cell] == 0);
                    assertTrue(where, TeldariaMain.acrossSums[cell] == 0 && TeldariaMain.downSums[cell] == 0);
                    // so every run of white cells starts after a block that holds its sum
                    assertTrue(where, cell >= 8 && cell % 8 != 0);
                }
            }

            // Copying the solution fills the board, so checkSolved must judge it solved.
            System.arraycopy(solution, 0, TeldariaData.board, 0, 64);
            TeldariaCanvas.levelSolved = false;
            TeldariaMain.checkSolved();
            assertTrue("level " + level + " is solved by its solution", TeldariaCanvas.levelSolved);
        }
    }
}
