/*
 * Drives the dot pool for one game. init must run first: it builds the pool, sizes the lanes from
 * the display and publishes the static instance that Target reports to. update and draw do nothing
 * until then. Each update reads the finger's x from the first ACTION_MOVE event and pins the
 * bucket to the baseline. It then moves each enabled target and tests it against the bucket,
 * spawns at most one new target and finally checks for a win. start resets the pool and counters
 * for a new run.
 */
package com.zennetro.partymode.Games.DrunkShooter.GameObjects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.GameState;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Framework.Vec2;

import java.util.List;
import java.util.Random;

/**
 * Owns a fixed pool of 50 targets and spawns one every 500 ms into a random lane. The catcher
 * ("bucket") follows the finger along a baseline. Success sets WIN, and addError sets GAME_OVER.
 */
public class TargetManager extends GameObject {

    private final int MAX_TARGET_COUNT = 50;
    private final int MAX_TARGET_FALL = 100;
    private Target[] mTargets;

    private long mLastPopTime;
    private long mPopInterval = 500;
    private boolean mIsInit = false;
    public Random mRandom;
    float mLaneWidth;
    int mLaneCount, mMargin;
    /**
     * Baseline height in dp above the screen bottom. The bucket rides on it and it is drawn as a
     * line.
     */
    public static int LIMIT_OFFSET = 80;
    public static int MAX_ERROR_COUNT = 5;
    public static int TEXT_SCORE_MARGIN = 20;


    /**
     * Targets spawned since start. Spawning stops at MAX_TARGET_COUNT, which the win check also
     * depends on.
     */
    public int mCurrentTargetCount = 0;
    private int mErrorCount;


    public Vec2 mBucketPos;
    /**
     * Kept across frames and not reset by start, so the bucket stays at the last finger x.
     */
    private Vec2 lastEventPos;
    /**
     * The two most recent lanes, newest first, which setRandomPos tries to avoid.
     */
    private int[] mLastLanes;

    public void init(Context context) {
        mTargets = new Target[MAX_TARGET_COUNT];
        for(int i=0; i<MAX_TARGET_COUNT; ++i){
            mTargets[i] = new Target();
            mTargets[i].enabled = false;
        }
        mRandom = new Random();
        mBucketPos = new Vec2(0, 0);

        // Target.start and Target.disappear find this manager through this field.
        sInstance = this;
        mIsInit = true;

        float density = context.getResources().getDisplayMetrics().density;
        // A 40 dp margin is taken off the width before lanes are counted. With 1080 px at density
        // 3: 960 / 135 = 7 lanes.
        mMargin = (int)(40*density);
        int width = context.getResources().getDisplayMetrics().widthPixels - mMargin;
        mLaneWidth = 45*density;
        mLaneCount = (int)(width / mLaneWidth);

        mLastLanes = new int[2];
        mLastLanes[0] = -1;
        mLastLanes[1] = -1;

    }

    public void start(){
        mErrorCount = 0;
        mCurrentTargetCount = 0;
        // A zero pop time lets the first update spawn immediately.
        mLastPopTime = 0;
        for(int i=0; i<MAX_TARGET_COUNT; ++i) mTargets[i].enabled = false;
        mBucketPos.x = GameConstant.screenWidth/2.0f;
    }


    private static TargetManager sInstance;
    public static TargetManager getInstance(){
        return sInstance;
    }

    @Override
    public void update(float dt) {
        if(!mIsInit) return;

        List<MotionEvent> events = InputManager.getInstance().getInputList();
        if(events.size() > 0){
            MotionEvent event = events.get(0);
            if (event != null && event.getAction() == MotionEvent.ACTION_MOVE)
                lastEventPos =  new Vec2(event.getX(), event.getY());
        }


        float framePos = GameConstant.screenHeight - LIMIT_OFFSET*GameConstant.screenDensity;
        // Recomputed every frame, so the bucket always sits on the drawn baseline.
        mBucketPos.y = framePos;

        if(lastEventPos != null) mBucketPos.x = lastEventPos.x;
        else mBucketPos.x = GameConstant.screenWidth/2.0f;

        // True if any target was enabled when its turn came this frame.
        boolean morePossibleHit = false;
        for(int i=0; i<MAX_TARGET_COUNT; ++i){
            if(mTargets[i].enabled)
            {
                morePossibleHit = true;
                mTargets[i].update(dt);
                // Tested right after moving, so a catch uses this frame's position.
                mTargets[i].tryValidate(new Vec2(mBucketPos.x, mBucketPos.y));
            }
        }

        // At most one spawn per update, and only after more than 500 ms since the last. It goes
        // into the first free slot.
        if(System.currentTimeMillis() - mLastPopTime > mPopInterval){
            if(mCurrentTargetCount < MAX_TARGET_COUNT){
                for(int i=0; i<MAX_TARGET_COUNT; ++i){
                    if(!mTargets[i].enabled) {
                        // Each new dot has a 50/50 chance of being green.
                        mTargets[i].start(mRandom.nextBoolean());
                        setRandomPos(mTargets[i]);
                        mLastPopTime = System.currentTimeMillis();
                        ++mCurrentTargetCount;
                        break;
                    }
                }
            }
        }

        // all targets fell without reaching the error limit: success
        if(mCurrentTargetCount >= MAX_TARGET_COUNT && !morePossibleHit){
            // Reached only when all 50 have spawned and none was active at the start of the frame.
            // Game over from addError can set GAME_OVER earlier.
            GameState.state = GameState.WIN;
        }

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(!mIsInit) return;
        paint.setStyle(Paint.Style.FILL);
        for(int i=0; i<MAX_TARGET_COUNT; ++i){
            mTargets[i].draw(canvas, paint);
        }

        float framePos = GameConstant.screenHeight - LIMIT_OFFSET*GameConstant.screenDensity;
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, framePos, GameConstant.screenWidth, framePos, paint);

        // running state
        if(GameState.state == GameState.RUN) {
            // The bucket is drawn only while running, as a circle the size of a target's outer
            // ring.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mBucketPos.x, framePos, Target.RADIUS*GameConstant.screenDensity, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(12*GameConstant.screenDensity);
        // Error counter at the top-left corner.
        canvas.drawText("Error " + mErrorCount + " / " + MAX_ERROR_COUNT, TEXT_SCORE_MARGIN*GameConstant.screenDensity, TEXT_SCORE_MARGIN*GameConstant.screenDensity, paint);



    }

    /**
     * Picks a lane by drawing up to 20 times, rejecting the two most recent lanes, and keeps the
     * last draw if all 20 fail. x is (lane+1)*mLaneWidth, so with 135 px lanes, lane 2 gives 405.
     * Targets start at y 0.
     */
    private void setRandomPos(Target target){
        boolean valid = false;
        int lane = -1;
        int maxLoop = 20;
        int count = 0;
        do{
            // mLaneCount must be at least 1, since Random.nextInt rejects a bound of zero.
            lane = mRandom.nextInt(mLaneCount);
            ++count;
            if(lane != mLastLanes[0] && lane != mLastLanes[1]) valid = true;
            else valid = false;
        }while(count<maxLoop && !valid);

        // Shifts the history so the two lanes just used are avoided next time.
        mLastLanes[1] = mLastLanes[0];
        mLastLanes[0] = lane;
        int posX = (int)((lane+1)*mLaneWidth);
        int posY = 0;

        target.setPosition(posX, posY);
    }

    public void addError() {
        // The fifth error sets GAME_OVER, after which DrunkShooter stops calling update here.
        ++mErrorCount;
        // game over
        if(mErrorCount >= MAX_ERROR_COUNT) GameState.state = GameState.GAME_OVER;
    }
}
