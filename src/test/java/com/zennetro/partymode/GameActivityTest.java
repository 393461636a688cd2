/*
 * Launches GameActivity through GameRunner and checks where its views go and how the game loop
 * follows the surface. Closing a runner pauses, destroys the surface, stops and destroys the
 * activity. The tests read Main.mInstance to tell whether the game outlived that sequence.
 */
package com.zennetro.partymode;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetro.partymode.Games.Game01.Main;
import com.zennetro.partymode.Games.Game01.UserInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameRunner runner;

    @After
    public void leave() {
        // Closes a runner left open when an assertion fails midway.
        if (runner != null)
            runner.close();
    }

    @Test
    public void launchShowsGameOverlayAndCountdown() {
        // Runs the same checks for a launch with no extras and for one with difficulty 3.
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtra(GameActivity.EXTRA_DIFFICULTY_LEVEL, 3)}) {
            runner = new GameRunner(intent);
            ViewGroup gameParent = runner.activity.findViewById(R.id.game_parent);
            ViewGroup uiParent = runner.activity.findViewById(R.id.game_ui_parent);
            assertSame(runner.view, gameParent.getChildAt(0));
            assertTrue(uiParent.getChildAt(0) instanceof UserInterface);
            // Without an EXTRA_GAME extra, the game behind the view is Game01's Main singleton.
            assertSame(Main.getInstance(), runner.game());

            TextView timer = runner.activity.findViewById(R.id.text_timer);
            runner.runUntil(() -> timer.getText().length() > 0, 10000);
            assertTrue(runner.visible(R.id.text_get_ready));
            assertTrue(runner.visible(R.id.text_timer));
            assertEquals("3", timer.getText().toString());
            runner.close();
            // Nulled so that the @After hook does not close this runner a second time.
            runner = null;
            assertNull(Main.mInstance);
        }
    }

    @Test
    public void surfaceLifecycleRunsLoopAndKeepsOrEndsTheGame() {
        runner = new GameRunner(new Intent());
        // loopRunning scans every live thread for a GameLoopThread.
        assertTrue(GameRunner.loopRunning());
        Main game = Main.mInstance;
        ViewGroup bar = runner.activity.findViewById(R.id.progress_bar_parent);
        // The progress bar slides in over several frames, and its resting position is recorded
        // once it has moved.
        runner.runUntil(() -> bar.getTranslationY() > 0, 10000);
        float barPosition = bar.getTranslationY();

        runner.surface(false);
        assertFalse(GameRunner.loopRunning());
        // Losing the surface stops the loop but keeps the same game while the activity is not
        // finishing.
        assertSame(game, Main.mInstance);

        // A new loop resumes the game, which puts the overlay back in place.
        bar.setTranslationY(0);
        runner.surface(true);
        // The check uses exact equality: the resumed game must put the bar back at exactly the
        // recorded position.
        runner.runUntil(() -> bar.getTranslationY() == barPosition, 10000);
        assertSame(game, Main.mInstance);

        // Finishing stops the loop, which ends the game even when the surface goes before the loop
        // has seen the request; the next launch builds a fresh one.
        runner.activity.onBackPressed();
        runner.surface(false);
        assertFalse(GameRunner.loopRunning());
        assertNull(Main.mInstance);
        // The finished runner is kept so that its controller can still deliver stop and destroy
        // later.
        GameRunner finished = runner;
        runner = new GameRunner(new Intent());
        assertNotSame(game, runner.game());
        // The finished activity's late onDestroy leaves the new game alone.
        finished.controller.pause().stop().destroy();
        assertSame(runner.game(), Main.mInstance);
        // Leaving after the surface is gone ends the game from onDestroy.
        runner.close();
        runner = null;
        assertNull(Main.mInstance);
    }
}
