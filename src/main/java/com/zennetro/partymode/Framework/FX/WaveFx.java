/*
 * Animates one expanding, fading effect, either a stroked circle or a drawable grown around a
 * rectangle, and registers itself with the shared FXFactory on construction. The factory calls
 * update, which turns wall-clock time since construction into a progress fraction and eases it
 * with SINE_OUT into mCurrentFactor. Draw then reads that factor to blend colour, fade alpha and
 * interpolate size. Reaching full progress sets mFinished, after which the factory removes the
 * effect.
 */
package com.zennetro.partymode.Framework.FX;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zennetro.partymode.Framework.EasingInterpolator.Ease;
import com.zennetro.partymode.Framework.EasingInterpolator.EasingInterpolator;
import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.Vec2;
import com.zennetro.partymode.Games.Game01.Cell;

public class WaveFx extends GameObject {


    enum waveStyle{CIRCLE, SHAPE};
    private waveStyle mStyle;
    private long mLifeTime;
    private long mStartTime;

    private float mSizeStart, mSizeEnd;
    private float mCurrentFactor;

    private Drawable mShape;
    private Rect mRect;

    public boolean mFinished = false;

    private int mColorStart, mColorEnd;

    private EasingInterpolator mInterpolator;

    ArgbEvaluator mColorEvaluator;

    public WaveFx(Vec2 _position, long duration, float sizeStart, float sizeEnd, int colorStart, int colorEnd)
    {
        mStyle = waveStyle.CIRCLE;
        mLifeTime = duration;
        mSizeStart = sizeStart;
        mSizeEnd = sizeEnd;
        mColorStart = colorStart;
        mColorEnd = colorEnd;
        mInterpolator = new EasingInterpolator(Ease.SINE_OUT);
        mStartTime = System.currentTimeMillis();
        position = _position;
        mColorEvaluator = new ArgbEvaluator();
        // Registering last means the factory animates this effect from its next update, timed from
        // the mStartTime set above.
        FXFactory.getInstance().register(this);
    }

    public WaveFx(Vec2 _position, long duration, float sizeStart, float sizeEnd, int colorStart, int colorEnd, Rect rect, Drawable shape)
    {
        mStyle = waveStyle.SHAPE;
        mLifeTime = duration;
        mSizeStart = sizeStart;
        mSizeEnd = sizeEnd;
        mColorStart = colorStart;
        mColorEnd = colorEnd;
        mInterpolator = new EasingInterpolator(Ease.SINE_OUT);
        mStartTime = System.currentTimeMillis();
        position = _position;
        mColorEvaluator = new ArgbEvaluator();
        // Draw reads mRect only when shape is non-null, so a drawable needs a rectangle with it.
        mRect = rect;
        mShape = shape;
        FXFactory.getInstance().register(this);
    }

    @Override
    public void update(float deltaTime) {
        if(!enabled)
            return;

        // Progress uses wall-clock time rather than deltaTime and is capped at 1: with a 500 ms
        // lifetime and 250 ms elapsed it is 0.5.
        long currentTime = System.currentTimeMillis();
        // Calculate the percentage of the ease to be given to the interpolator

        float animProgressPercentage = Math.min(1.f ,(float)(currentTime - mStartTime) / (float) mLifeTime);

        // Save the eased factor
        mCurrentFactor = mInterpolator.getInterpolation(animProgressPercentage);

        if(animProgressPercentage >= 1.f)
            mFinished = true;


    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(!visible || !enabled)
            return;
        // Blending from end to start by 1 - factor gives mColorStart at factor 0 and mColorEnd at
        // factor 1. Equal colours skip the evaluator.
        int colorToApply = mColorStart;
        int _alpha = 0;
        float _invertFactor = 1.f - mCurrentFactor;
        // Modify color
        if(mColorStart != mColorEnd)
            colorToApply = (int) mColorEvaluator.evaluate(_invertFactor, mColorEnd, mColorStart);
        paint.setColor(colorToApply);
        // Modify alpha
        _alpha = (int) (255.f * _invertFactor);
        // Alpha is 255 × (1 - factor), for example 127 at factor 0.5, and the clamp covers an
        // eased factor above 1. It is set after setColor, which would otherwise overwrite it.
        if(_alpha  < 0)
            _alpha = 0;
        paint.setAlpha(_alpha);
        // Modify size
        float _currentSize = mSizeStart + ((mSizeEnd - mSizeStart) * mCurrentFactor);
        // Size moves linearly with the eased factor: a start of 10 and an end of 50 at factor 0.5
        // gives 30.
        switch (mStyle)
        {
            case CIRCLE:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.f * GameConstant.screenDensity);
                canvas.drawCircle(position.x, position.y, _currentSize * GameConstant.screenDensity, paint);
                break;
            case SHAPE:
                if(mShape != null)
                {
                    // Unlike the density-scaled circle radius, this growth is in raw pixels and is
                    // added on every side. A size of 8 turns a 100-pixel-wide rect into one 116
                    // pixels wide.
                    mShape.setBounds(mRect.left - (int)_currentSize , mRect.top - (int)_currentSize , mRect.right + (int)_currentSize , mRect.bottom + (int)_currentSize );
                    mShape.setColorFilter(Cell.getTransparentColor(paint.getColor(), _alpha), PorterDuff.Mode.MULTIPLY);
                    mShape.draw(canvas);
                }
                break;
        }
    }
}
