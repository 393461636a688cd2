/*
 * Runs the falling-dot game on the shared static GameState.state. The constructor sets up a
 * TargetManager and enters the countdown. update moves from COUNT_DOWN to RUN once mWaitDuration
 * has passed, starting the manager at that point. During RUN it hands each frame to the manager.
 * After WIN or GAME_OVER, a touch-down restarts the countdown. draw paints the targets, then
 * overlays text in every state but RUN.
 */
package com.zennetro.partymode.Games.DrunkShooter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameState;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Games.DrunkShooter.GameObjects.TargetManager;
import com.zennetro.partymode.Games.Game;

import java.util.List;

// Game states: RUN while the dots fall, WIN, GAME_OVER, and COUNT_DOWN while the help shows
public class DrunkShooter implements Game{

    /**
     * This one paint is lent to TargetManager.draw and reused for the text. draw resets the text
     * settings it needs each time.
     */
    Paint mCurrentPaint;
    private TargetManager mTargetManager;

    private long mStartTime;
    /**
     * Holds the milliseconds elapsed since mStartTime during the countdown, not the time left.
     */
    private long mRemainingTime;
    /**
     * Milliseconds of help screen (COUNT_DOWN) before the targets start.
     */
    private int mWaitDuration = 5000;

    public DrunkShooter(Context ctx) {
        mCurrentPaint = new Paint();
        mTargetManager = new TargetManager();
        // init must run before the targets are used, since it publishes the singleton that Target
        // looks up.
        mTargetManager.init(ctx.getApplicationContext());
        // Construction alone puts the shared state into the countdown.
        GameState.state = GameState.COUNT_DOWN;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Ignores the activity.
     */
    public void setActivity(Activity act){

    }

    @Override
    public void update(float dt) {
        if(GameState.state == GameState.COUNT_DOWN){
            mRemainingTime = System.currentTimeMillis() - mStartTime;
            // Fires once 5000 ms have elapsed. start resets the manager's pool and counters just
            // before RUN begins.
            if(mWaitDuration-mRemainingTime<=0){
                GameState.state = GameState.RUN;
                mTargetManager.start();
            }
        }else if(GameState.state == GameState.RUN) mTargetManager.update(dt);
        else if(GameState.state == GameState.GAME_OVER || GameState.state == GameState.WIN )
        {
            // Only the first queued event is checked.
            List<MotionEvent> events = InputManager.getInstance().getInputList();
            if(events.size() > 0){
                MotionEvent event = events.get(0);
                if (event == null)
                    return;
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // restart
                    mTargetManager.start();
                    GameState.state = GameState.COUNT_DOWN;
                    mStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Targets stay visible during the countdown and after a win, and are hidden only on game
        // over.
        if(GameState.state != GameState.GAME_OVER) mTargetManager.draw(canvas, mCurrentPaint);

        if(GameState.state != GameState.RUN)
        {
            mCurrentPaint.setTextAlign(Paint.Align.CENTER);
            float tSize = 25*GameConstant.screenDensity;
            // Gap between the two text lines, so the second line sits tSize + tMargin lower.
            float tMargin = 10*GameConstant.screenDensity;
            mCurrentPaint.setTextSize(tSize);
            if(GameState.state == GameState.COUNT_DOWN){
                canvas.drawText("Catch all the GREEN dots!!", GameConstant.screenWidth/2, GameConstant.screenHeight/2, mCurrentPaint);
                // Uses long division. At 1200 ms elapsed, (1000+5000-1200)/1000 = 4, and at 4999
                // ms it shows 1.
                canvas.drawText(""+(1000+mWaitDuration-mRemainingTime)/1000, GameConstant.screenWidth/2, GameConstant.screenHeight/2+tSize+tMargin, mCurrentPaint);
            }else if(GameState.state == GameState.GAME_OVER){
                canvas.drawText("YOU ARE DEFINITIVELY", GameConstant.screenWidth/2, GameConstant.screenHeight/2, mCurrentPaint);
                canvas.drawText("DRUUUUUNK!!!!", GameConstant.screenWidth/2, GameConstant.screenHeight/2+tSize+tMargin, mCurrentPaint);
            }else if(GameState.state == GameState.WIN ){
                canvas.drawText("HUMM,", GameConstant.screenWidth/2, GameConstant.screenHeight/2, mCurrentPaint);
                canvas.drawText("SEEMS YOU'RE SOBER!", GameConstant.screenWidth/2, GameConstant.screenHeight/2+tSize+tMargin, mCurrentPaint);
            }
        }


    }

    /**
     * Ignores the level.
     */
    @Override
    public void setDifficultyLevel(int level) {

    }

    @Override
    public boolean challengeCompleted() {
        // Always false.
        return false;
    }

    @Override
    public void onResume() {
        //does nothing
    }

    @Override
    public void destroy(){
        //Does nothing
    }
}
