package app.game.ui;

import com.lanlevio.agp.game.Collectible;

import java.util.List;

/**
 * The checks GameView.update() makes each frame, in maze pixels.
 */
public class Collisions {

    /** The orb's radius, as GameView gives it to hitsWall. */
    private static final float ORB_RADIUS = 15f;

    /**
     * True when the circle leaves the grid or overlaps a wall cell; touching a wall's edge
     * exactly is not a hit.
     */
    public static boolean hitsWall(float x, float y, float radius, Cell[][] maze, int cellSize, int cols, int rows) {
        if (x - radius < 0 || y - radius < 0 || x + radius > cols * cellSize || y + radius > rows * cellSize) {
            return true;
        }
        int firstCol = (int) ((x - radius) / cellSize);
        int lastCol = Math.min(cols - 1, (int) ((x + radius) / cellSize));
        int firstRow = (int) ((y - radius) / cellSize);
        int lastRow = Math.min(rows - 1, (int) ((y + radius) / cellSize));
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstCol; c <= lastCol; c++) {
                if (!maze[r][c].isWall()) continue;
                // Nearest point of the cell's square to the circle's centre.
                float nx = Math.max(c * cellSize, Math.min(x, (c + 1) * cellSize));
                float ny = Math.max(r * cellSize, Math.min(y, (r + 1) * cellSize));
                float dx = x - nx, dy = y - ny;
                if (dx * dx + dy * dy < radius * radius) return true;
            }
        }
        return false;
    }

    /** The first item not yet collected that the orb overlaps, or null. */
    public static Collectible findCollected(GlowOrb orb, List<Collectible> collectibles) {
        for (Collectible c : collectibles) {
            if (!c.isCollected() && overlaps(orb, c.getCenterX(), c.getCenterY(), c.getRadius())) {
                return c;
            }
        }
        return null;
    }

    public static boolean hitsLadybug(GlowOrb orb, List<Ladybug> ladybugs) {
        for (Ladybug bug : ladybugs) {
            if (overlaps(orb, bug.getX(), bug.getY(), bug.getRadius())) return true;
        }
        return false;
    }

    /**
     * The exit is a wall cell the orb can't enter, so it is reached once the orb's centre is in a
     * cell beside it (or in it): within one cell of the exit.
     */
    public static boolean reachedExit(GlowOrb orb, int exitColumn, int exitRow, int cellSize) {
        int col = (int) Math.floor(orb.getX() / cellSize);
        int row = (int) Math.floor(orb.getY() / cellSize);
        return Math.abs(col - exitColumn) + Math.abs(row - exitRow) <= 1;
    }

    private static boolean overlaps(GlowOrb orb, float x, float y, float radius) {
        float dx = orb.getX() - x, dy = orb.getY() - y;
        float reach = ORB_RADIUS + radius;
        return dx * dx + dy * dy < reach * reach;
    }
}
