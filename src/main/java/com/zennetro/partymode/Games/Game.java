/*
 * Declares what a mini-game supplies: per-frame update and draw, lifecycle hooks, a difficulty
 * setter and a completion check. Difficulty levels run from 0 to 4, with MEDIUM as the default.
 */
package com.zennetro.partymode.Games;

import android.app.Activity;
import android.graphics.Canvas;

public interface Game {

    public final static int DIFFICULTY_LEVEL_EASY = 0;
    public final static int DIFFICULTY_LEVEL_MEDIUM = 1;
    public final static int DIFFICULTY_LEVEL_HARD = 2;
    public final static int DIFFICULTY_LEVEL_HARDEST = 3;
    public final static int DIFFICULTY_LEVEL_MOJO = 4;
    public final static int DEFAULT_DIFFICULTY_LEVEL = DIFFICULTY_LEVEL_MEDIUM;


    public void setActivity(Activity act);
    public void update(float dt);
    public void draw(Canvas canvas);
    public void setDifficultyLevel(int level);
    public void destroy();

    public void onResume();
    boolean challengeCompleted();
}
