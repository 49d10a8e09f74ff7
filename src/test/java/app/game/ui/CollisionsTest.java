/*
 * Tests Collisions on hand-built 3x3 grids of 40 px cells and on orbs placed at chosen points.
 * Most cases sit just inside or just outside a threshold, so a change to a comparison, a radius or
 * the rounding shows up as a failure.
 */
package app.game.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanlevio.agp.game.Collectible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CollisionsTest {

    /** A 3x3 grid of 40 px cells, open but for the given walls. */
    private static Cell[][] maze(int... wallColumnRowPairs) {
        // Every cell starts as rock and is opened here. The pairs then re-block cells, column
        // first, because maze is indexed [row][column].
        Cell[][] maze = new Cell[3][3];
        for (Cell[] row : maze) {
            for (int c = 0; c < 3; c++) {
                row[c] = new Cell();
                row[c].setBlocked(false);
            }
        }
        for (int i = 0; i < wallColumnRowPairs.length; i += 2) {
            maze[wallColumnRowPairs[i + 1]][wallColumnRowPairs[i]].setBlocked(true);
        }
        return maze;
    }

    @Test
    public void wallsAndTheGridsEdgeStopTheCircle() {
        Cell[][] walled = maze(0, 1, 2, 1, 1, 0, 1, 2);
        assertFalse(Collisions.hitsWall(60, 60, 15, walled, 40, 3, 3));
        // Just touching the walls around the middle cell is not a hit; overlapping them is.
        assertFalse(Collisions.hitsWall(60, 60, 20, walled, 40, 3, 3));
        assertTrue(Collisions.hitsWall(60, 60, 20.5f, walled, 40, 3, 3));
        // A wall cell's corner is a corner, not a box around the circle.
        Cell[][] corner = maze(0, 0);
        // The corner at (40,40) is about 14.1 px from (50,50), which is inside radius 15. From
        // (52,52) it is about 17 px away.
        assertTrue(Collisions.hitsWall(50, 50, 15, corner, 40, 3, 3));
        assertFalse(Collisions.hitsWall(52, 52, 15, corner, 40, 3, 3));
        // Leaving the grid on any side.
        Cell[][] open = maze();
        // 14 - 15 is below 0, and 106 + 15 = 121 passes the 120 px edge. At (15,105) the circle
        // touches two edges exactly and still counts as inside.
        assertTrue(Collisions.hitsWall(14, 60, 15, open, 40, 3, 3));
        assertTrue(Collisions.hitsWall(60, 106, 15, open, 40, 3, 3));
        assertFalse(Collisions.hitsWall(15, 105, 15, open, 40, 3, 3));
    }

    @Test
    public void itemsAndGuardsAreTouchedWithinTheirRadiusPlusTheOrbs() {
        GlowOrb orb = new GlowOrb(100, 100);
        Collectible taken = new Collectible(100, 100, Collectible.Type.HOURGLASS);
        taken.setCollected(true);
        Collectible far = new Collectible(100, 127, Collectible.Type.SPEED_POTION);
        Collectible near = new Collectible(126.9f, 100, Collectible.Type.LIGHT_FRAGMENT);
        // The hourglass under the orb is skipped because it is taken. Since the check is a strict
        // less-than, the reach must be above 26.9 px and at most 27.
        assertSame(near, Collisions.findCollected(orb, Arrays.asList(taken, far, near)));
        assertNull(Collisions.findCollected(orb, Arrays.asList(taken, far)));

        assertTrue(Collisions.hitsLadybug(orb, Collections.singletonList(new Ladybug(100, 132.9f))));
        assertFalse(Collisions.hitsLadybug(orb, Collections.singletonList(new Ladybug(133, 100))));
    }

    /**
     * The orb's cell is each coordinate divided by 40 and floored. (521,540) and (559,559) both
     * fall in (13,13), one step from the exit. (519,540) is (12,13) and (540,519) is (13,12), each
     * two steps away.
     */
    @Test
    public void theExitIsReachedFromTheCellBesideIt() {
        // The door at column 14, row 13, in 40 px cells.
        assertTrue(Collisions.reachedExit(new GlowOrb(521, 540), 14, 13, 40));
        assertTrue(Collisions.reachedExit(new GlowOrb(559, 559), 14, 13, 40));
        assertFalse(Collisions.reachedExit(new GlowOrb(519, 540), 14, 13, 40));
        assertFalse(Collisions.reachedExit(new GlowOrb(540, 519), 14, 13, 40));
    }
}
