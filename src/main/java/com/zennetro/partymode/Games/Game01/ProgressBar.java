/*
 * Draws a horizontal bar whose filled part eases toward a target fraction and is tinted green, or
 * red after a failure. Callers set the goal with setFillTarget and the colour state with setFail,
 * then call update every frame with the elapsed time. Each visual change is posted to the fill
 * view's queue, so it runs on the UI thread even when the game loop calls from elsewhere. The
 * posted work moves the current fill toward the target and divides layout weight between the fill
 * and unfill views.
 */
package com.zennetro.partymode.Games.Game01;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennetro.partymode.R;

public class ProgressBar extends FrameLayout
{
    Context mCtx;

    FrameLayout mBarBg;
    FrameLayout mBarFill;
    FrameLayout mBarUnFill;

    public boolean mFail = false;

    /**
     * Fill fraction the bar heads toward. Together with one minus it, it becomes a layout weight,
     * so values from 0 to 1 keep the bar inside its track.
     */
    float mFillTarget = 0f;
    float mCurrentFill = 0f;
    /**
     * Share of the remaining gap closed per second of deltaTime. For example, a delta of 0.016
     * gives a step of 0.048, so a fill going from 0 toward 1 reaches 0.048.
     */
    float mFillSpeed = 3f;

    public ProgressBar(Context context)
    {
        super(context);
        init(context);
    }

    public ProgressBar(Context context,AttributeSet attrs)
    {
       super(context,attrs);
        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    void init(Context ctx)
    {
        mCtx = ctx;

        View view = inflate(mCtx, R.layout.game01_progress_bar, this);

        mBarBg = view.findViewById(R.id.progress_bar_bg);
        mBarFill = view.findViewById(R.id.progress_bar_fill);
        mBarUnFill = view.findViewById(R.id.progress_bar_unfill);

        // MULTIPLY tints the layout's background drawables with the game colours.
        mBarBg.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameDarkBlue), PorterDuff.Mode.MULTIPLY);
        mBarFill.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameGreen),PorterDuff.Mode.MULTIPLY);
    }

    public void setFillTarget(final float target)
    {
        mFillTarget = target;
    }

    public void setFail(final boolean fail)
    {
        // A recolour is posted only when the state changes. mFail is still stored straight away,
        // so the next update picks the right colour.
        if(fail != mFail) {
            mBarFill.post(new Runnable() {
                @Override
                public void run() {
                    if(fail)
                        mBarFill.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameRed), PorterDuff.Mode.MULTIPLY);
                    else
                        mBarFill.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameGreen), PorterDuff.Mode.MULTIPLY);
                }
            });
        }

        mFail = fail;
    }

    public void update(final float deltaTime)
    {
        // Stops if the layout did not supply the bar views.
        if(mBarBg == null || mBarFill == null)
            return;

        mBarFill.post(new Runnable() {
            @Override
            public void run() {
                // Once the fill exactly equals the target, recolouring and relayout are skipped.
                if (mCurrentFill != mFillTarget)
                {
                    mCurrentFill = Lerp(mCurrentFill, mFillTarget, mFillSpeed * deltaTime);

                    //Below 0.1 of fill, fade the bar in by scaling its alpha from 0 to 255
                    if(mCurrentFill < 0.1f)
                    {
                        // Alpha grows linearly up to a fill of 0.1. For example, a fill of 0.05
                        // gives 127.
                        int _alpha = (int)(255f * mCurrentFill / 0.1f);

                        if (!mFail)
                            mBarFill.getBackground().setColorFilter(Cell.getTransparentColor(mCtx.getResources().getColor(R.color.colorDrunkGameGreen), _alpha), PorterDuff.Mode.MULTIPLY);
                        else
                            mBarFill.getBackground().setColorFilter(Cell.getTransparentColor(mCtx.getResources().getColor(R.color.colorDrunkGameRed), _alpha), PorterDuff.Mode.MULTIPLY);
                    }
                    else
                    {
                        if (!mFail)
                            mBarFill.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameGreen), PorterDuff.Mode.MULTIPLY);
                        else
                            mBarFill.getBackground().setColorFilter(mCtx.getResources().getColor(R.color.colorDrunkGameRed), PorterDuff.Mode.MULTIPLY);
                    }

                    // The width is 0, so a LinearLayout parent sizes both views by weight alone.
                    // For example, a fill of 0.3 gives 30% fill and 70% unfill.
                    mBarFill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, mCurrentFill));
                    mBarUnFill.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f - mCurrentFill));
                }
            }
        });
    }

    /**
     * A percent of 0 returns start and 1 returns end. Values above 1, which happen when deltaTime
     * times speed exceeds 1, go past end.
     */
    float Lerp(float start, float end, float percent) {
        return (start + percent * (end - start));
    }
}
