/*
 * Checks MazeGenerator's grids by walking them. A breadth-first search from (1,1) through cells
 * that the generator's own isWall reports as open is compared with a count of the open cells in
 * the returned array.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Deque;

public class MazeGeneratorTest {

    @Test
    public void everyRoomIsReachableFromTheStartThroughATreeOfPassages() {
        // Generation varies from run to run, so the check is repeated twenty times.
        for (int run = 0; run < 20; run++) {
            MazeGenerator generator = new MazeGenerator();
            Cell[][] maze = generator.generate(15);

            boolean[][] seen = new boolean[15][15];
            Deque<int[]> queue = new ArrayDeque<>();
            queue.add(new int[]{1, 1});
            seen[1][1] = true;
            int reached = 0;
            while (!queue.isEmpty()) {
                int[] cell = queue.poll();
                reached++;
                int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
                for (int[] step : steps) {
                    int x = cell[0] + step[0], y = cell[1] + step[1];
                    // The border is all wall, so the search never steps off the grid.
                    if (!generator.isWall(x, y) && !seen[y][x]) {
                        seen[y][x] = true;
                        queue.add(new int[]{x, y});
                    }
                }
            }
            int open = 0;
            for (int y = 0; y < 15; y++) {
                for (int x = 0; x < 15; x++) {
                    if (!maze[y][x].isWall()) open++;
                    // Every cell with both indices odd is a room and must be reached. The cells of
                    // the border rows and columns must stay wall.
                    if (x % 2 == 1 && y % 2 == 1) assertTrue(seen[y][x]);
                    if (x == 0 || y == 0 || x == 14 || y == 14) assertTrue(maze[y][x].isWall());
                }
            }
            // 49 rooms joined by 48 passages, all of them reached: no loops, nothing cut off.
            assertEquals(97, open);
            assertEquals(97, reached);
            // Cell (13,13), the room beside the exit, must be open.
            assertTrue(generator.isPassable(13, 13));
        }
    }

    @Test
    public void outsideTheGridIsWallAndNeverPassable() {
        MazeGenerator generator = new MazeGenerator();
        // On a 9 grid the valid indices are 0 to 8, so 9 and -1 lie outside.
        generator.generate(9);
        assertTrue(generator.isWall(-1, 1));
        assertTrue(generator.isWall(1, 9));
        assertFalse(generator.isPassable(9, 1));
        assertFalse(generator.isPassable(1, -1));
        assertFalse(generator.isWall(1, 1));
    }
}
