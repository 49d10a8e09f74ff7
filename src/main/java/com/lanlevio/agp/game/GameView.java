/*
 * Runs a tilt-controlled maze game on a SurfaceView, with a background thread that repeatedly
 * advances the game and draws it onto the surface. startGame sets up sizes and scale, starts the
 * tilt sensor unless external control is on, and launches the loop. Each loop iteration calls
 * update, which moves the orb, applies pickups and switches to the win or game-over state while
 * reporting through GameCallback, and then calls renderFrame, which picks a screen by state. The
 * surface callbacks keep surfaceReady and the view size current, and the loop idles while there is
 * no surface. Fields such as running, the external direction and the view size are shared between
 * the UI thread and the game thread.
 */
package com.lanlevio.agp.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.ui.Cell;
import app.game.ui.Collisions;
import app.game.ui.GameState;
import app.game.ui.GlowOrb;
import app.game.ui.Ladybug;
import app.game.ui.TiltSensor;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Side of one maze cell in maze units. Wall drawing, collision checks and the exit test all
     * use it, so a maze of N cells is N * 40 units wide.
     */
    private static final int CELL_SIZE = 40;
    /**
     * Sleep after each frame. Update and drawing time come on top of it, so the real frame period
     * is longer than 16 ms.
     */
    private static final long FRAME_TIME_MS = 16;
    /**
     * Upper bound on the frame delta. After a 200 ms stall, only 50 ms is passed on to
     * gameState.update.
     */
    private static final float MAX_FRAME_TIME_MS = 50f;

    // Game state codes as reported by GameState.getState()
    private static final int STATE_PLAYING = 2;
    private static final int STATE_GAME_WIN = 4;
    private static final int STATE_GAME_OVER = 5;

    private GameState gameState;
    private Thread gameThread;
    /**
     * Loop condition of the game thread. startGame sets it before starting the thread, and
     * stopGame clears it so the thread leaves run().
     */
    private boolean running = false;
    /**
     * True from surfaceCreated until surfaceDestroyed. While it is false, the loop sleeps 50 ms
     * per pass instead of updating and drawing.
     */
    private boolean surfaceReady = false;

    private TiltSensor inputSensor;
    private GameCallback callback;

    /**
     * Used instead of the tilt readings when externalControl is true. Each frame the orb moves by
     * this direction times its speed.
     */
    private float externalDirX = 0;
    private float externalDirY = 0;
    private boolean externalControl = false;

    private Paint floorPaint;
    private Paint wallPaint;
    private Paint hudPaint;
    private Paint textPaint;
    private Paint overlayPaint;

    private Bitmap frameBitmap;
    private Canvas frameCanvas;

    /**
     * These defaults hold until a real size is read. drawScale maps maze units to screen pixels,
     * and the offsets center the scaled maze; drawWorld recomputes the offsets each frame.
     */
    private int viewWidth = 1080;
    private int viewHeight = 1920;
    private int mazePixelSize = 600;
    private float drawScale = 1.0f;
    private float offsetX = 0;
    private float offsetY = 0;

    private long lastFrameNanos;
    private float frameDeltaMs;

    /**
     * Its methods are invoked from update, which runs on the game thread, not on the main thread.
     */
    public interface GameCallback {
        void onFragmentCollected();
        void onHourglassCollected();
        void onSpeedPotionCollected();
        void onLevelComplete(int finalScore);
        /**
         * update passes 1 when a ladybug is hit and 0 when time runs out.
         */
        void onGameEnd(int reason);
    }

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers for surface callbacks. The post defers reading the size until after layout,
     * because getWidth is still 0 while the view is being constructed.
     */
    private void init() {
        getHolder().addCallback(this);
        setFocusable(true);

        gameState = new GameState();
        inputSensor = new TiltSensor(getContext());

        post(() -> {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                viewWidth = w;
                viewHeight = h;
            }
        });

        floorPaint = new Paint();
        floorPaint.setColor(0xFF4A4A55);
        floorPaint.setStyle(Paint.Style.FILL);

        wallPaint = new Paint();
        wallPaint.setColor(0xFF2A2A35);
        wallPaint.setStyle(Paint.Style.FILL);

        hudPaint = new Paint();
        hudPaint.setColor(Color.WHITE);
        hudPaint.setTextSize(48);
        hudPaint.setAntiAlias(true);
        hudPaint.setShadowLayer(4, 2, 2, Color.BLACK);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(72);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(6, 3, 3, Color.BLACK);

        overlayPaint = new Paint();
        overlayPaint.setColor(0xCC000000);
        overlayPaint.setAntiAlias(true);

        // Seeds the frame timer. The first delta is measured from construction and is then capped
        // at 50 ms.
        lastFrameNanos = System.nanoTime();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        // A zero size falls back to 1080x1920 so createBitmap below gets positive dimensions.
        int w = getWidth();
        int h = getHeight();
        viewWidth = w > 0 ? w : 1080;
        viewHeight = h > 0 ? h : 1920;

        frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);

        if (mazePixelSize <= 0) {
            mazePixelSize = gameState.getMazeSize() * CELL_SIZE;
        }
        updateScale();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The bitmap is rebuilt at the new size and the scale recomputed, so a rotation or resize
        // re-centers the maze.
        viewWidth = width > 0 ? width : 1080;
        viewHeight = height > 0 ? height : 1920;

        frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);

        updateScale();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stopGame joins the game thread, so this blocks until the loop finishes its current pass.
        surfaceReady = false;
        stopGame();
    }

    /**
     * Fits the square maze into the smaller screen dimension with a 5% margin. For example, a
     * 1080x1920 view and a 600-unit maze give scaleX 1.8 and scaleY 3.2, so drawScale = 1.8 * 0.95
     * = 1.71 and the maze is 1026 px wide. The scale is never allowed below 0.3.
     */
    private void updateScale() {
        if (mazePixelSize <= 0) mazePixelSize = gameState.getMazeSize() * CELL_SIZE;
        if (viewWidth <= 0) viewWidth = 1080;
        if (viewHeight <= 0) viewHeight = 1920;
        if (mazePixelSize <= 0) mazePixelSize = 600;

        float scaleX = (float) viewWidth / mazePixelSize;
        float scaleY = (float) viewHeight / mazePixelSize;
        drawScale = Math.min(scaleX, scaleY) * 0.95f;
        if (drawScale < 0.3f) drawScale = 0.3f;
    }

    @Override
    public void run() {
        // An interrupt during the frame sleep is only logged and the loop keeps going. An
        // interrupt during the idle sleep ends the thread.
        while (running) {
            if (surfaceReady) {
                long now = System.nanoTime();
                // Nanoseconds are converted to milliseconds: a 33,000,000 ns gap gives 33.0, and a
                // 120 ms gap is capped to 50 on the next line.
                frameDeltaMs = (now - lastFrameNanos) / 1_000_000f;
                lastFrameNanos = now;
                if (frameDeltaMs > MAX_FRAME_TIME_MS) frameDeltaMs = MAX_FRAME_TIME_MS;

                update();
                renderFrame();

                try {
                    Thread.sleep(FRAME_TIME_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private void renderFrame() {
        // lockCanvas can return null when the surface is not available, and the frame is then
        // skipped. The finally block posts the canvas even if drawing throws, so the surface is
        // never left locked.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) return;
        try {
            drawFrame(canvas);
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void drawFrame(Canvas canvas) {
        // The size is re-read every frame, so all screens lay out against the current view even if
        // no surfaceChanged call came.
        int currentW = getWidth();
        int currentH = getHeight();
        if (currentW > 0 && currentH > 0) {
            viewWidth = currentW;
            viewHeight = currentH;
        }

        canvas.drawColor(0xFF1A1A25);

        // The win and game-over screens replace the world and the HUD entirely.
        int state = gameState.getState();
        if (state == STATE_GAME_WIN) {
            drawWinScreen(canvas);
            return;
        } else if (state == STATE_GAME_OVER) {
            drawGameOver(canvas);
            return;
        }

        // Until the game state has an orb and a maze, only the loading text is shown.
        if (gameState.getOrb() != null && gameState.getMaze() != null) {
            drawWorld(canvas);
            drawHud(canvas);
            if (gameState.isPaused()) {
                drawPauseScreen(canvas);
            }
        } else {
            textPaint.setTextSize(50);
            textPaint.setColor(0xFF00FFAA);
            canvas.drawText("加载中...", viewWidth / 2f, viewHeight / 2f, textPaint);
        }
    }

    /**
     * Draws walls, uncollected items, ladybugs and the orb in maze units under
     * translate-then-scale. The canvas is restored before the light mask, which works in screen
     * pixels, so the orb position is converted by hand. With scale 1.71, offsets (27, 447) and the
     * orb at (300, 300), the orb appears at (540, 960).
     */
    private void drawWorld(Canvas canvas) {
        GlowOrb orb = gameState.getOrb();
        float realX = orb.getX(), realY = orb.getY();

        float scaledMazeWidth = mazePixelSize * drawScale;
        offsetX = (viewWidth - scaledMazeWidth) / 2f;
        // The width is reused for vertical centering because the maze is square; update passes
        // mazeSize for both dimensions to hitsWall.
        offsetY = (viewHeight - scaledMazeWidth) / 2f;

        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(drawScale, drawScale);

        drawWalls(canvas);

        for (Collectible c : gameState.getCollectibles()) {
            if (!c.isCollected()) c.draw(canvas);
        }

        for (Ladybug bug : gameState.getLadybugs()) {
            bug.draw(canvas);
        }

        orb.draw(canvas);
        canvas.restore();

        float screenX = realX * drawScale + offsetX;
        float screenY = realY * drawScale + offsetY;
        drawLightMask(canvas, screenX, screenY, orb.isBoosted());
    }

    private void drawHud(Canvas canvas) {
        // %02d pads single digits, so 7 seconds shows as "07", and the text turns red at 10
        // seconds or less.
        String timeText = String.format("%02d", gameState.getTimeLeft());
        hudPaint.setColor(gameState.getTimeLeft() <= 10 ? Color.RED : Color.WHITE);
        hudPaint.setTextSize(48);
        canvas.drawText(timeText, 40, 60, hudPaint);

        hudPaint.setColor(0xFFFFD700);
        // hudPaint is left-aligned, so this count starts 80 px in from the right edge. Likewise,
        // the boost label below starts at the horizontal center.
        canvas.drawText("★ " + gameState.getOrb().getTapCount(), viewWidth - 80, 60, hudPaint);

        if (gameState.getOrb().isBoosted()) {
            hudPaint.setColor(0xFFFF4488);
            hudPaint.setTextSize(36);
            canvas.drawText("加速!", viewWidth / 2f, 60, hudPaint);
        }
    }

    /**
     * Darkens everything except a circle of light around the orb. The radius is brightness *
     * drawScale, multiplied by 1.5 while boosted: brightness 100 at scale 1.71 gives 171 px, or
     * 256.5 px boosted.
     */
    private void drawLightMask(Canvas canvas, float cx, float cy, boolean boosted) {
        float radius = gameState.getOrb().getBrightness() * drawScale;
        if (boosted) radius *= 1.5f;

        // The black fill and the CLEAR circle are drawn into a separate layer, so CLEAR only
        // punches a hole in the black. Drawn straight onto the canvas, it would erase the world
        // pixels too. restoreToCount then composites the holed layer over the scene.
        int layer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null);

        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, viewWidth, viewHeight, blackPaint);

        Paint holePaint = new Paint();
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setAntiAlias(true);
        canvas.drawCircle(cx, cy, radius, holePaint);

        canvas.restoreToCount(layer);

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // The ring is transparent out to half of 1.1 * radius and fully black at its edge. With a
        // radius of 171 this means clear out to about 94 px and opaque at about 188 px, which
        // softens the hard edge of the hole.
        float fadeRadius = radius * 1.1f;
        RadialGradient fadeShader = new RadialGradient(cx, cy, fadeRadius,
                new int[]{0x00000000, 0x40000000, 0xAA000000, 0xFF000000},
                new float[]{0.5f, 0.65f, 0.85f, 1.0f},
                Shader.TileMode.CLAMP);
        borderPaint.setShader(fadeShader);
        canvas.drawCircle(cx, cy, fadeRadius, borderPaint);

        Paint warmPaint = new Paint();
        warmPaint.setAntiAlias(true);
        // A faint white glow out to 0.7 of the radius brightens the middle of the lit area.
        RadialGradient warmShader = new RadialGradient(cx, cy, radius * 0.7f,
                new int[]{0x15FFFFFF, 0x08FFFFFF, 0x00000000},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP);
        warmPaint.setShader(warmShader);
        canvas.drawCircle(cx, cy, radius * 0.7f, warmPaint);
    }

    private void drawGameOver(Canvas canvas) {
        Paint overlay = new Paint();
        overlay.setColor(0xAA440000);
        canvas.drawRect(0, 0, viewWidth, viewHeight, overlay);

        // textPaint is shared by all screens, and its size and color persist between frames, so
        // each screen sets the values it needs before drawing.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(90);
        canvas.drawText("游戏结束", viewWidth / 2f, viewHeight / 3f, textPaint);

        textPaint.setTextSize(45);
        canvas.drawText("重新挑战", viewWidth / 2f, viewHeight / 2f + 50, textPaint);
    }

    /**
     * Row r maps to y and column c maps to x, in maze units. The exit marker is drawn only when
     * the exit cell is flagged as a wall. Floor cells get a lighter 3-unit strip along the top and
     * left edges, which gives a bevel effect.
     */
    private void drawWalls(Canvas canvas) {
        Cell[][] maze = gameState.getMaze();
        for (int r = 0; r < maze.length; r++) {
            for (int c = 0; c < maze[r].length; c++) {
                int cellX = c * CELL_SIZE, cellY = r * CELL_SIZE;
                if (maze[r][c].isWall()) {
                    canvas.drawRect(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, wallPaint);
                    if (c == gameState.getExitColumn() && r == gameState.getExitRow()) {
                        float centerX = cellX + CELL_SIZE / 2f;
                        float centerY = cellY + CELL_SIZE / 2f;
                        drawExit(canvas, centerX, centerY);
                    }
                } else {
                    canvas.drawRect(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, floorPaint);
                    Paint border = new Paint();
                    border.setColor(0xFF5A5A65);
                    canvas.drawRect(cellX, cellY, cellX + CELL_SIZE, cellY + 3, border);
                    canvas.drawRect(cellX, cellY, cellX + 3, cellY + CELL_SIZE, border);
                }
            }
        }
    }

    private void drawExit(Canvas canvas, float centerX, float centerY) {
        // The pulse swings between 0.85 and 1.15 with a period of about 1571 ms (2π / 0.004), so
        // the glow radius ranges from 21.25 to 28.75 maze units.
        float pulse = 1.0f + 0.15f * (float) Math.sin(System.currentTimeMillis() * 0.004);
        float glowRadius = 25 * pulse;

        RadialGradient glow = new RadialGradient(centerX, centerY, glowRadius,
                new int[]{0xFFFFFFFF, 0xAAFFFFFF, 0x40FFFFFF},
                new float[]{0, 0.5f, 1.0f},
                Shader.TileMode.CLAMP);

        Paint glowPaint = new Paint();
        glowPaint.setShader(glow);
        canvas.drawCircle(centerX, centerY, glowRadius, glowPaint);

        Paint bodyPaint = new Paint();
        bodyPaint.setColor(0xFFFFFFFF);
        bodyPaint.setStyle(Paint.Style.FILL);
        // A 24x30-unit white door with a gold knob to the right of center.
        canvas.drawRoundRect(centerX - 12, centerY - 15, centerX + 12, centerY + 15, 4, 4, bodyPaint);

        bodyPaint.setColor(0xFFFFD700);
        canvas.drawCircle(centerX + 6, centerY, 3, bodyPaint);
    }

    private void drawPauseScreen(Canvas canvas) {
        Paint topOverlay = new Paint();
        topOverlay.setColor(0xCC000000);
        // Only the top and bottom quarters are darkened, so the middle band of the maze stays
        // visible behind the title.
        canvas.drawRect(0, 0, viewWidth, viewHeight / 4f, topOverlay);

        Paint bottomOverlay = new Paint();
        bottomOverlay.setColor(0xCC000000);
        canvas.drawRect(0, viewHeight * 3f / 4f, viewWidth, viewHeight, bottomOverlay);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(100);
        textPaint.setShadowLayer(10, 0, 0, 0xFF00FFAA);
        canvas.drawText("暂停", viewWidth / 2f, viewHeight / 2f + 30, textPaint);
        // A shadow radius of 0 removes the shadow entirely, including the black one set in init,
        // so later text drawn with textPaint has no shadow.
        textPaint.setShadowLayer(0, 0, 0, Color.BLACK);

        textPaint.setTextSize(45);
        textPaint.setColor(Color.LTGRAY);
        canvas.drawText("点击继续", viewWidth / 2f, viewHeight / 2f + 100, textPaint);
    }

    private void drawWinScreen(Canvas canvas) {
        Paint overlay = new Paint();
        overlay.setColor(0xAA004400);
        canvas.drawRect(0, 0, viewWidth, viewHeight, overlay);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(90);
        canvas.drawText("你赢了!", viewWidth / 2f, viewHeight / 3f, textPaint);

        textPaint.setTextSize(55);
        canvas.drawText("得分: " + gameState.getScore(), viewWidth / 2f, viewHeight / 2f, textPaint);

        textPaint.setTextSize(38);
        canvas.drawText("用时: " + gameState.getElapsedSeconds() + "秒", viewWidth / 2f, viewHeight / 2f + 70, textPaint);
        canvas.drawText("碎片: " + gameState.getOrb().getTapCount(), viewWidth / 2f, viewHeight / 2f + 120, textPaint);
    }

    /**
     * Any tap while the state is playing toggles the pause.
     */
    private void handleTap(int x, int y) {
        if (gameState.getState() == STATE_PLAYING) {
            togglePause();
        }
    }

    private void update() {
        // Timers, movement and collisions advance only while playing and not paused, so they
        // freeze on the pause and end screens.
        if (gameState.getState() != STATE_PLAYING || gameState.isPaused()) return;

        // The delta is truncated to whole milliseconds, so 16.7 ms becomes 16.
        gameState.update((long) frameDeltaMs);

        GlowOrb orb = gameState.getOrb();

        float dirX, dirY;
        if (externalControl) {
            dirX = externalDirX;
            dirY = externalDirY;
        } else {
            dirX = inputSensor.getTiltX();
            dirY = inputSensor.getTiltY();
        }

        float speed = orb.getSpeed();
        // The step is direction times speed per frame and is not scaled by the frame delta.
        float newX = orb.getX() + dirX * speed;
        float newY = orb.getY() + dirY * speed;

        Cell[][] maze = gameState.getMaze();
        int mazeSize = gameState.getMazeSize();

        // The orb's collision radius is 15 units. If the new position hits a wall, the whole move
        // is dropped for this frame rather than slid along the wall.
        if (!Collisions.hitsWall(newX, newY, 15, maze, CELL_SIZE, mazeSize, mazeSize)) {
            orb.setPosition(newX, newY);
        }

        // At most one collectible returned by findCollected is applied per frame. It is marked
        // collected first so that it is neither drawn nor applied again.
        Collectible c = Collisions.findCollected(orb, gameState.getCollectibles());
        if (c != null) {
            c.setCollected(true);
            applyCollectible(c);
        }

        // The checks run in order: ladybug, then exit, then timer. A ladybug hit and reaching the
        // exit in the same frame therefore end in game over. Setting the end state stops later
        // update calls, so each callback fires once.
        if (Collisions.hitsLadybug(orb, gameState.getLadybugs())) {
            gameState.handleLadybugHit();
            gameState.setState(STATE_GAME_OVER);

            if (callback != null) callback.onGameEnd(1);
            return;
        }

        if (Collisions.reachedExit(orb, gameState.getExitColumn(), gameState.getExitRow(), CELL_SIZE)) {
            gameState.handleExitReached();
            gameState.setState(STATE_GAME_WIN);

            if (callback != null) callback.onLevelComplete(gameState.getScore());
            return;
        }

        if (gameState.getTimeLeft() <= 0) {
            gameState.setState(STATE_GAME_OVER);
            if (callback != null) callback.onGameEnd(0);
        }
    }

    private void applyCollectible(Collectible c) {
        switch (c.getType()) {
            case LIGHT_FRAGMENT:
                gameState.getOrb().tap();
                if (callback != null) callback.onFragmentCollected();
                break;
            case HOURGLASS:
                // An hourglass adds 10 to the remaining time.
                gameState.addTime(10);
                if (callback != null) callback.onHourglassCollected();
                break;
            case SPEED_POTION:
                gameState.getOrb().boost();
                if (callback != null) callback.onSpeedPotionCollected();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts as a tap. Returning true consumes every event, so the rest of
        // each gesture keeps coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    /**
     * Stops the tilt sensor so that setExternalDirection alone drives the orb.
     */
    public void enableExternalControl() {
        externalControl = true;
        inputSensor.stop();
    }

    public void disableExternalControl() {
        externalControl = false;
        // The sensor is restarted only while the game runs. Otherwise the next startGame call
        // starts it.
        if (running) {
            inputSensor.start();
        }
    }

    public void setExternalDirection(float dx, float dy) {
        externalDirX = dx;
        externalDirY = dy;
    }

    public GameState getGameState() {
        return gameState;
    }

    /**
     * Prepares the size, scale and bitmap, then starts the sensor and sets running before creating
     * the thread, so the loop does not exit at once. If the thread is still alive, it is reused
     * instead of starting a second one.
     */
    public void startGame() {
        gameState.start();

        if (mazePixelSize <= 0) {
            mazePixelSize = gameState.getMazeSize() * CELL_SIZE;
        }

        int w = getWidth();
        int h = getHeight();
        if (w > 0) viewWidth = w;
        if (h > 0) viewHeight = h;

        if (viewWidth <= 0) viewWidth = 1080;
        if (viewHeight <= 0) viewHeight = 1920;

        updateScale();

        if (frameBitmap == null || frameBitmap.getWidth() != viewWidth) {
            frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frameBitmap);
        }

        if (!externalControl) {
            inputSensor.start();
        }
        running = true;
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * join blocks the caller until the loop ends, which takes up to one frame plus its sleep.
     */
    public void stopGame() {
        running = false;
        inputSensor.stop();
        try {
            if (gameThread != null) gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void pauseGame() {
        gameState.pause();
    }

    public void resumeGame() {
        gameState.resume();
    }

    /**
     * Pausing only applies in the playing state, so taps on the end screens do nothing.
     */
    public void togglePause() {
        if (gameState.getState() == STATE_PLAYING) {
            if (gameState.isPaused()) {
                resumeGame();
            } else {
                pauseGame();
            }
        }
    }

    public void setDifficulty(int level) {
        gameState.setDifficulty(level);
    }

    public boolean isSensorSupported() {
        return inputSensor.hasAccelerometer();
    }

    public void setSensorSensitivity(int s) {
        inputSensor.setSensitivity(s);
    }

    public void setCallback(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * Overridden to report the click as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
