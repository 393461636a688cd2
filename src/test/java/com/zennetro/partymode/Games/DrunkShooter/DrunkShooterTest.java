/*
 * Tests DrunkShooter end to end through GameRunner, and its TargetManager and Target directly. The
 * full run follows the texts drawn on the frame canvas through help, countdown, error counter and
 * game over, steers the bucket by touch and restarts by touching again. The direct tests reset the
 * static screen size, the InputManager singleton and GameState.state before each manager, because
 * these outlive a test and the tests here end at GAME_OVER or WIN.
 */
package com.zennetro.partymode.Games.DrunkShooter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameState;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Framework.Vec2;
import com.zennetro.partymode.GameActivity;
import com.zennetro.partymode.GameRunner;
import com.zennetro.partymode.Games.DrunkShooter.GameObjects.Target;
import com.zennetro.partymode.Games.DrunkShooter.GameObjects.TargetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrunkShooterTest {

    @Test
    public void helpRunGameOverAndRestartFromTheIntent() {
        GameRunner runner = new GameRunner(new Intent().putExtra(GameActivity.EXTRA_GAME, GameActivity.GAME_DRUNK_SHOOTER));
        try {
            assertTrue(runner.game() instanceof DrunkShooter);
            // runUntil checks its condition before pumping a frame, so one frame is drawn first to
            // give texts() a canvas.
            runner.frame();
            runner.runUntil(() -> runner.texts().contains("Catch all the GREEN dots!!"), 10000);
            // The countdown counts from the game's construction, so a slow first frame may show 4.
            List<String> texts = runner.texts();
            // The countdown number is the text drawn right after the help line.
            int countdown = Integer.parseInt(texts.get(texts.indexOf("Catch all the GREEN dots!!") + 1));
            assertTrue(countdown == 5 || countdown == 4);

            // The 7 s limit covers the countdown, after which the help is gone and the counter
            // shows zero errors.
            runner.runUntil(() -> runner.texts().contains("Error 0 / 5") && !runner.texts().contains("Catch all the GREEN dots!!"), 7000);
            runner.touch(MotionEvent.ACTION_DOWN, 100, 300);
            runner.touch(MotionEvent.ACTION_MOVE, 100, 300);
            // This extra frame lets the queued move reach the game, because input is read one
            // frame after it arrives.
            runner.frame();
            // The bucket's x follows the touch, but its y stays on this baseline whatever the
            // touch y, here 300.
            float baseline = GameConstant.screenHeight - TargetManager.LIMIT_OFFSET * GameConstant.screenDensity;
            assertEquals(100, TargetManager.getInstance().mBucketPos.x, 1e-3);
            assertEquals(baseline, TargetManager.getInstance().mBucketPos.y, 1e-3);

            // Out of every lane's reach, the green dots fall past and the errors add up.
            runner.touch(MotionEvent.ACTION_MOVE, 0, 300);
            runner.runUntil(() -> runner.texts().contains("Error 1 / 5"), 10000);
            runner.runUntil(() -> runner.texts().contains("DRUUUUUNK!!!!"), 20000);
            assertTrue(runner.texts().contains("YOU ARE DEFINITIVELY"));

            runner.touch(MotionEvent.ACTION_UP, 0, 300);
            runner.touch(MotionEvent.ACTION_DOWN, 0, 300);
            // The new DOWN restarts the round, and the extra frame draws its help screen with the
            // counter back at zero.
            runner.frame();
            assertTrue(runner.texts().contains("Catch all the GREEN dots!!"));
            assertTrue(runner.texts().contains("Error 0 / 5"));

            runner.activity.onBackPressed();
            assertTrue(runner.activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(runner.activity).getResultCode());
            // The default of true makes the check fail if the extra is missing, so the extra must
            // be present and false.
            assertFalse(shadowOf(runner.activity).getResultIntent().getBooleanExtra(GameActivity.EXTRA_CHALLENGE_COMPLETED, true));
        } finally {
            runner.close();
        }
    }

    private static TargetManager newManager() {
        GameConstant.screenWidth = 320;
        GameConstant.screenHeight = 470;
        GameConstant.screenDensity = 1;
        // A new InputManager becomes the singleton, bound to a fresh view with no touches queued.
        new InputManager(new View(RuntimeEnvironment.getApplication()));
        TargetManager manager = new TargetManager();
        manager.init(RuntimeEnvironment.getApplication());
        manager.start();
        // Set after start, overriding a GAME_OVER or WIN that an earlier test left behind.
        GameState.state = GameState.RUN;
        return manager;
    }

    private static Canvas draw(TargetManager manager, Bitmap screen) {
        Canvas canvas = new Canvas(screen);
        manager.draw(canvas, new Paint());
        return canvas;
    }

    private static Target target(boolean green, float x, float y) {
        Target target = new Target();
        target.start(green);
        target.setPosition(x, y);
        return target;
    }

    @Test
    public void redCaughtAndGreenMissedCountErrorsUntilGameOver() {
        TargetManager manager = newManager();
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Vec2 bucket = new Vec2(100, 390);

        // A green dot at the bucket's own position is caught, but a red one 100 px to the side is
        // not.
        assertTrue(target(true, 100, 390).tryValidate(bucket));
        assertFalse(target(false, 200, 390).tryValidate(bucket));
        Target red = target(false, 100, 380);
        // A red dot 10 px above the bucket is still caught, which disables it and counts one
        // error.
        assertTrue(red.tryValidate(bucket));
        assertFalse(red.enabled);
        assertTrue(GameRunner.texts(draw(manager, screen)).contains("Error 1 / 5"));

        // y 471 lies just past the 470 px screen, so one short update disables the target as
        // fallen.
        Target redFallen = target(false, 100, 471);
        redFallen.update(0.016f);
        assertFalse(redFallen.enabled);
        Target greenFallen = target(true, 100, 471);
        greenFallen.update(0.016f);
        assertFalse(greenFallen.enabled);
        // The two fallen targets together raise the count from 1 to 2.
        assertTrue(GameRunner.texts(draw(manager, screen)).contains("Error 2 / 5"));

        manager.addError();
        manager.addError();
        assertEquals(GameState.RUN, GameState.state);
        manager.addError();
        // Errors three and four leave the round running, and the fifth reaches the limit shown as
        // "/ 5" and ends it.
        assertEquals(GameState.GAME_OVER, GameState.state);
    }

    @Test
    public void fiftyTargetsFallInFreshLanesThenTheRoundSucceeds() throws InterruptedException {
        TargetManager manager = newManager();
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // MAX_ERROR_COUNT is static, so the old limit is saved here and restored in finally for
        // the other tests.
        int errorLimit = TargetManager.MAX_ERROR_COUNT;
        // Missed dots do not end this round, so it runs until every target has fallen.
        TargetManager.MAX_ERROR_COUNT = 1000;
        List<Integer> lanes = new ArrayList<>();
        try {
            long last = System.currentTimeMillis();
            while (GameState.state == GameState.RUN) {
                // Guards against a round that never ends: more than 50 recorded lanes fail the
                // test.
                assertTrue(lanes.size() <= 50);
                Thread.sleep(16);
                long now = System.currentTimeMillis();
                manager.update((now - last) / 1000f);
                last = now;
                ShadowCanvas shadow = shadowOf(draw(manager, screen));
                // A target just started still stands at the top of its lane.
                for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
                    ShadowCanvas.CirclePaintHistoryEvent circle = shadow.getDrawnCircle(i);
                    // The lane index is round(centerX / 45) - 1, so a centre at 135 gives lane 2;
                    // indices 0 to 5 cover the six lanes.
                    if (circle.centerY == 0 && circle.radius == Target.RADIUS)
                        lanes.add(Math.round(circle.centerX / 45) - 1);
                }
            }
        } finally {
            TargetManager.MAX_ERROR_COUNT = errorLimit;
        }
        assertEquals(GameState.WIN, GameState.state);
        assertEquals(50, lanes.size());
        // Each lane index must lie in 0..5 and differ from both of the two lanes before it.
        for (int i = 0; i < lanes.size(); i++) {
            assertTrue(lanes.get(i) >= 0 && lanes.get(i) < 6);
            if (i > 0)
                assertTrue(lanes.get(i) != lanes.get(i - 1));
            if (i > 1)
                assertTrue(lanes.get(i) != lanes.get(i - 2));
        }
    }
}
