package app.game.ui;

/**
 * One square of MazeGenerator's grid. A new cell is solid rock: blocked, not passable, walled on
 * all four sides and not yet visited by the carver.
 */
public class Cell {

    private boolean blocked = true;
    private boolean passable = false;
    private boolean visited = false;
    private boolean leftWall = true;
    private boolean topWall = true;
    private boolean rightWall = true;
    private boolean bottomWall = true;
    // The direction code the carver last left or entered this cell by (0 up, 1 down, 2 left, 3 right).
    private int direction = -1;

    public void setBlocked(boolean blocked)   { this.blocked = blocked; }
    public void setPassable(boolean passable) { this.passable = passable; }
    public boolean isPassable()               { return passable; }
    public void setVisited(boolean visited)   { this.visited = visited; }
    public boolean isVisited()                { return visited; }

    public boolean hasLeftWall()              { return leftWall; }
    public boolean hasTopWall()               { return topWall; }
    public void setLeftWall(boolean wall)     { leftWall = wall; }
    public void setTopWall(boolean wall)      { topWall = wall; }
    public void setRightWall(boolean wall)    { rightWall = wall; }
    public void setBottomWall(boolean wall)   { bottomWall = wall; }

    public void setDirection(int direction)   { this.direction = direction; }

    /** A blocked cell is rock the orb can't enter. */
    public boolean isSolid()                  { return blocked; }
    public boolean isWall()                   { return isSolid(); }
}
