package app.game.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LadybugTest {

    @Test
    public void aGuardWalksToItsWaypointsInTheTileSizeOfItsPath() {
        // On a 3x3 grid every waypoint is the one inner tile, whose centre with 100 px tiles is
        // (150, 150).
        Ladybug bug = new Ladybug(140f, 150f);
        bug.generatePath(3, 3, 100);
        for (int i = 0; i < 50; i++) bug.update(16);
        assertEquals(150f, bug.getX(), 0.01f);
        assertEquals(150f, bug.getY(), 0.01f);
    }
}
