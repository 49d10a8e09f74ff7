package app.game.ui;

import com.lanlevio.agp.game.Collectible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One run of a level: the maze, the orb, the items, the shadow guards (ladybugs) and the clock.
 * The state codes are the ones GameView reads.
 */
public class GameState {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_WON = 4;
    private static final int STATE_OVER = 5;

    private static final int MAZE_SIZE = 15;
    private static final int CELL_SIZE = 40;

    // Per difficulty, easiest first, as LevelText's descriptions say.
    private static final int[] TIME_LIMITS = { 120, 100, 80, 70, 60 };
    private static final int[] LADYBUG_COUNTS = { 1, 2, 3, 4, 5 };

    private static final int FRAGMENTS = 5;
    private static final int HOURGLASSES = 2;
    private static final int SPEED_POTIONS = 2;
    // Ladybugs wander up to two cells from home, so homes this many cells from the start keep
    // them off the orb when a run begins.
    private static final int LADYBUG_MIN_DISTANCE = 4;

    private final MazeGenerator generator = new MazeGenerator();

    private int difficulty;
    private int state = STATE_IDLE;
    private boolean paused;
    private GlowOrb orb;
    private Cell[][] maze;
    // New lists each run, so the game thread never sees a list change under it.
    private List<Collectible> collectibles = new ArrayList<>();
    private List<Ladybug> ladybugs = new ArrayList<>();
    private long timeLeftMs;
    private long elapsedMs;
    private int score;

    public void setDifficulty(int level) {
        difficulty = level;
    }

    /**
     * Starts a new run at the current difficulty, dropping any run in progress.
     */
    public void start() {
        Cell[][] newMaze = generator.generate(MAZE_SIZE);

        List<int[]> open = new ArrayList<>();
        for (int r = 0; r < MAZE_SIZE; r++) {
            for (int c = 0; c < MAZE_SIZE; c++) {
                if (!newMaze[r][c].isWall() && !(c == 1 && r == 1)) open.add(new int[]{c, r});
            }
        }
        Collections.shuffle(open);

        List<Collectible> items = new ArrayList<>();
        int next = 0;
        next = place(items, open, next, FRAGMENTS, Collectible.Type.LIGHT_FRAGMENT);
        next = place(items, open, next, HOURGLASSES, Collectible.Type.HOURGLASS);
        next = place(items, open, next, SPEED_POTIONS, Collectible.Type.SPEED_POTION);

        List<Ladybug> bugs = new ArrayList<>();
        for (int[] cell : open.subList(next, open.size())) {
            if (bugs.size() == LADYBUG_COUNTS[difficulty]) break;
            if (Math.max(cell[0], cell[1]) - 1 < LADYBUG_MIN_DISTANCE) continue;
            Ladybug bug = new Ladybug(centre(cell[0]), centre(cell[1]));
            bug.generatePath(MAZE_SIZE, MAZE_SIZE, CELL_SIZE);
            bugs.add(bug);
        }

        maze = newMaze;
        collectibles = items;
        ladybugs = bugs;
        orb = new GlowOrb(centre(1), centre(1));
        timeLeftMs = TIME_LIMITS[difficulty] * 1000L;
        elapsedMs = 0;
        score = 0;
        paused = false;
        state = STATE_PLAYING;
    }

    private int place(List<Collectible> items, List<int[]> open, int next, int count, Collectible.Type type) {
        for (int i = 0; i < count; i++, next++) {
            int[] cell = open.get(next);
            items.add(new Collectible(centre(cell[0]), centre(cell[1]), type));
        }
        return next;
    }

    private static float centre(int index) {
        return index * CELL_SIZE + CELL_SIZE / 2f;
    }

    public void update(long ms) {
        if (paused || state != STATE_PLAYING) return;
        timeLeftMs = Math.max(0, timeLeftMs - ms);
        elapsedMs += ms;
        orb.update(ms);
        for (Ladybug bug : ladybugs) bug.update(ms);
        for (Collectible c : collectibles) c.update(ms);
    }

    public void pause()         { paused = true; }
    public void resume()        { paused = false; }
    public boolean isPaused()   { return paused; }

    public int getState()             { return state; }
    public void setState(int state)   { this.state = state; }

    public GlowOrb getOrb()                   { return orb; }
    public Cell[][] getMaze()                 { return maze; }
    public int getMazeSize()                  { return MAZE_SIZE; }
    public List<Collectible> getCollectibles() { return collectibles; }
    public List<Ladybug> getLadybugs()        { return ladybugs; }

    /** The exit is the outer-wall cell to the right of the finish room at (size-2, size-2). */
    public int getExitColumn() { return MAZE_SIZE - 1; }
    public int getExitRow()    { return MAZE_SIZE - 2; }

    /** Whole seconds, rounded up, so the clock reads 0 only once the time is all gone. */
    public int getTimeLeft() {
        return (int) ((timeLeftMs + 999) / 1000);
    }

    public void addTime(int seconds) {
        timeLeftMs += seconds * 1000L;
    }

    public int getElapsedSeconds() {
        return (int) (elapsedMs / 1000);
    }

    public int getScore() {
        return score;
    }

    /**
     * Won: each second left is worth 10 points and each light fragment 50.
     */
    public void handleExitReached() {
        state = STATE_WON;
        score = getTimeLeft() * 10 + orb.getTapCount() * 50;
    }

    public void handleLadybugHit() {
        state = STATE_OVER;
    }
}
