/*
 * Builds the game overlay from one layout: a progress bar, instruction and result texts, a
 * try-again panel, a countdown timer and a back button. The game drives it through show, set and
 * update methods. Each of these posts its view change to a view's queue, so it can be called from
 * outside the UI thread. Texts and the bar are placed relative to the game area reported by the
 * Main singleton. Tapping the try-again panel asks Main to retry and hides the panel and the fail
 * text.
 */
package com.zennetro.partymode.Games.Game01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetro.partymode.Framework.EasingInterpolator.EasingInterpolator;
import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.R;

public class UserInterface extends FrameLayout {

    Context mCtx;

    //Progress bars
    ProgressBar mProgressBar[] = new ProgressBar[1];
    /**
     * Container that is moved as a whole, so the bars inside it stay together above the game area.
     */
    LinearLayout mProgressBarParent;

    //TextViews
    TextView mTextFollowThePath;
    TextView mTextMemorizeThePath;
    TextView mTextFail;
    TextView mTextGreat;
    TextView mTextTryAgain;
    TextView mTextTimer;
    TextView mTextGetReady;

    //Panel
    FrameLayout mPannelTryAgain;

    //Animation and interpolator
    EasingInterpolator mAnmWrongInterpolator;
    Animation mTextFailShakeAnm;
    Animation mTextGreatAnm;

    //Buttons
    ImageButton mButtonBack;

    //Constant
    private static final int BAR_POS_OVER_GAME = 50;
    /**
     * Offsets above the game area in density-independent units, turned into pixels by multiplying
     * by GameConstant.screenDensity.
     */
    private static final int TEXT_POS_OVER_GAME = 100;

    /**
     * Starts at -1, which differs from every value shown while time is positive, so the first
     * updateTimer call posts.
     */
    int mCurTimerDisplayed = -1;

    public UserInterface(Context context) {
        super(context);
        init(context);
    }

    public UserInterface(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public UserInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    void init(Context ctx)
    {
        mCtx = ctx;

        // Inflating into this view attaches the layout as its child, so every findViewById below
        // searches that layout.
        View view = inflate(mCtx, R.layout.layout_game01, this);

        //Text views
        mTextFollowThePath = view.findViewById(R.id.text_follow_the_path);
        mTextMemorizeThePath = view.findViewById(R.id.text_memorize_the_path);
        mTextFail = view.findViewById(R.id.text_fail);
        mTextGreat = view.findViewById(R.id.text_great);
        mProgressBarParent = view.findViewById(R.id.progress_bar_parent);
        mTextTryAgain = view.findViewById(R.id.text_tryagain);
        mTextTimer = view.findViewById(R.id.text_timer);
        mTextGetReady = view.findViewById(R.id.text_get_ready);

        //Progress Bars
        mProgressBar[0] = view.findViewById(R.id.progress_bar0);

        //Panels
        mPannelTryAgain = view.findViewById(R.id.pannel_tryagain);
        // A tap retries through Main, then hides the panel and the fail text right away in the
        // click handler, which runs on the UI thread.
        mPannelTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Main.getInstance().retry();
                mPannelTryAgain.setVisibility(View.GONE);
                mTextFail.setVisibility(View.GONE);
            }
        });

        //Animations
        mTextFailShakeAnm = AnimationUtils.loadAnimation(ctx, R.anim.drunkgame_shake_fail);
        mTextGreatAnm = AnimationUtils.loadAnimation(ctx, R.anim.drunkgame_scale_great);

        //Back button
        mButtonBack = view.findViewById(R.id.action_back);
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can go back. Any other context leaves the button doing
                // nothing until setActivity is called.
                if(mCtx instanceof Activity)
                    ((Activity)mCtx).onBackPressed();
            }
        });

        //Fonts
        Typeface tfRaleway = Typeface.createFromAsset(ctx.getAssets(), "fonts/Raleway-ExtraBold.ttf");

        // The one bold font is applied to the instruction, result and timer texts.
        mTextFail.setTypeface(tfRaleway);
        mTextFollowThePath.setTypeface(tfRaleway);
        mTextMemorizeThePath.setTypeface(tfRaleway);
        mTextTryAgain.setTypeface(tfRaleway);
        mTextTimer.setTypeface(tfRaleway);
        mTextGetReady.setTypeface(tfRaleway);
    }

    public void setActivity(final Activity act)
    {
        // Replaces the back listener installed in init, so going back no longer depends on the
        // context type.
        mButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                act.onBackPressed();
            }
        });
    }

    public void initialisePositions()
    {
        // The game area rectangle is read on the calling thread, and its values are applied in the
        // posted runnable.
        final Rect _gameArea = Main.getInstance().getGameAreaDimensions();

        mProgressBarParent.post(new Runnable() {
            @Override
            public void run() {

                // Screen y is rising above the game area's top edge. For example, with top 400 and
                // density 2, the bar sits at 300 and the texts at 200.
                float _barPos = _gameArea.top - (BAR_POS_OVER_GAME * GameConstant.screenDensity);
                float _textPos = _gameArea.top - (TEXT_POS_OVER_GAME * GameConstant.screenDensity);

                mProgressBarParent.setTranslationY(_barPos);

                mTextTryAgain.setTranslationY(_textPos);
                mTextFollowThePath.setTranslationY(_textPos);
                mTextMemorizeThePath.setTranslationY(_textPos);
                mTextGetReady.setTranslationY(_textPos);
            }
        });
    }

    public ProgressBar getProgressBar(int curLevel)
    {
        // The array holds one bar, so only level 0 returns a bar. Any other level returns null.
        if (curLevel < 0 || curLevel >= mProgressBar.length)
            return null;

        return mProgressBar[curLevel];
    }

    public void setTryAgainPanelVisibility(final boolean visible)
    {
        mPannelTryAgain.post(new Runnable() {
            @Override
            public void run() {
                if(visible)
                    mPannelTryAgain.setVisibility(View.VISIBLE);
                else
                    mPannelTryAgain.setVisibility(View.GONE);
            }
        });
    }

    public void updateProgressBars(float delta)
    {
        for(int i=0;i<mProgressBar.length;i++)
        {
            // Every slot must hold a bar, as init sets, or this call throws.
            mProgressBar[i].update(delta);
        }
    }

    public void setAllBarsTarget(float target)
    {
        for (int i = 0; i < mProgressBar.length; i++) {
            mProgressBar[i].setFillTarget(target);
        }
    }

    public void resetAllBars()
    {
        // This only sets the target to zero. The bars drain back gradually over later
        // updateProgressBars calls, while their colour goes back to green.
        setAllBarsTarget(0f);
        for (int i = 0; i < mProgressBar.length; i++) {
            mProgressBar[i].setFail(false);
        }
    }

    public void showMemorizePath(final boolean show)
    {
        mTextMemorizeThePath.post(new Runnable() {
            @Override
            public void run() {
                if (show)
                    mTextMemorizeThePath.setVisibility(View.VISIBLE);
                else
                    mTextMemorizeThePath.setVisibility(View.GONE);
            }
        });
    }

    public void showGetReady(final boolean show)
    {
        mTextGetReady.post(new Runnable() {
            @Override
            public void run() {
                if (show)
                    mTextGetReady.setVisibility(View.VISIBLE);
                else
                    mTextGetReady.setVisibility(View.GONE);
            }
        });
    }

    public void showFail(final boolean show)
    {
        mTextFail.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mTextFail.setVisibility(View.VISIBLE);
                    // Restarting the shake each time the text is shown replays it even when the
                    // text was already visible.
                    mTextFail.startAnimation(mTextFailShakeAnm);
                }
                else
                    mTextFail.setVisibility(View.GONE);
            }
        });
    }

    public void showFollowThePath(final boolean show)
    {
        mTextFollowThePath.post(new Runnable() {
            @Override
            public void run() {
                if (show)
                    mTextFollowThePath.setVisibility(View.VISIBLE);
                else
                    mTextFollowThePath.setVisibility(View.GONE);
            }
        });
    }

    public void showGreat(final boolean show)
    {
        mTextFail.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mTextGreat.setVisibility(View.VISIBLE);
                    mTextGreat.startAnimation(mTextGreatAnm);
                }
                else
                    mTextGreat.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Has no per-frame work. Bar movement goes through updateProgressBars.
     */
    public void update(float deltaTime)
    {
    }

    public void updateTimer(float timeLeft)
    {
        // Zero or negative time hides the timer instead of showing a number.
        final boolean _hide = (timeLeft <= 0);
        // Adding one after truncating makes the countdown round up. For example, 2.4 s shows 3 and
        // 0.5 s shows 1.
        final int _timeToDisplay = (int)timeLeft + 1;

        // Nothing is posted when the whole-second value equals the one recorded as shown.
        if(_timeToDisplay != mCurTimerDisplayed) {
            mTextTimer.post(new Runnable() {
                @Override
                public void run() {
                    if(_hide)
                        mTextTimer.setVisibility(View.GONE);
                    else {
                        mTextTimer.setVisibility(View.VISIBLE);
                        mTextTimer.setText(String.valueOf(_timeToDisplay));
                    }
                }
            });
        }
    }

    public void hideCountdown()
    {
        mTextTimer.post(new Runnable() {
            @Override
            public void run() {
                // Hides the timer without depending on the time-left check in updateTimer.
                mTextTimer.setVisibility(View.GONE);
            }
        });
    }
}
