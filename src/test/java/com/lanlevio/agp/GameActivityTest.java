/*
 * Drives GameActivity through whole runs under Robolectric. open() builds and resumes the activity
 * for a level, and playFrames() hands the game view its surface so frames start being played.
 * waitFor() then polls a condition while pumping the main looper, so work posted from the game
 * thread reaches the views. Tests reach into the shared GameState directly, clearing guards,
 * planting items or moving the orb, and read the dialog overlays found by overlay(). Taps land at
 * points computed from each view's size, and frame() runs one update on the test thread when exact
 * per-frame numbers are needed.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevio.agp.game.Collectible;
import com.lanlevio.agp.game.DpadView;
import com.lanlevio.agp.game.GameView;
import com.lanlevio.agp.game.LoseDialogView;
import com.lanlevio.agp.game.WinDialogView;
import com.lanlevio.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.game.ui.GameState;
import app.game.ui.GlowOrb;
import app.game.ui.Ladybug;
import lib.common.core.data.ProgressManager;

/**
 * GameActivity with its game loop running on its own thread, as on a device; the surface is
 * Robolectric's stand-in, so frames are updated but not drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Values of GameState.getState() that the tests compare against: a run in progress, won, and
     * over.
     */
    private static final int PLAYING = 2, WON = 4, OVER = 5;

    /**
     * Set by open(); tearDown() uses it, so every test must call open() first.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameView gameView;
    /**
     * Read and changed directly by the tests while the game thread also works on it.
     */
    private GameState state;

    @After
    public void tearDown() {
        // Takes the activity down in Android's order, pause before stop before destroy, so no test
        // leaves its activity running into the next.
        controller.pause().stop().destroy();
    }

    /** Opens the level; the run starts 100 ms after resume, with no frame played yet. */
    private void open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(GameActivity.EXTRA_LEVEL, level);
        // setup() runs create, start and resume, so the level is built by the time the view and
        // state are read.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        gameView = activity.findViewById(R.id.gameView);
        state = gameView.getGameState();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void playFrames() {
        // Robolectric never creates the surface itself, so each callback registered on the fake
        // holder is told by hand that it exists; the tests call this before waiting on anything
        // the frames change.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(gameView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    private void waitFor(BooleanSupplier condition, Runnable meanwhile) throws InterruptedException {
        // Polls for at most 5 seconds, about 250 rounds with a 20 ms sleep each.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs what the game thread handed to the UI thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) break;
            meanwhile.run();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails the test instead of letting it go
        // on with a false condition.
        assertTrue(condition.getAsBoolean());
        // Lets main-thread work delayed up to 500 ms run before the caller asserts on views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private <T extends View> T overlay(Class<T> type) {
        // The activity's layout root is the first child of the content frame; only its direct
        // children are searched, and null means no overlay of that type.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) return type.cast(root.getChildAt(i));
        }
        return null;
    }

    private static void tap(View view, float x, float y, int... actions) {
        long now = SystemClock.uptimeMillis();
        // All actions share one time and point, so an ACTION_DOWN alone is a whole tap for views
        // that act on the press.
        for (int action : actions) view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void clearGuards() {
        // Removes every guard, so no run ends by capture unless a test adds one back.
        state.getLadybugs().clear();
    }

    @Test
    public void levelStartsAfterResumeAndTheDpadMovesTheOrbUntilAWall() throws Exception {
        open(0);
        assertEquals(PLAYING, state.getState());
        assertNotNull(state.getMaze());
        clearGuards();
        GlowOrb orb = state.getOrb();
        playFrames();

        // Left of the first room is the maze's outer wall: the orb moves until it touches it.
        DpadView dpad = activity.findViewById(R.id.dpadView);
        float h = dpad.getHeight(), w = dpad.getWidth();
        // A point left of the pad's centre by 0.322 of its height, which the test holds down to
        // steer the orb left.
        tap(dpad, w / 2f - 0.322f * h, h / 2f, MotionEvent.ACTION_DOWN);
        // The orb starts at x = 60, so dropping below it shows the press took effect.
        waitFor(() -> orb.getX() < 60f, () -> { });
        // Holding 300 ms longer presses the orb into the wall; x >= 55 then shows the wall stopped
        // it, and y staying at 60 shows only x changed.
        Thread.sleep(300);
        tap(dpad, w / 2f - 0.322f * h, h / 2f, MotionEvent.ACTION_UP);
        assertTrue(orb.getX() >= 55f);
        assertEquals(60f, orb.getY(), 0.01f);

        // Right or down is open from the first room: the orb goes on into the passage.
        boolean right = !state.getMaze()[1][2].isWall();
        // Right presses as far right of centre as the left point was left of it; down presses
        // 0.178 of the height above the bottom edge.
        float x = right ? w / 2f + 0.322f * h : w / 2f, y = right ? h / 2f : h - 0.178f * h;
        float startX = orb.getX(), startY = orb.getY();
        tap(dpad, x, y, MotionEvent.ACTION_DOWN);
        // Passes once the orb has gone more than 25 maze pixels along the chosen axis from where
        // it stood.
        waitFor(() -> (right ? orb.getX() - startX : orb.getY() - startY) > 25f, () -> { });
        tap(dpad, x, y, MotionEvent.ACTION_UP);
    }

    @Test
    public void eachItemHasItsEffect() throws Exception {
        open(0);
        clearGuards();
        GlowOrb orb = state.getOrb();
        state.getCollectibles().clear();
        // One item of every type is placed on the orb itself, so the first frames collect them all
        // without moving.
        for (Collectible.Type type : Collectible.Type.values()) {
            state.getCollectibles().add(new Collectible(orb.getX(), orb.getY(), type));
        }
        int timeBefore = state.getTimeLeft();
        playFrames();
        waitFor(() -> state.getCollectibles().stream().allMatch(Collectible::isCollected), () -> { });

        assertEquals(1, orb.getTapCount());
        assertEquals(210f, orb.getBrightness(), 0.01f);
        // Time is checked as a lower bound, leaving room for the clock ticking between this read
        // and the pick-up.
        assertTrue(state.getTimeLeft() >= timeBefore + 9);
        assertTrue(orb.isBoosted());
    }

    @Test
    public void aGuardOrTheClockEndsTheRunInTheLoseDialog() throws Exception {
        open(0);
        clearGuards();
        // A guard placed exactly on the orb catches it within the first frames.
        state.getLadybugs().add(new Ladybug(state.getOrb().getX(), state.getOrb().getY()));
        playFrames();
        LoseDialogView lose = overlay(LoseDialogView.class);
        waitFor(() -> lose.getVisibility() == View.VISIBLE, () -> { });
        assertEquals(OVER, state.getState());
        // message() reads the dialog's text; this is the capture message.
        assertEquals("被暗影守卫抓住了!", message(lose));

        // 重新开始 starts the level over.
        GlowOrb firstOrb = state.getOrb();
        float w = lose.getWidth(), h = lose.getHeight();
        // Both buttons share this y; for h = 1000 it is 290 + 285.6 + 45 = 620.6.
        float buttonY = h * 0.29f + h * 0.42f * 0.68f + 45f;
        // The left button, centred 10 px plus a fifth of the width left of the middle.
        tap(lose, w / 2f - 10f - w * 0.2f, buttonY, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, lose.getVisibility());
        assertEquals(PLAYING, state.getState());
        // A different orb object shows the level was rebuilt, not just unpaused.
        assertNotSame(firstOrb, state.getOrb());

        // The clock running out ends the run too.
        waitFor(() -> lose.getVisibility() == View.VISIBLE, () -> state.addTime(-state.getTimeLeft()));
        assertEquals(OVER, state.getState());
        assertEquals("时间耗尽!", message(lose));

        // 返回首页 closes the game.
        tap(lose, w / 2f + 10f + w * 0.2f, buttonY, MotionEvent.ACTION_DOWN);
        assertTrue(activity.isFinishing());
    }

    private static String message(LoseDialogView lose) throws Exception {
        // The text is read by reflection from the dialog's private field named message.
        Field field = LoseDialogView.class.getDeclaredField("message");
        field.setAccessible(true);
        return (String) field.get(lose);
    }

    private WinDialogView win() throws Exception {
        clearGuards();
        playFrames();
        // The finish room's middle, beside the door.
        WinDialogView dialog = overlay(WinDialogView.class);
        // The orb is put back on the door spot every poll, since frames between polls could move
        // it.
        waitFor(() -> dialog.getVisibility() == View.VISIBLE, () -> state.getOrb().setPosition(540f, 540f));
        assertEquals(WON, state.getState());
        return dialog;
    }

    private static void tapWinButton(WinDialogView dialog) {
        float h = dialog.getHeight();
        // The button's y is 0.26h + 0.36h + 45, so 665 when h = 1000.
        tap(dialog, dialog.getWidth() / 2f, h * 0.26f + h * 0.48f * 0.75f + 45f, MotionEvent.ACTION_DOWN);
    }

    @Test
    public void reachingTheDoorSavesTheScoreAndTheWinCardStartsTheNextLevel() throws Exception {
        open(0);
        WinDialogView dialog = win();
        // Read while the state is still won, before the next level replaces it.
        int score = state.getScore();
        assertTrue(score > 0);
        // The card names the level just cleared, counted from 1.
        List<String> texts = new ArrayList<>();
        // A Canvas that only records drawText calls collects every string the card draws, with no
        // bitmap behind it.
        dialog.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The collected texts are the failure message, so a mismatch shows what was drawn.
        assertTrue(texts.toString(), texts.contains("第 1 关"));
        // The saved progress equals this run's score; -1 would mean nothing was written.
        assertEquals(score, RuntimeEnvironment.getApplication()
                .getSharedPreferences(ProgressManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(ProgressManager.KEY_PROGRESS, -1));

        tapWinButton(dialog);
        assertEquals(View.GONE, dialog.getVisibility());
        assertEquals(PLAYING, state.getState());
        // Level 2 has two shadow guards and 100 seconds.
        assertEquals(2, state.getLadybugs().size());
        assertEquals(100, state.getTimeLeft());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWinCardOfTheLastLevelClosesTheGame() throws Exception {
        // Level index 4, shown as level 5, is the one whose win button is expected to finish the
        // activity.
        open(4);
        tapWinButton(win());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapPausesTheGameAndAnotherResumesIt() throws Exception {
        open(0);
        clearGuards();
        playFrames();
        // A tap on the game view toggles pause; (100, 100) is just a point on it.
        tap(gameView, 100, 100, MotionEvent.ACTION_DOWN);
        assertTrue(state.isPaused());
        // A short wait lets a frame already under way finish before the clock is read.
        Thread.sleep(50);
        int timeLeft = state.getTimeLeft();
        // While paused the orb holds still, even pushed towards an open passage.
        boolean right = !state.getMaze()[1][2].isWall();
        gameView.setExternalDirection(right ? 1f : 0f, right ? 0f : 1f);
        float x = state.getOrb().getX(), y = state.getOrb().getY();
        // 1.2 s is longer than one second, so a running clock or a moving orb would show.
        Thread.sleep(1200);
        assertEquals(timeLeft, state.getTimeLeft());
        assertEquals(x, state.getOrb().getX(), 0f);
        assertEquals(y, state.getOrb().getY(), 0f);
        // Direction is reset so the orb does not drift once the run resumes.
        gameView.setExternalDirection(0f, 0f);

        tap(gameView, 100, 100, MotionEvent.ACTION_DOWN);
        assertFalse(state.isPaused());
        // The clock dropping shows the run goes on after the second tap.
        waitFor(() -> state.getTimeLeft() < timeLeft, () -> { });
    }

    /** One frame of the game loop, run here rather than on the game thread, which has no surface. */
    private void frame() throws Exception {
        // update is private, so it is reached by reflection and run on the test thread.
        Method update = GameView.class.getDeclaredMethod("update");
        update.setAccessible(true);
        update.invoke(gameView);
    }

    @Test
    public void aFrameMovesTheOrbByItsSpeedInMazeUnitsAndAWinOnTheLastSecondStands() throws Exception {
        open(0);
        clearGuards();
        state.getCollectibles().clear();
        GlowOrb orb = state.getOrb();
        boolean right = !state.getMaze()[1][2].isWall();
        // Pushes one unit along whichever axis is open, right or down.
        gameView.setExternalDirection(right ? 1f : 0f, right ? 0f : 1f);
        // From the start at 60, one frame at 5 maze pixels gives 65 on the moved axis, whatever
        // the screen size.
        frame();
        // The screen's scale only draws the maze; a frame moves the orb 5 maze pixels.
        assertEquals(65f, right ? orb.getX() : orb.getY(), 0.01f);

        gameView.setExternalDirection(0f, 0f);
        // The orb on the door spot and the clock at zero, so a single frame meets both the win and
        // the time running out.
        orb.setPosition(540f, 540f);
        state.addTime(-state.getTimeLeft());
        frame();
        // Runs what the frame posted to the UI thread, so the dialogs' visibility is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WON, state.getState());
        assertEquals(View.VISIBLE, overlay(WinDialogView.class).getVisibility());
        // The lose dialog staying hidden shows the win held over the empty clock.
        assertEquals(View.GONE, overlay(LoseDialogView.class).getVisibility());
    }
}
