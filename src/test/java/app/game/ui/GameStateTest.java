/*
 * Tests GameState only through its public methods. The codes 2, 4 and 5 are the playing, won and
 * over values that GameState keeps private. Each test starts its own run with a fresh maze and
 * shuffled placement, so the assertions check rules that hold for any layout.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevio.agp.game.Collectible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    @Test
    public void beforeTheFirstStartNothingIsPlaying() {
        GameState state = new GameState();
        assertNotEquals(2, state.getState());
        assertNull(state.getOrb());
        assertNull(state.getMaze());
    }

    @Test
    public void aHarderLevelHasLessTimeAndMoreGuardsAwayFromTheStart() {
        // Each row holds a difficulty, its expected seconds and its expected guard count, for the
        // easiest and the hardest levels.
        int[][] levels = {{0, 120, 1}, {4, 60, 5}};
        for (int[] level : levels) {
            GameState state = new GameState();
            state.setDifficulty(level[0]);
            state.start();
            assertEquals(2, state.getState());
            assertEquals(level[1], state.getTimeLeft());
            assertEquals(level[2], state.getLadybugs().size());
            // The orb starts at the centre of cell (1,1): 1 * 40 + 20 = 60.
            assertEquals(60f, state.getOrb().getX(), 0f);
            assertEquals(60f, state.getOrb().getY(), 0f);
            for (Ladybug bug : state.getLadybugs()) {
                // A home passes the placement filter only when max(column, row) - 1 is at least 4.
                // The larger centre coordinate is therefore at least 5 * 40 + 20 = 220 px, which
                // clears this 200 px bound.
                assertTrue(Math.max(bug.getX(), bug.getY()) >= 5 * 40);
            }

            // Items lie on open cells, one to a cell, none where the orb starts.
            int[] counts = new int[3];
            Set<String> cells = new HashSet<>();
            for (Collectible c : state.getCollectibles()) {
                counts[c.getType().ordinal()]++;
                // Dividing a centre by 40 gives back the cell the item was placed in. The set
                // rejects a second item on the same cell.
                int col = (int) (c.getCenterX() / 40), row = (int) (c.getCenterY() / 40);
                assertFalse(state.getMaze()[row][col].isWall());
                assertTrue(cells.add(col + "," + row));
            }
            assertFalse(cells.contains("1,1"));
            assertEquals(5, counts[0]);
            assertEquals(2, counts[1]);
            assertEquals(2, counts[2]);
        }
    }

    @Test
    public void theClockRunsOnlyWhilePlayingAndUnpaused() {
        GameState state = new GameState();
        state.setDifficulty(0);
        state.start();
        state.update(1500);
        // Whole seconds, rounded up: 118.5 s left reads 119.
        assertEquals(119, state.getTimeLeft());
        assertEquals(1, state.getElapsedSeconds());

        state.pause();
        // While paused, update() returns before it touches the clock.
        state.update(5000);
        assertEquals(119, state.getTimeLeft());
        state.resume();
        state.addTime(10);
        assertEquals(129, state.getTimeLeft());
        // The clock is clamped at 0 instead of going negative, so 129 s minus 200 s reads 0.
        state.update(200_000);
        assertEquals(0, state.getTimeLeft());

        state.handleLadybugHit();
        assertEquals(5, state.getState());
        // addTime still adds once the game is over, but update() no longer counts down, so the 10
        // s stay.
        state.addTime(10);
        state.update(5000);
        assertEquals(10, state.getTimeLeft());
    }

    @Test
    public void winningScoresTheTimeLeftAndTheFragmentsAndStartingAgainResets() {
        GameState state = new GameState();
        state.setDifficulty(1);
        state.start();
        state.update(10_000);
        state.getOrb().tap();
        state.getOrb().tap();
        state.handleExitReached();
        assertEquals(4, state.getState());
        // Difficulty 1 gives 100 s, and 90 s remain after 10 s. Each of the two taps counted by
        // the orb is worth 50, so the score is 900 + 100 = 1000.
        assertEquals(90 * 10 + 2 * 50, state.getScore());

        GlowOrb firstOrb = state.getOrb();
        state.pause();
        // start() resets the score, the pause flag, the clock and the orb, even from a won, paused
        // run.
        state.start();
        assertEquals(2, state.getState());
        assertEquals(0, state.getScore());
        assertFalse(state.isPaused());
        assertEquals(100, state.getTimeLeft());
        assertNotSame(firstOrb, state.getOrb());
    }
}
