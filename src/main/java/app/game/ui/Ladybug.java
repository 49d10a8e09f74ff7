/*
 * Moves a ladybug between tile-centre waypoints, walking the list forward then back, and draws it
 * with a pulsing glow. generatePath must run before update can move it: it records tileSize and
 * builds 3 to 5 waypoints, the first at the current tile and the rest each up to 2 tiles away from
 * that start tile, kept one tile in from the grid edge. update advances the pulse timer, then
 * steps a fixed distance toward the current waypoint's centre, snapping on arrival and turning
 * round at either end of the list.
 */
package app.game.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ladybug NPC that wanders the maze, walking back and forth along a random waypoint path.
 */
public class Ladybug {

    // Small static class for waypoints
    public static class Waypoint {
        /**
         * Tile coordinates (column, row); update converts them to pixel centres using tileSize.
         */
        public int x, y;
        public Waypoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
    private float   x;
    private float   y;
    private float         speed;
    /**
     * Sum of every deltaTime passed to update; it drives only the scale pulse.
     */
    private long          time;
    private float       scale;
    private List<Waypoint> waypoints;
    /**
     * Index into waypoints of the current target; forward says whether it increases or decreases
     * on arrival.
     */
    private int    waypointIndex;
    private boolean forward;
    private int    tileSize;


    public Ladybug(float startX, float startY) {
        this.x             = startX;
        this.y             = startY;
        this.speed         = 2f;
        this.waypoints     = new ArrayList<>();
        this.waypointIndex = 0;
        this.forward       = true;
        this.time          = 0;
        this.scale         = 1f;
    }

    // ---- Drawing ------------------------------------------------------------

    public void draw(Canvas canvas) {
        Paint p  = new Paint();
        Paint p2 = new Paint();
        p.setAntiAlias(true);
        p2.setAntiAlias(true);

        float drawX = x;
        float drawY = y;

        // Outer glow
        p2.setColor(0x66AA0033);
        // Only the two glow circles use scale; the body and eyes keep a fixed size.
        canvas.drawCircle(drawX, drawY, 27f * scale, p2);

        // Inner glow
        p2.setColor(0x44AA0033);
        canvas.drawCircle(drawX, drawY, 21.6f * scale, p2);

        // Body 18 px
        float bs = 18f;
        p.setColor(0xFFCC0033);
        p.setStyle(Paint.Style.FILL);

        // The body spans bs on each side of the centre, a 36 px square, matching getRadius of 18.
        canvas.drawRoundRect(drawX - bs, drawY - bs, drawX + bs, drawY + bs, 8f, 8f, p);

        // Outline inset 2 px inside the body
        float os = 18f;
        p.setColor(0xFFFF4444);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2f);

        canvas.drawRoundRect(drawX - os + 2f, drawY - os + 2f,
                drawX + os - 2f, drawY + os - 2f, 6f, 6f, p);

        // Two eyes 4 px
        float eyeY = drawY - 18f * 0.3f;
        float es   = 4f;
        Paint eye  = new Paint();
        eye.setColor(0xFFFF0000);
        eye.setAntiAlias(true);
        // Eyes sit 5.4 px above the centre and 7.2 px either side of it.
        canvas.drawCircle(drawX - 6f * 1.2f, eyeY, es, eye);
        canvas.drawCircle(drawX + 6f * 1.2f, eyeY, es, eye);

        // Tiny highlight dots inside eyes
        eye.setColor(0xFFFFFFFF);
        canvas.drawCircle(drawX - 6f * 1.2f + 1f, eyeY - 1f, 1.5f, eye);
        canvas.drawCircle(drawX + 6f * 1.2f + 1f, eyeY - 1f, 1.5f, eye);
    }

    // ---- Setup --------------------------------------------------------------

    public void generatePath(int width, int height, int tileSize) {
        waypoints.clear();
        this.tileSize = tileSize;
        Random r = new Random();

        int count = r.nextInt(3) + 3;   // 3–5 waypoints
        // Truncating division gives the start tile, e.g. x 95 with 40 px tiles is column 2.
        int cx = (int)(x / tileSize);
        int cy = (int)(y / tileSize);
        waypoints.add(new Waypoint(cx, cy));

        for (int i = 1; i < count; i++) {
            int dx = r.nextInt(5) - 2;
            int dy = r.nextInt(5) - 2;
            // Clamps to [1, width-2]; with width 11, cx 9 and dx +2 the column 11 becomes 9.
            int nx = Math.max(1, Math.min(width - 2, cx + dx));
            int ny = Math.max(1, Math.min(height - 2, cy + dy));
            waypoints.add(new Waypoint(nx, ny));
        }
    }

    // ---- Getters ------------------------------------------------------------

    public float getRadius() { return 18f; }
    public float getX()      { return x; }
    public float getY()      { return y; }

    public void setPosition(float newX, float newY) {
        x = newX;
        y = newY;
    }

    // ---- Update -------------------------------------------------------------

    public void update(long deltaTime) {
        time += deltaTime;

        // Gentle scale pulse
        scale = 1f + (float)Math.sin(time * 0.003f) * 0.1f;

        // With fewer than two waypoints there is nowhere to walk, so only the pulse updates.
        if (waypoints.isEmpty() || waypoints.size() < 2) return;

        Waypoint target = waypoints.get(waypointIndex);
        // This is the centre of the path's tile: with 40 px tiles, tile (3,2) maps to (140,100).
        float tx = target.x * tileSize + tileSize / 2f;   // centre of the tile
        float ty = target.y * tileSize + tileSize / 2f;

        float dx = tx - x, dy = ty - y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);

        // Snapping when within one step stops the bug overshooting and jittering around the
        // target.
        if (dist < speed) {
            x = tx; y = ty;
            if (forward) {
                waypointIndex++;
                if (waypointIndex >= waypoints.size()) {
                    // Turning round at size-2 keeps the end point from being visited twice; with 4
                    // waypoints the order is 0,1,2,3,2,1,0,1...
                    waypointIndex = waypoints.size() - 2;
                    forward = false;
                }
            } else {
                waypointIndex--;
                if (waypointIndex < 0) {
                    waypointIndex = 1;
                    forward = true;
                }
            }
        } else {
            // The unit direction times speed gives 2 px per update, whatever deltaTime is.
            x += (dx / dist) * speed;
            y += (dy / dist) * speed;
        }
    }
}
