/*
 * Holds an orb's position, colour, brightness and tap count, and draws it as two radial glows
 * around a small rounded square that bobs up and down. update must run each frame: it nudges the
 * vertical bob offset and ends a boost once the wall clock passes the expiry set by boost(). While
 * boosted, move and getSpeed use 7.5 in place of the stored speed, and draw adds a ring. tap
 * counts the tap and raises brightness through addEnergy.
 */
package app.game.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Glowing orb drawn with a gentle bobbing offset.
 * A boost raises its speed for a few seconds.
 */
public class GlowOrb {

    private float x;
    private float y;
    private int   color;
    private float speed;
    private float brightness;
    private int   tapCount;

    /**
     * Vertical draw offset only; it moves 0.3 per update and flips direction once past ±2, so it
     * swings between about -2.1 and 2.1.
     */
    private float bobOffset;
    private boolean going;

    private boolean  boosted;
    /**
     * System.currentTimeMillis value at which the boost ends; read only while boosted.
     */
    private long     expireTime;

    public GlowOrb(float startX, float startY) {
        this.x         = startX;
        this.y         = startY;
        this.color     = LevelText.colors[0];
        this.speed     = 5f;
        this.brightness = 180f;
        this.tapCount  = 0;
        this.boosted   = false;
        this.going     = true;
    }

    /**
     * Calling again during a boost restarts the 5-second window from now rather than adding to it.
     */
    public void boost() {
        boosted = true;
        expireTime = System.currentTimeMillis() + 5000L;
    }

    public void tap() {
        tapCount++;
        addEnergy(30f);
    }

    public void addEnergy(float amount) {
        // Only the upper bound of 320 is enforced; a negative amount lowers brightness with no
        // floor.
        brightness = Math.min(brightness + amount, 320f);
    }

    public void draw(Canvas canvas) {
        Paint p  = new Paint();
        p.setAntiAlias(true);
        Paint p2 = new Paint();
        p2.setAntiAlias(true);

        float drawX = x;
        float drawY = y + bobOffset;

        // Outer glow
        p2.setShader(new RadialGradient(drawX, drawY, 60f,
                new int[]{color & 0x60FFFFFF, 0x20FFFFFF, 0x00000000},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        // The gradient masks colour's alpha byte with 0x60, so an opaque colour starts at alpha
        // 0x60 in the centre and fades to transparent at 60 px.
        canvas.drawCircle(drawX, drawY, 60f, p2);

        // Inner glow
        p2.setShader(new RadialGradient(drawX, drawY, 30f,
                new int[]{color, color & 0x80FFFFFF, 0x00000000},
                new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(drawX, drawY, 30f, p2);

        // Square orb with slight round corners
        float sz = 21f;
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(
                drawX - sz / 2, drawY - sz / 2,
                drawX + sz / 2, drawY + sz / 2,
                4f, 4f, p);

        // Tiny highlight square
        p.setColor(0xFFFFFFFF);
        // Alpha is set after setColor because setColor replaces the alpha as well.
        p.setAlpha(200);
        canvas.drawRoundRect(
                drawX - sz / 2 + 3f, drawY - sz / 2 + 3f,
                drawX - sz / 2 + 7.35f, drawY - sz / 2 + 7.35f,
                2f, 2f, p);

        // Ring shown while boosted
        if (boosted) {
            p.setColor(0xFFFF4488);
            p.setAlpha(150);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(drawX, drawY, 39f, p);
        }
    }

    public float   getSpeed()      { return boosted ? 7.5f : speed; }
    public int     getColor()      { return color; }
    public void    setColor(int c) { this.color = c; }
    public int     getTapCount()   { return tapCount; }
    public float   getBrightness() { return brightness; }
    public float   getX()          { return x; }
    public float   getY()          { return y; }
    public boolean isBoosted()     { return boosted; }

    public void move(float dx, float dy) {
        // For example, dx 0.5 moves 2.5 px normally and 3.75 px while boosted.
        float spd = boosted ? 7.5f : speed;
        x += dx * spd;
        y += dy * spd;
    }

    public void setPosition(float newX, float newY) {
        x = newX;
        y = newY;
    }

    public void update(long deltaTime) {
        float target = going ? 0.3f : -0.3f;
        bobOffset += target;
        if (Math.abs(bobOffset) > 2f) going = !going;

        // Expiry is only checked here, so the boost lasts until the first update after 5 seconds.
        if (boosted && System.currentTimeMillis() > expireTime) {
            boosted = false;
            speed   = 5f;
        }
    }
}
