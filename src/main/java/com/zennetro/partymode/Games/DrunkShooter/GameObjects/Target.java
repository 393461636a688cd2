/*
 * One falling dot. start enables it, picks one of two speeds at random and marks whether it is a
 * green dot to catch. update moves it along mDir, scaled by screen density and dt. Once it falls
 * below the screen it disables itself and reports an error to the TargetManager singleton if it
 * was green. tryValidate disables it when the given point is near enough and reports an error if
 * it was red.
 */
package com.zennetro.partymode.Games.DrunkShooter.GameObjects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.Vec2;

public class Target extends GameObject {

    public final static int RADIUS = 20;

    private final int TARGET_DURATION = 2000;
    private final int MAX_SPEED = 140;
    private final int MIN_SPEED = 130;
    private int mInnerColor = Color.RED;
    private int mOuterColor = Color.WHITE;
    private int mInnerValidColor = Color.GREEN;
    private int mOuterValidColor = Color.DKGRAY;
    private int mInnerCircleSize = 10;
    /**
     * Extra reach in dp added to the hit distance in tryValidate.
     */
    private float mTouchMargin = 10;

    /**
     * Multiplied by density and dt in update. start replaces it with MIN_SPEED or MAX_SPEED when a
     * TargetManager instance exists.
     */
    public float mSpeed = 100;

    public Vec2 mDir = new Vec2(0, 1);

    public long mStartTime;
    public boolean mShouldPass;

    public Target(){

    }

    public Target(Vec2 pos){
        super(pos.x, pos.y);
    }


    @Override
    public void update(float dt) {
        if(!enabled) return;

        // Only the bottom edge is checked. A green dot that drops past it counts as a miss.
        if(position.y  > GameConstant.screenHeight){
            disappear(mShouldPass);
            return;
        }
        position.x += mDir.x*mSpeed*GameConstant.screenDensity*dt;
        position.y += mDir.y*mSpeed*GameConstant.screenDensity*dt;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(!visible || !enabled) return;

        int innerColor = mShouldPass?mInnerValidColor : mInnerColor;
        int outerColor = mShouldPass?mOuterValidColor : mOuterColor;

        paint.setColor(outerColor);
        canvas.drawCircle(position.x, position.y, RADIUS*GameConstant.screenDensity, paint);

        paint.setColor(innerColor);

        canvas.drawCircle(position.x, position.y, mInnerCircleSize*GameConstant.screenDensity, paint);

    }

    public void start(boolean shouldPass){
        enabled = true;
        mStartTime = System.currentTimeMillis();

        mShouldPass = shouldPass;

        TargetManager tm = TargetManager.getInstance();
        // getInstance stays null until TargetManager.init runs, and then the speed is left as it
        // was.
        if(tm != null){
            if(tm.mRandom.nextBoolean()) mSpeed = MAX_SPEED;
            else mSpeed = MIN_SPEED;
        }
    }

    /**
     * error tells whether this exit costs the player a point.
     */
    private void disappear(boolean error){
        enabled = false;
        TargetManager tm = TargetManager.getInstance();
        if(tm != null)
        {
            if(error) tm.addError();
        }

    }

    public boolean tryValidate(Vec2 position){
        double distSq = Vec2.sqrDist(position, this.position);
        // Hit range is (2*RADIUS + mTouchMargin) dp, i.e. 50 dp. At density 2 that is 100 px,
        // compared against the squared distance 10000.
        if(distSq > Math.pow((2*RADIUS + mTouchMargin)*GameConstant.screenDensity, 2)){
            return false;
        }else{
            // Catching a red dot is an error, while catching a green one is not.
            disappear(!mShouldPass);
            return true;
        }
    }
}
