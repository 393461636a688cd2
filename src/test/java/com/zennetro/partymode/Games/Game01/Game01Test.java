/*
 * Drives Game01's Main through GameRunner from launch to finish. A round first reveals the path
 * cell by cell and then asks the player to trace it. Touching the path cells in order completes
 * the challenge. A wrong cell fails the round with a shake, a vibration and a try-again panel that
 * builds a fresh round. The runner and game fields are set by launch and closed by the @After
 * hook, so a test that closes a runner itself must null it or relaunch.
 */
package com.zennetro.partymode.Games.Game01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zennetro.partymode.Framework.Vec2;
import com.zennetro.partymode.GameActivity;
import com.zennetro.partymode.GameRunner;
import com.zennetro.partymode.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Game01Test {
    private GameRunner runner;
    private Main game;

    @After
    public void leave() {
        if (runner != null)
            runner.close();
    }

    private void launch(Intent intent) {
        runner = new GameRunner(intent);
        game = (Main) runner.game();
    }

    private void untilFollowThePath() {
        runner.runUntil(() -> runner.visible(R.id.text_follow_the_path), 15000);
    }

    private void touchCell(int action, Cell cell) {
        runner.touch(action, cell.position.x, cell.position.y);
    }

    private void tracePath() {
        // DOWN on the first path cell, then MOVE over each later one; each touch pumps one frame.
        for (int i = 0; i < game.mPathCellCount; i++)
            touchCell(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, game.getCellForPathIndex(i));
    }

    private void assertFinishedWith(boolean challengeCompleted) {
        runner.runUntil(() -> runner.activity.isFinishing(), 5000);
        ShadowActivity activity = shadowOf(runner.activity);
        assertEquals(Activity.RESULT_OK, activity.getResultCode());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(challengeCompleted, activity.getResultIntent().getBooleanExtra(GameActivity.EXTRA_CHALLENGE_COMPLETED, !challengeCompleted));
    }

    private void failOnSecondCell() {
        launch(new Intent().putExtra(GameActivity.EXTRA_DIFFICULTY_LEVEL, 0));
        untilFollowThePath();
        // At level 0, the path's second cell is touched first, which is out of order.
        touchCell(MotionEvent.ACTION_DOWN, game.getCellForPathIndex(1));
        runner.runUntil(() -> runner.visible(R.id.pannel_tryagain), 5000);
    }

    private int cellsShowingPath() {
        int count = 0;
        for (int i = 0; i < game.mPathCellCount; i++)
            if (game.getCellForPathIndex(i).getStateInt() == 1)
                count++;
        return count;
    }

    @Test
    public void roundRevealsPathAndTracingItCompletesTheChallenge() {
        launch(new Intent());
        runner.runUntil(() -> runner.visible(R.id.text_memorize_the_path), 5000);
        // The reveal is gradual: first exactly one path cell is in state 1, then all of them.
        runner.runUntil(() -> cellsShowingPath() == 1, 3000);
        runner.runUntil(() -> cellsShowingPath() == game.mPathCellCount, 5000);
        untilFollowThePath();
        assertFalse(runner.visible(R.id.text_memorize_the_path));
        assertEquals(0, cellsShowingPath());

        Cell first = game.getCellForPathIndex(0);
        touchCell(MotionEvent.ACTION_DOWN, first);
        // This extra frame lets the queued DOWN reach the game, which reads input one frame late.
        runner.frame();
        assertEquals(2, first.getStateInt());
        // The bar's target grows by one path cell per correct touch, e.g. 1/9 ≈ 0.111 for a
        // nine-cell path.
        assertEquals(1f / game.mPathCellCount, game.mProgressBar.mFillTarget, 1e-6);

        tracePath();
        runner.runUntil(() -> runner.visible(R.id.text_great), 5000);
        assertFalse(game.mProgressBar.mFail);
        assertFinishedWith(true);
    }

    @Test
    public void boardAndPathFollowTheDifficulty() {
        // Each row gives difficulty, board width, board height and maximum path length; -1 means
        // no extra, which yields a 4 x 4 board.
        int[][] expected = {{-1, 4, 4, 16}, {0, 3, 3, 9}, {2, 4, 5, 20}, {3, 5, 5, 25}, {7, 6, 6, 36}};
        for (int[] row : expected) {
            Intent intent = new Intent();
            if (row[0] >= 0)
                intent.putExtra(GameActivity.EXTRA_DIFFICULTY_LEVEL, row[0]);
            launch(intent);
            runner.runUntil(() -> runner.visible(R.id.text_memorize_the_path), 5000);
            assertEquals(row[1], game.getArraySizeX());
            assertEquals(row[2], game.getArraySizeY());

            // Neighbouring cells numbered from 0, as long as the board allows up to the maximum.
            int length = game.mPathCellCount;
            // The path may stop one cell short of filling the board: a 3 x 3 board with a maximum
            // of 9 allows 8 or 9 cells.
            assertTrue(length >= Math.min(row[1] * row[2] - 1, row[3]) && length <= row[3]);
            for (int i = 1; i < length; i++) {
                Cell before = game.getCellForPathIndex(i - 1), cell = game.getCellForPathIndex(i);
                // Consecutive path cells are one step apart in x or in y.
                assertEquals(1, Math.abs(cell.mX - before.mX) + Math.abs(cell.mY - before.mY));
            }
            assertEquals(null, game.getCellForPathIndex(length));
            runner.close();
        }
        runner = null;
    }

    @Test
    public void cellOutOfOrderFailsTheRound() {
        failOnSecondCell();
        // The cell touched out of order moves to state 3, and the bar is marked failed.
        assertEquals(3, game.getCellForPathIndex(1).getStateInt());
        assertTrue(game.mProgressBar.mFail);
        assertTrue(runner.visible(R.id.text_fail));
        assertTrue(game.mUI.mTextFailShakeAnm.hasStarted());
        assertFalse(runner.visible(R.id.text_follow_the_path));
        Vibrator vibrator = (Vibrator) runner.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void tryAgainBuildsANewRoundThatCanBeCompleted() {
        failOnSecondCell();
        Cell oldCell = game.getCellForPathIndex(0);
        runner.tap(R.id.pannel_tryagain);
        assertFalse(runner.visible(R.id.pannel_tryagain));
        assertFalse(runner.visible(R.id.text_fail));

        // The retry builds a new board, which shows as a different object at path index 0.
        runner.runUntil(() -> game.getCellForPathIndex(0) != null && game.getCellForPathIndex(0) != oldCell, 3000);
        untilFollowThePath();
        assertFalse(game.mProgressBar.mFail);
        tracePath();
        assertFinishedWith(true);
    }

    @Test
    public void backButtonOrSystemBackLeavesWithoutCompletion() {
        launch(new Intent());
        runner.run(100);
        runner.tap(R.id.action_back);
        assertFinishedWith(false);
        // Closed here because launch replaces the runner without closing the old one.
        runner.close();

        launch(new Intent());
        runner.run(100);
        runner.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runner.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFinishedWith(false);
    }

    @Test
    public void fillerPointsBridgeGapsUpToFifteenSteps() {
        Main main = new Main();
        List<Vec2> points = main.getPosBetween(50, new Vec2(0, 0), new Vec2(0, 170));
        // From y 0 to 170 in steps of 50, the fillers sit at 50, 100 and 150, since 200 would
        // overshoot.
        assertEquals(3, points.size());
        assertEquals(50, points.get(0).y, 1e-3);
        assertEquals(150, points.get(2).y, 1e-3);
        assertEquals(0, points.get(2).x, 1e-3);
        // Diagonal steps keep their length along the line.
        Vec2 step = main.getPosBetween(50, new Vec2(0, 0), new Vec2(300, 400)).get(0);
        // The (300, 400) gap is 500 long, so a step of 50 is a tenth of it: (30, 40).
        assertEquals(30, step.x, 1e-3);
        assertEquals(40, step.y, 1e-3);
        assertTrue(main.getPosBetween(50, new Vec2(0, 0), new Vec2(0, 40)).isEmpty());
        // A gap of 40 is shorter than one step and gets no fillers; a gap of 1000 in steps of 10
        // would need 100 points, beyond fifteen, and also gets none.
        assertTrue(main.getPosBetween(10, new Vec2(0, 0), new Vec2(0, 1000)).isEmpty());
    }
}
