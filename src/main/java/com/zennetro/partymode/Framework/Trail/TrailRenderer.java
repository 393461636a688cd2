/*
 * Draws a fading trail that follows the touch point. Each update first drops expired points from
 * the end of mPoints. Then, on an ACTION_MOVE event from InputManager, it adds new points at index
 * 0, so the list runs from newest to oldest. The removal loop depends on that order. draw walks
 * from the old end toward index 0 and scales each circle's radius and colour by the share of life
 * the point has left.
 */
package com.zennetro.partymode.Framework.Trail;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Framework.Vec2;

import java.util.ArrayList;
import java.util.List;

public class TrailRenderer extends GameObject {

    private Paint mPaint;
    private Vec2 mCurrentTouchPos;
    private Vec2 mLastTouchPos;
    private List<TrailPoint> mPoints;
    ArgbEvaluator mColorEvaluator;
    private int mColorStart, mColorEnd;
    private float mSize;
    private int mLifeTime;



    /**
     * Lower bound for mSize, which the constructor enforces. This keeps the addPointBetween step
     * of mSize/2 at 2 px or more.
     */
    private final static int DRAW_POINT_MIN_SIZE = 4;
    private final static int MAX_TRAIL_POINT = 500;
    private final static int MIN_DIST_BETWEEN_POINTS_IN_PIXEL = 4;
    /**
     * Largest list size seen after any update.
     */
    private int mMaxTrailPointCountReached = 0;


    public TrailRenderer(int life_time, float size, int color_start, int color_end){
        mCurrentTouchPos = new Vec2(-1, -1);
        mPoints = new ArrayList<TrailPoint>(MAX_TRAIL_POINT);
        mLifeTime = life_time;
        mPaint = new Paint();
        mColorStart = color_start;
        mColorEnd = color_end;
        mSize = size;
        if(mSize < DRAW_POINT_MIN_SIZE) mSize = DRAW_POINT_MIN_SIZE;
        mColorEvaluator = new ArgbEvaluator();
    }

    public void update(float dt){
        super.update(dt);
        if(!enabled) return;
        long currentTime = System.currentTimeMillis();


        //Remove dead points
        for(int i=mPoints.size()-1; i>=0; --i){
            // The oldest points sit at the end, so the scan stops at the first live one. With
            // mLifeTime 300, a point aged 300 ms is removed and one aged 299 ms ends the loop.
            long lifeTime = currentTime-mPoints.get(i).mCreationTime;
            if(lifeTime >= mLifeTime){
                mPoints.remove(i);
            }else{
                break;
            }
        }

        MotionEvent event = InputManager.getInstance().getEvent();
        if(event == null) return;
        // Only drags add points; a bare ACTION_DOWN leaves the list unchanged.
        if (event.getAction() != MotionEvent.ACTION_MOVE) return;

        mCurrentTouchPos = new Vec2(event.getX(), event.getY());
        // The newest point is the anchor that new points are laid out from.
        if(mPoints.size() > 0) mLastTouchPos = mPoints.get(0).mPosition;
        else mLastTouchPos = null;
        //Compute distance
        if(mLastTouchPos != null)
        {
            double sqrdist = Vec2.sqrDist(mCurrentTouchPos, mLastTouchPos);
            // Moves of 4 px or less add nothing, so a still finger does not pile up points.
            if(Math.sqrt(sqrdist) > MIN_DIST_BETWEEN_POINTS_IN_PIXEL) {
                // The newest point's time is the start for the interpolated timestamps.
                addPointBetween(mLastTouchPos, mCurrentTouchPos, mPoints.get(0).mCreationTime);
            }
        }else{
            // An empty list gets a single point at the touch position to start from.
            mPoints.add(0, new TrailPoint(mCurrentTouchPos, System.currentTimeMillis()));
        }

        if(mMaxTrailPointCountReached < mPoints.size()) mMaxTrailPointCountReached = mPoints.size();
    }

    public void draw(Canvas canvas){
        super.draw(canvas, mPaint);
        if(!visible || !enabled) return;
        // The loop starts at size-2, so the oldest point is never drawn and a lone point draws
        // nothing.
        if(mPoints.size() < 2) return;
        mPaint.setColor(mColorStart);
        mPaint.setStrokeWidth(2*GameConstant.screenDensity);
        long currentTime = System.currentTimeMillis();
        int color = mColorStart;
        for(int i=mPoints.size()-2; i >= 0 ; --i) {

            TrailPoint point = mPoints.get(i);
            long lifeTime = currentTime - point.mCreationTime;

            //lifeTime percentage:
            float t = 0;
            if(lifeTime < 0) t = 0;
            else t = ((float) lifeTime / (float)mLifeTime);
            if(t > 1) t = 1;
            // t becomes the remaining life fraction. With mLifeTime 400, an age of 100 gives 0.25,
            // then t = 0.75. Negative ages clamp to a full 1.
            t = 1-t;
            if(mColorStart != mColorEnd)
            {
                // Fresh points (t near 1) get mColorStart and dying ones drift to mColorEnd.
                color = (int) mColorEvaluator.evaluate(t, mColorEnd, mColorStart);
            }
            // The radius shrinks linearly to zero as the point ages.
            float size = t*mSize*GameConstant.screenDensity;
            mPaint.setColor(color);
            mPaint.setStrokeWidth(t*mSize*GameConstant.screenDensity);
            canvas.drawCircle(point.mPosition.x, point.mPosition.y, size, mPaint);

        }
    }

    /**
     * Fills a to b with points spaced mSize/2 apart, each inserted at index 0 so the last one
     * added is newest. Timestamps start at old and rise by an equal share of the time elapsed
     * since then. Example: a 20 px gap with mSize 8 gives count 5 and 4 px steps. At 100 ms
     * elapsed, each step adds 20 ms. The first point lands on a itself, and b is not reached.
     */
    private void addPointBetween(Vec2 a, Vec2 b, long old){
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        int dt = (int)(System.currentTimeMillis() - old);
        double dist = Math.sqrt(Vec2.sqrDist(a, b));
        int count = (int)(dist / (mSize/2));
        dx /= count;
        dy /= count;
        dt = (int)((float) dt / count);
        Vec2 current = new Vec2(a);
        long currentTime = old;
        for(int i = 0; i < count; i++){
            mPoints.add(0, new TrailPoint(new Vec2(current.x, current.y), currentTime));
            current.x += dx;
            current.y += dy;
            currentTime += dt;
        }
    }




}
