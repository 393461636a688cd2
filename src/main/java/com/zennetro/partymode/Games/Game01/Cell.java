/*
 * Models one tile of a grid puzzle: it sizes and centres itself on screen from its grid
 * coordinates, runs timed animations, paints a tinted shared drawable and answers touch hit tests.
 * Two clocks run side by side in update: one drives the intro pop, the slide-out and the alpha
 * fades, and the other grows a coloured overlay whenever the state is SHOW_PATH, SELECTED or FAIL.
 * draw uses the scale, alpha and overlay values those clocks produce, and stores the last painted
 * rectangle in mRect, which the isTouched methods then test against. initialiseShape must run
 * before tiles can be painted, and destroyForGameStop clears the static drawables and makes every
 * cell stop updating and drawing.
 */
package com.zennetro.partymode.Games.Game01;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zennetro.partymode.Framework.EasingInterpolator.Ease;
import com.zennetro.partymode.Framework.EasingInterpolator.EasingInterpolator;
import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Framework.Vec2;
import com.zennetro.partymode.R;

import java.util.List;

public class Cell extends GameObject
{
    /**
     * INACTIVE shows only the background tile; the other three states also grow a coloured overlay
     * on top of it.
     */
    enum CellState { INACTIVE , SHOW_PATH , SELECTED , FAIL }
    /**
     * IDLE has no update branch, so a cell rests there until startAnim is called again.
     */
    enum AnimState { IN, OUT , IDLE ,FADE_TO_FAIL_ALPHA,FADE_TO_ZERO_ALPHA }

    /**
     * With the intro clock scaled by 1.25, the intro reaches normalized time 1 after 0.8 time
     * units, once its delay has passed.
     */
    float mInAnimationSpeed = 1.25f;
    float mInAnimationDecal = 0f;
    float mCurrentRoundedCornerSize = 0;

    public int mX,mY;
    public int mDisplaySize; // cell size in pixels

    private CellState mState = CellState.INACTIVE;

    private static int SPACE_BETWEEN_CELLS_DP = 4;
    private static float MIN_ROUNDED_CORNER_SIZE_DP = 5;
    private static float ROUNDED_CORNER_SIZE_DP = 7;
    private static float  ALPHA_MAX_START = 0.4f;
    private static float ALPHA_MIN_ON_FAIL_PANNEL = 0.5f;
    /**
     * Tile opacity from 0 to 255, set by the animations and also used as the upper limit for the
     * overlay's opacity.
     */
    private int mAlpha = 0;
    /**
     * Static, so every cell paints the same drawable objects; each draw call sets the bounds and
     * colour filter again before drawing.
     */
    private static Drawable mShape; // tile drawable
    private static Drawable mShapeParticles; // tile drawable for the particle emitter

    /**
     * Position of this cell in the path to follow; -1 means the cell is not on it, and
     * isGoodTouchIndex compares a touch order against it.
     */
    public int mPathIndex = -1;
    public boolean mTouchedThisRun = false;
    Vec2 mBasePos;

    /*
        Colors
    */
    int mColorSelected, mColorFail, mColorShowPath;
    int mColorInactive;
    int mColorBorder;

    /*
        Anim
    */
    AnimState mAnimState;
    float mAnimDelay = 0;
    float mAnimTimeElapsed = 0;
    float mAnimSpeed = 1;


    EasingInterpolator mAnimInterpolatorIN;
    EasingInterpolator mAnimInterpolatorOUT;
    EasingInterpolator mAnimInterpolatorShowState;

    /*
       Show State
    */
    float mShowStateScale = 0;
    float mShowStateTimeElapsed = 0;
    float mShowStateSpeed = 5;
    int mShowStateAlpha = 0;
    boolean mStateShowFinished = false; // useful to end show state animation
    Rect mRectFullSize = new Rect();
    Rect mRect = new Rect(); // rect computed for display in draw function


    /**
     * Restarts the animation clock; the delay is in deltaTime units and is subtracted before the
     * speed is applied.
     */
    public void startAnim(AnimState anm, float animDelay, float animSpeed)
    {
        mAnimState = anm;
        mAnimDelay =  animDelay;
        mAnimTimeElapsed = 0;
        mAnimSpeed = animSpeed;
    }
    public static void initialiseShape(Context ctx)
    {
        mShape = ctx.getResources().getDrawable(R.drawable.shape_drunk_game_tiles);
        mShapeParticles = ctx.getResources().getDrawable(R.drawable.shape_drunk_game_tiles_particles);
    }

    /*
        Constructor
    */
    Cell(int x , int y , int arraySizeX , int arraySizeY)
    {
        mX = x;
        mY = y;

        visible = false;

        /*
            Compute display size
         */
        int _pixelSpace = (int) (Main.ARRAY_BORDER_DP*GameConstant.screenDensity);
        // Each axis gets an equal share of the screen once the border has been removed, and the
        // smaller share wins so that cells stay square. For example, a 1080x1920 screen with a 40
        // px border and a 5x5 grid gives (1000/5, 1840/5) = (200, 368), so the size is 200.
        int _MaxSizeX = (GameConstant.screenWidth-_pixelSpace*2)/arraySizeX;
        int _MaxSizeY = (GameConstant.screenHeight-_pixelSpace*2)/arraySizeY;
        mDisplaySize = _MaxSizeX;
        if(_MaxSizeX > _MaxSizeY)
            mDisplaySize = _MaxSizeY;

        // offset for even sizes
        int _toAddX = 0, _toAddY = 0;
        if(arraySizeX % 2 == 0) // even
            _toAddX = mDisplaySize/2;
        if(arraySizeY % 2 == 0) // even
            _toAddY = mDisplaySize/2;
        // A grid with more rows than columns is moved down by half the height of the extra rows.
        if(arraySizeY > arraySizeX)
           _toAddY +=  mDisplaySize*(arraySizeY-arraySizeX)/2;


        /*
            Set center position
         */
        int _startX = arraySizeX/2 - (int) (arraySizeX/2.0f) * mDisplaySize + _toAddX;
        int _startY = arraySizeY/2 - (int) (arraySizeY/2.0f) *  mDisplaySize + _toAddY;
        position.x = GameConstant.screenWidth/2 + _startX + mDisplaySize*mX;
        position.y = GameConstant.screenHeight/2 + _startY + mDisplaySize*mY;
        mBasePos = new Vec2(position);


        /*
            Init colors
         */
        mColorSelected = Color.rgb(119, 209, 123);
        mColorInactive = Color.rgb(66, 95, 193);
        mColorFail = Color.rgb(255, 122, 118);
        mColorBorder = Color.rgb(0, 0, 0);
        mColorShowPath = mColorSelected;

        /*
            Anm Interpolator
         */
            mAnimInterpolatorOUT = new EasingInterpolator(Ease.QUAD_OUT);
            mAnimInterpolatorIN = new EasingInterpolator(Ease.BOUNCE_OUT);
            mAnimInterpolatorShowState = new EasingInterpolator(Ease.QUART_OUT);

       /*
            Start Anim
         */
        // delay grows with x

        mInAnimationDecal = x*(0.35f/arraySizeY);
        /*
            Init Rect Full Size
         */
        int _pixelSpaceCell = (int) (SPACE_BETWEEN_CELLS_DP*GameConstant.screenDensity); // gap between cells
        // At full size, left is x - size/2 and right is x + size/2 - gap, so the gap only trims
        // the right and top sides. The bottom field holds the smaller y value and top holds the
        // larger.
        mRectFullSize.left = (int) position.x - (mDisplaySize/2 + _pixelSpaceCell/2) + _pixelSpaceCell/2;
        mRectFullSize.right = (int) position.x + (mDisplaySize/2 - _pixelSpaceCell/2) - _pixelSpaceCell/2;
        mRectFullSize.bottom = (int) position.y - (mDisplaySize/2 + _pixelSpaceCell/2) + _pixelSpaceCell/2;
        mRectFullSize.top = (int) position.y + (mDisplaySize/2 - _pixelSpaceCell/2) - _pixelSpaceCell/2;

        // Every cell starts in IN, so mAnimState has a value before update's switch ever reads it.
        startAnim(AnimState.IN, mInAnimationDecal, mInAnimationSpeed);


    }

    @Override
    public void update(float deltaTime)
    {

        if(gameDestroyed)
            return;

        /*
           Update Anim
         */
        float _AnmTime = (mAnimTimeElapsed-mAnimDelay)*mAnimSpeed;
        if(_AnmTime < 0)
            _AnmTime = 0;

        // update anim
        switch (mAnimState)
        {
            case IN :updateAnimIn(_AnmTime);break;
            case OUT :updateAnimOut(_AnmTime);break;
            case FADE_TO_FAIL_ALPHA : updateFadeAlpha(_AnmTime); break;
            case FADE_TO_ZERO_ALPHA : updateFadeZeroAlpha(_AnmTime); break;
        }


        // The overlay clock is not delayed and runs 5 times faster, so the overlay finishes
        // growing after 0.2 time units.
        float _ShowAnmTime = (mShowStateTimeElapsed)*mShowStateSpeed;
        if(_ShowAnmTime < 0)
            _ShowAnmTime = 0;
        // update ShowState anim
        switch (mState)
        {
            case SHOW_PATH:UpdateShowState(_ShowAnmTime);break;
            case SELECTED:UpdateShowState(_ShowAnmTime);break;
            case FAIL:UpdateShowState(_ShowAnmTime);break;

        }

        // Both clocks advance after dispatch, so the first update after a start always sees time
        // 0.
        mAnimTimeElapsed += deltaTime;
        mShowStateTimeElapsed += deltaTime;
    }

    /*
        updateAnim Functions
    */

    void updateAnimIn(float time)
    {
        if(time <=1 && time >= 0)
        {
            visible = true;
            scale.x = mAnimInterpolatorIN.getInterpolation(time);
            scale.y = scale.x;

            // Opacity reaches full during the first 40% of the intro: at time 0.2 it is
            // 0.2/0.4*255 = 127.
            if(time< ALPHA_MAX_START)
                mAlpha = (int) (time/ALPHA_MAX_START * 255);
            else
                mAlpha = 255;




            // display roud corner proportionaly to size
            float _RoundCornerMin = MIN_ROUNDED_CORNER_SIZE_DP*GameConstant.screenDensity;
            mCurrentRoundedCornerSize = time * ROUNDED_CORNER_SIZE_DP * GameConstant.screenDensity;
            if (_RoundCornerMin > mCurrentRoundedCornerSize)
                mCurrentRoundedCornerSize = _RoundCornerMin;



        }
        else if( time > 1)
        {
            visible = true;
            scale.x = 1;
            scale.y = 1;
            mAlpha = 255;
            mCurrentRoundedCornerSize = ROUNDED_CORNER_SIZE_DP* GameConstant.screenDensity;
            mAnimState = AnimState.IDLE;
        }
        else if(time < 0)
        {
            visible = false;
            mCurrentRoundedCornerSize = MIN_ROUNDED_CORNER_SIZE_DP*GameConstant.screenDensity;
            scale.x = 0;
            scale.y = 0;
            mAlpha = 0;
        }

    }

    void updateAnimOut(float time)
    {
        if(time <=1 && time >= 0) {

            // Only x changes: the cell slides right by one screen width with a quadratic ease-out,
            // ending fully off screen.
            position.x = mBasePos.x + GameConstant.screenWidth * mAnimInterpolatorOUT.getInterpolation(time);
        }
        else if( time > 1)
        {
            position.x = mBasePos.x + GameConstant.screenWidth;
            mAnimState = AnimState.IDLE;
        }
    }

    void updateFadeAlpha(float time)
    {
        if(time <=1 && time >= 0) {

            // Opacity falls linearly from 255 to 127 and is copied into the overlay alpha, so the
            // overlay fades too; it always starts from 255, whatever the current alpha is.
            mAlpha  = (int) (255*(1- time*(1-ALPHA_MIN_ON_FAIL_PANNEL)));
            mShowStateAlpha = mAlpha;
        }
        else if( time > 1)
        {
            mAlpha  = (int) (255*(  ALPHA_MIN_ON_FAIL_PANNEL));
            mShowStateAlpha = mAlpha;
            mAnimState = AnimState.IDLE;
        }
    }

    // fade to zero alpha
    void updateFadeZeroAlpha(float time)
    {
        if(time <=1 && time >= 0) {

            int _NewAlpha  = (int) (255*(1- time));
            // The opacity is only ever lowered: a cell already at 127 from the fail fade keeps
            // that value until time passes 0.5.
            if(_NewAlpha < mAlpha)
                mAlpha = _NewAlpha;
            mShowStateAlpha = mAlpha;
        }
        else if( time > 1)
        {
            mAlpha  = 0;
            mShowStateAlpha = mAlpha;
            mAnimState = AnimState.IDLE;
        }
    }

    public void startAnimOut(float addDelay)
    {
        // Each row leaves 0.1 time units later than the row above, and speed 3 makes each slide
        // last one third of a time unit.
        startAnim(AnimState.OUT,addDelay + mY*0.1f,3);
    }

    public void startFailPannelOutAlpha(float addDelay)
    {
        // Speed 5 makes the fade last 0.2 time units after the delay.
        startAnim(AnimState.FADE_TO_FAIL_ALPHA,addDelay,5);
    }

    public void startDissapearOutAlpha(float addDelay)
    {
        startAnim(AnimState.FADE_TO_ZERO_ALPHA,addDelay,5);
    }


    /*
        Opacify color from alpha
     */
    public static int getTransparentColor(int color, int alphaNew)
    {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Scales the colour's own alpha by alphaNew/255: an opaque colour with alphaNew 127 ends
        // up at alpha 127.
        alpha = (int) (alpha*(alphaNew/255.0f));
        return Color.argb(alpha,red,green,blue);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (gameDestroyed)
            return;

        if(!visible) // just don't draw
             return;

        // hide inactive cell if not needed
        boolean _hideCellBg = ((mState == CellState.SHOW_PATH || mState == CellState.SELECTED || mState == CellState.FAIL)
                && mShowStateScale >= 1);

        int _pixelSpace = (int) (SPACE_BETWEEN_CELLS_DP*GameConstant.screenDensity);
        if (!_hideCellBg)
        {
            /*
               Init drawable  position
             */
            mRect.left = (int) position.x - (int) (scale.x*(mDisplaySize/2 + _pixelSpace/2)) + _pixelSpace/2;
            mRect.right = (int) position.x + (int) (scale.x*(mDisplaySize/2 - _pixelSpace/2)) - _pixelSpace/2;
            mRect.bottom = (int) position.y - (int) (scale.y*(mDisplaySize/2 + _pixelSpace/2)) + _pixelSpace/2;
            mRect.top = (int) position.y + (int) (scale.y*(mDisplaySize/2 - _pixelSpace/2)) - _pixelSpace/2;

            /*
                Draw shape for background
             */
            if (mShape != null)
            {
                // Bounds are passed as (left, bottom, right, top) because bottom holds the smaller
                // y value.
                mShape.setBounds(mRect.left,mRect.bottom,mRect.right,mRect.top);
                // MULTIPLY tints the shared drawable; the colour's alpha carries the fade.
                mShape.setColorFilter(getTransparentColor(mColorInactive, mAlpha), PorterDuff.Mode.MULTIPLY);
                mShape.draw(canvas);
            }

        }

        int _Color;
        switch (mState)
        {
            case INACTIVE: _Color = mColorInactive;break;
            case SHOW_PATH: _Color = mColorShowPath;break;
            case SELECTED: _Color = mColorSelected;break;
            case FAIL: _Color = mColorFail;break;
            default:_Color = mColorInactive;break;
        }

        // maybe draw active part
        if(mState == CellState.SHOW_PATH || mState == CellState.SELECTED || mState == CellState.FAIL)
        {

            /*
               Init drawable  position
             */
            mRect.left = (int) position.x - (int) (mShowStateScale*(mDisplaySize/2 + _pixelSpace/2)) + _pixelSpace/2;
            mRect.right = (int) position.x + (int) (mShowStateScale*(mDisplaySize/2 - _pixelSpace/2)) - _pixelSpace/2;
            mRect.bottom = (int) position.y - (int) (mShowStateScale*(mDisplaySize/2 + _pixelSpace/2)) + _pixelSpace/2;
            mRect.top = (int) position.y + (int) (mShowStateScale*(mDisplaySize/2 - _pixelSpace/2)) - _pixelSpace/2;
            if (mShape != null)
            {
                mShape.setBounds(mRect.left,mRect.bottom,mRect.right,mRect.top);
                mShape.setColorFilter(getTransparentColor(_Color, mShowStateAlpha), PorterDuff.Mode.MULTIPLY);
                mShape.draw(canvas);
            }

        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
    }

    public boolean isTouched(Vec2 pos)
    {
        if (pos.x <= mRect.right && pos.x >= mRect.left && pos.y <= mRect.top && pos.y >= mRect.bottom)
            return true;
        else
            return false;
    }

    public boolean isTouched(int x , int y)
    {
        if (x <= mRect.right && x >= mRect.left && y <= mRect.top && y >= mRect.bottom)
            return true;
        else
            return false;
    }
    public boolean isTouched()
    {
        // Raw event coordinates are compared with mRect in the same space; the first non-null
        // event inside the rectangle gives true, and an empty list gives false. Before the first
        // draw, mRect is all zeros.
        List<MotionEvent> _input = InputManager.getInstance().getInputList();
        int _inputX = 0,_inputY = 0;
        for(int i=0; i < _input.size();i++)
        {
            if(_input.get(i) != null)  {
                _inputX = (int) _input.get(i).getRawX();
                _inputY = (int) _input.get(i).getRawY();
                if (_inputX <= mRect.right && _inputX >= mRect.left && _inputY <= mRect.top && _inputY >= mRect.bottom)
                    return true;
            }
        }

        return false;
    }

    /*
       Manage State
   */
    public void setState(CellState state)
    {
        // init show anim
        mShowStateScale = 0;
        mShowStateTimeElapsed = 0;
        mState = state;
        mStateShowFinished = false;
        switch(state)
        {
            case SELECTED:
                 break;
            case SHOW_PATH:break;
        }
    }

    /**
     * Maps the states in declaration order to 0 through 3.
     */
    public int getStateInt()
    {
        switch (mState)
        {
            case INACTIVE: return 0;
            case SHOW_PATH: return 1;
            case SELECTED: return 2;
            case FAIL: return 3;
        }
        return 9;
    }

    public boolean isGoodTouchIndex(int touchedIndex)
    {
        return (touchedIndex == mPathIndex);
    }

    /**
     * Clears path membership and the touch flag, then goes back to INACTIVE; the overlay is no
     * longer drawn because draw and update only handle it in the other states.
     */
    public void reset()
    {
        mPathIndex = -1;
        mTouchedThisRun = false;
        mState = CellState.INACTIVE;
    }

    /*
        Show State Functions
     */

    void UpdateShowState(float time)
    {
        if(time >= 0 && time <= 1)
        {
            // Scale eases in with a quartic ease-out while opacity ramps to 255 by time 0.8,
            // capped at mAlpha so the overlay is never more opaque than the tile.
            mShowStateScale = mAnimInterpolatorShowState.getInterpolation(time);
            mShowStateAlpha = (int) (255*time*1.25f);
            if( mShowStateAlpha > mAlpha)
                mShowStateAlpha = mAlpha;
        }
        else if (time > 1 && mStateShowFinished == false)
        {
            mShowStateScale = 1;
            mShowStateAlpha = mAlpha;
            mStateShowFinished = true;
        }
        else if (time < 0)
        {
            mShowStateScale = 0;
            mShowStateAlpha = 0;
        }
    }
        /**
         * Fills the rectangle and draws a circle of the given radius centred on each of its four
         * corners.
         */
        void drawRoundRect(Canvas canvas ,RectF recF , float rayon, Paint p)
        {
            canvas.drawRect(recF,p);
            canvas.drawCircle(recF.left,recF.top,rayon,p);
            canvas.drawCircle(recF.left,recF.bottom,rayon,p);
            canvas.drawCircle(recF.right,recF.top,rayon,p);
            canvas.drawCircle(recF.right,recF.bottom,rayon,p);
            return;
        }

    public static Drawable getShapeParticles()
    {
        return mShapeParticles;
    }

    /**
     * Shared by all cells; once set, update and draw return at once, and this class never sets it
     * back to false.
     */
    static boolean gameDestroyed = false;

    /**
     * Drops the shared drawables and stops every cell; getShapeParticles then returns null.
     */
    public static void destroyForGameStop()
    {
        mShape = null;
        mShapeParticles = null;
        gameDestroyed = true;
    }
}
