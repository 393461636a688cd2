/*
 * Hosts one game view, chosen and configured from the launching intent's difficulty and game
 * extras, and reports to the caller whether the challenge was completed. finishWithResult reads
 * the completion flag, stops the loop, sets RESULT_OK with the flag as an extra and finishes; back
 * press calls it directly, and postFinish queues it on the view so it runs on the UI thread.
 */
package com.zennetro.partymode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class GameActivity extends Activity
{
    public static final String EXTRA_DIFFICULTY_LEVEL = "difficulty";
    public static final String EXTRA_CHALLENGE_COMPLETED = "challengeCompleted";
    public static final String EXTRA_GAME = "game";
    public static final String GAME_DRUNK_SHOOTER = "DrunkShooter";

    private GameView mGameView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(null);
        setContentView(R.layout.activity_game);

        // Difficulty defaults to 1 when there is no intent or no extra. Game01 starts unless the
        // extra game names DrunkShooter.
        int gameDifficulty = 1;
        String game = null;
        Intent intent = getIntent();
        if(intent != null)
        {
            gameDifficulty = intent.getIntExtra(EXTRA_DIFFICULTY_LEVEL, 1);
            game = intent.getStringExtra(EXTRA_GAME);
        }

        if(mGameView == null)
            mGameView = new GameView(this, gameDifficulty, GAME_DRUNK_SHOOTER.equals(game));

        FrameLayout gameParent = findViewById(R.id.game_parent);
        gameParent.addView(mGameView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Asks for the game to be destroyed, either when the loop exits or at once when no loop
        // thread exists.
        if(mGameView != null)
            mGameView.stopThread();
        super.onDestroy();
    }

    public void postFinish()
    {
        mGameView.post(new Runnable()
        {
            @Override
            public void run()
            {
                finishWithResult();
            }
        });
    }

    public void finishWithResult()
    {
        Intent intent = new Intent();
        // Read before stopThread, which destroys the game immediately when no loop thread exists.
        boolean challengeCompleted = mGameView != null ? mGameView.challengeCompleted() : false;
        if(mGameView != null)
            mGameView.stopThread();
        intent.putExtra(EXTRA_CHALLENGE_COMPLETED, challengeCompleted);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back handling, so leaving by back still returns a result.
        finishWithResult();
    }

}
