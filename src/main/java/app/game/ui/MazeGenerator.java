package app.game.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Generates a maze using the recursive-backtracking algorithm.
 *
 * Design notes:
 *  - Works on the ODD cells of the grid (indices 1, 3, 5, …) as room cells.
 *  - The cells between two rooms become passages when a path is carved through them.
 *  - The finish cell is at (width-2, height-2).
 *  - isWall / isPassable answer bounds-checked queries on the grid.
 */
public class MazeGenerator {

    private int width;
    private int height;
    private Cell[][] cells;

    private Random random = new Random();

    /**
     * After recursive backtracking, explicitly re-open the path into the finish cell
     * so the escape route is definitely connected.
     */
    private void openExit() {
        // The exit is taken as a room cell, which holds only when size is odd: size 9 gives (7,7),
        // an odd cell the carver visits.
        int exitX = width - 2;
        int exitY = height - 2;

        // Force the final cell itself to be open
        cells[exitY][exitX].setBlocked(false);
        cells[exitY][exitX].setPassable(true);

        // Open the path through the left wall if it exists and the neighbour is not solid
        if (exitX > 0 && cells[exitY][exitX].hasLeftWall() && !cells[exitY][exitX - 1].isSolid()) {
            cells[exitY][exitX].setLeftWall(false);
            cells[exitY][exitX - 1].setRightWall(false);
        }

        // Open the path through the top wall if it exists and the neighbour is not solid
        if (exitY > 0 && cells[exitY][exitX].hasTopWall() && !cells[exitY - 1][exitX].isSolid()) {
            cells[exitY][exitX].setTopWall(false);
            cells[exitY - 1][exitX].setBottomWall(false);
        }
    }

    // -------------------------------------------------------------------------
    // Maze construction
    // -------------------------------------------------------------------------

    private void carvePassages() {
        // The stack holds the path from the start to the current room; popping it is the
        // backtracking step.
        Stack<int[]> stack = new Stack<>();
        List<int[]> carvedPath = new ArrayList<>();

        int startX = 1;
        int startY = 1;

        // The start room is marked visited before the loop so it is never offered again as a
        // neighbour.
        cells[startY][startX].setVisited(true);
        cells[startY][startX].setBlocked(false);
        cells[startY][startX].setPassable(true);

        stack.push(new int[]{startX, startY});
        carvedPath.add(new int[]{startX, startY});

        // The loop ends once every room reachable from (1,1) has been visited and the stack has
        // unwound.
        while (!stack.isEmpty()) {
            int[] current = stack.peek();
            int cx = current[0];
            int cy = current[1];

            List<Integer> neighbors = unvisitedDirections(cx, cy);

            if (!neighbors.isEmpty()) {
                int dir = neighbors.get(random.nextInt(neighbors.size()));
                int[] next = neighbourCell(cx, cy, dir);
                removeWall(cx, cy, next[0], next[1], dir);

                // A room is marked visited before it is pushed, so no room enters the stack twice.
                cells[next[1]][next[0]].setVisited(true);
                cells[next[1]][next[0]].setBlocked(false);
                cells[next[1]][next[0]].setPassable(true);

                stack.push(next);
                carvedPath.add(next);
            } else {
                // At a dead end with no unvisited neighbour, return to the previous room.
                stack.pop();
            }
        }

        // This runs after carving so the forced opening at the exit is not undone by later
        // carving.
        openExit();
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private int[] neighbourCell(int x, int y, int dir) {
        // Direction codes are 0 up, 1 down, 2 left and 3 right. Steps of 2 jump over the wall cell
        // to the next room.
        switch (dir) {
            case 0: return new int[]{x, y - 2};
            case 1: return new int[]{x, y + 2};
            case 2: return new int[]{x - 2, y};
            case 3: return new int[]{x + 2, y};
        }
        // Any other code returns the same cell.
        return new int[]{x, y};
    }

    private List<Integer> unvisitedDirections(int x, int y) {
        List<Integer> dirs = new ArrayList<>();
        // With odd coordinates, y > 1 means y >= 3, so y-2 stays at or above room row 1. The other
        // bounds work the same way against the last room index.
        if (y > 1 && !cells[y - 2][x].isVisited()) dirs.add(0);
        if (y < height - 2 && !cells[y + 2][x].isVisited()) dirs.add(1);
        if (x > 1 && !cells[y][x - 2].isVisited()) dirs.add(2);
        if (x < width - 2 && !cells[y][x + 2].isVisited()) dirs.add(3);
        return dirs;
    }

    private void removeWall(int x1, int y1, int x2, int y2, int dir) {
        // The wall cell is the midpoint of the two rooms: (1,1) and (3,1) give (2,1).
        int wx = (x1 + x2) / 2;
        int wy = (y1 + y2) / 2;
        cells[wy][wx].setBlocked(false);
        cells[wy][wx].setPassable(true);
        cells[y1][x1].setDirection(dir);
        cells[y2][x2].setDirection(dir ^ 1);

        switch (dir) {
            case 0:
                cells[y1][x1].setTopWall(false);
                cells[wy][wx].setBottomWall(false);
                break;
            case 1:
                cells[y1][x1].setBottomWall(false);
                cells[wy][wx].setTopWall(false);
                break;
            case 2:
                cells[y1][x1].setLeftWall(false);
                cells[wy][wx].setRightWall(false);
                break;
            case 3:
                cells[y1][x1].setRightWall(false);
                cells[wy][wx].setLeftWall(false);
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Public generation entry-point
    // -------------------------------------------------------------------------

    /**
     * Initialises a blank grid and runs the maze carver.
     *
     * @param size number of tiles per side
     * @return the 2-D array of Cell objects; [row][col] indexing (y, x)
     */
    public Cell[][] generate(int size) {
        width  = size;
        height = size;
        cells  = new Cell[height][width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Every cell starts as a fresh Cell before carving, so generate() can be called
                // again to rebuild the grid.
                cells[y][x] = new Cell();
            }
        }

        carvePassages();
        return cells;
    }

    // -------------------------------------------------------------------------
    // Accessors
    // -------------------------------------------------------------------------

    public int getWidth()   { return width; }
    public int getHeight()  { return height; }
    public Cell[][] getCells() { return cells; }

    public boolean isWall(int x, int y) {
        // Out-of-bounds counts as a wall, so callers can probe past the edge without their own
        // index checks.
        if (x < 0 || x >= width || y < 0 || y >= height) return true;
        return cells[y][x].isSolid();
    }

    public boolean isPassable(int x, int y) {
        // Out-of-bounds is never passable, which matches isWall's edge rule.
        if (x < 0 || x >= width || y < 0 || y >= height) return false;
        return cells[y][x].isPassable();
    }
}
