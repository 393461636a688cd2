/*
 * Runs a memory-path game: a grid of cells is built, a random walk through neighbouring cells is
 * revealed one cell at a time and then hidden, and the player must touch the cells in the same
 * order. update drives a state machine once per frame: NOT_STARTED runs init, START_TIMER counts
 * down, INITIALISED builds the board and path, SHOW_PATH reveals it, RUNNING checks touches, and
 * timed hops go through TRANSITION. Touch samples come from InputManager and are filled in between
 * events so fast swipes still reach the cells they cross. One shared instance is reached through
 * getInstance. setActivity must run before the first update because init and setState use the UI
 * it builds, and destroy clears the shared Cell, GameObject and FX state and drops the instance.
 */
package com.zennetro.partymode.Games.Game01;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zennetro.partymode.Framework.CustomMotionEvent;
import com.zennetro.partymode.Framework.FX.FXFactory;
import com.zennetro.partymode.Framework.FX.WaveFx;
import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.GameObject;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Framework.Trail.TrailRenderer;
import com.zennetro.partymode.Framework.Vec2;
import com.zennetro.partymode.GameActivity;
import com.zennetro.partymode.Games.Game;
import com.zennetro.partymode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main implements Game {

    enum GameState{
        /**
         * update has no per-frame work for FAILED or FINISHED; leaving FAILED takes a call to
         * retry.
         */
        NOT_STARTED,START_TIMER, INITIALISED, SHOW_PATH,HIDE_PATH,RUNNING,FAILED,FINISHED,TRANSITION
    }

    /** Task **/
    public static int MAX_LEVEL = 1;

    /** tweaks **/
    public static int ENTER_CELL_VIBRATE_TIME = 0;
    /**
     * Vibration lengths are passed to Vibrator.vibrate in milliseconds; a value of 0 turns
     * vibration off because both call sites check for a value above 0.
     */
    public static int FAIL_VIBRATE_TIME = 150;
    /**
     * Margin in dp on each side of the board; getGameAreaDimensions scales it by screen density
     * into pixels.
     */
    public static int ARRAY_BORDER_DP= 30;

    //Default values
    private static int ARRAY_START_SIZE_X = 4;
    private static int ARRAY_START_SIZE_Y = 4;

    private static int ARRAY_MAX_SIZE_X = 6;
    private static int ARRAY_MAX_SIZE_Y = 6;

    private static int PATH_SIZE_MAX = 20;

    /**
     * These tables are indexed by mDifficultyLevel, which INITIALISED clamps from above to index
     * 4; the level must not be negative. Difficulty 2, for example, gives a 4 by 5 board with a
     * path capped at 20 cells.
     */
    private static int ARRAY_SIZE_X_FOR_DIFFICULTY[] = {3,4,4,5,6};
    private static int ARRAY_SIZE_Y_FOR_DIFFICULTY[] = {3,4,5,5,6};
    /**
     * Each cap equals its board's cell count (3 by 3 gives 9, 6 by 6 gives 36) and bounds the
     * random walk in generatePath.
     */
    private static int PATH_SIZE_MAX_FOR_DIFFICULTY[]= {9,16,20,25,36};
    private static int PATH_SIZE_MIN_FOR_DIFFICULTY[]= {16,16,20,25,36};

    /****** Difficulty and level ******/
    int mDifficultyLevel = 1 ;
    /**
     * Paths cleared in a row; a miss or retry puts it back to 0, and reaching MAX_LEVEL ends the
     * game.
     */
    int mCurrentLevel =0 ;

    /** Instance **/
    public static Main mInstance ;

    /** Gameboard **/
    private Cell mCellArray[];

    /**
     * Until INITIALISED reads the tables, these defaults give a 4 by 4 board, which
     * getGameAreaDimensions uses if it is called earlier.
     */
    private int mSizeX=ARRAY_SIZE_X_FOR_DIFFICULTY[1];
    private int mSizeY=ARRAY_SIZE_Y_FOR_DIFFICULTY[1];

    private int mPathSizeMax=PATH_SIZE_MAX_FOR_DIFFICULTY[1];
    private int mPathSizeMin=PATH_SIZE_MIN_FOR_DIFFICULTY[1];

    //** State **/

    GameState mGameState = GameState.NOT_STARTED;
    /**
     * Cells touched in the current run, right or wrong; each new touch is judged against this
     * count.
     */
    private int mTouchedThisRunCount =0;

    Paint mCurrentPaint;

    /** Show Path **/

    //Time between 2 path show
    float mDelayBetweenShowCell = 0.2f ;
    /**
     * Seconds left before the next path cell is revealed, counting down from
     * mDelayBetweenShowCell.
     */
    float mCurrentDelayBetweenShowCells=0.2f;
    /**
     * Path index of the next cell to reveal.
     */
    int mCellShownCount =0;

    //Display result
    float mDisplayResultTime = 1.5f;
    float mCurrentDisplayResultTime =0.0f;
    boolean mResultWin =false;
    boolean mShowResult = false;

    /**
     * Set on the first wrong touch; while it is true, the RUNNING loop ignores every further touch
     * sample.
     */
    boolean mFail= false;
    /**
     * Reported by challengeCompleted and set only in postGameEnd.
     */
    boolean mChallengeCompleted = false;

    /**
     * Length of the generated path; the level is cleared when the touch count reaches it.
     */
    int mPathCellCount = 0;

    //** Timer var***/
    float mTimerStart =3.0f;

    /** activity **/
    Activity mActivity;

    /** progress bar**/
    ProgressBar mProgressBar;

    /** UI **/
    UserInterface mUI;

    Vibrator mVibrator;

    /** Trail **/
    TrailRenderer mTrail;


    /**custom motion event**/
    CustomMotionEvent mPreviousInputPos=null;

    /** fx **/
    WaveFx mWaveFx;
    /**
     * Wave colours for a right touch or cleared level, and for a wrong touch.
     */
    public static int WAVE_COLOR = Color.argb(255,119,209,123) ;
    public static int WAVE_COLOR_FAIL = Color.argb(255,255,122,118) ;

    //** destroy **/
    boolean mDestroyed = false;


    /**
     * Resets the static Cell.gameDestroyed flag so each new game starts with it false.
     */
    Main()
    {
        Cell.gameDestroyed = false;
        mDestroyed=false;
    }

    /**
     * Creates the shared instance on first use; once destroy sets mInstance to null, the next call
     * builds a fresh game.
     */
    public static Main getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new Main();
        }

        return mInstance;
    }

    @Override
	public void setDifficultyLevel(int level) {
		mDifficultyLevel = level;
	}


    @Override
	public void setActivity(Activity act)
    {
        mActivity= act ;
        // The UI is built first; init, setState and onResume call mUI without null checks.
        initialiseUI(act);
        Cell.initialiseShape(act);
        mVibrator = (Vibrator) act.getSystemService(act.VIBRATOR_SERVICE);
    }

    /** Initialise **/

    public void initialiseUI(Activity act)
    {
        if (act != null)
        {
            // The overlay is added to the activity's game_ui_parent view, so the layout must
            // contain that view.
            ViewGroup _parentView  = act.findViewById(R.id.game_ui_parent);

            mUI = new UserInterface(act);

            _parentView.addView(mUI);

            // Bar for the current level; INITIALISED fetches it again each round.
            mProgressBar = mUI.getProgressBar(mCurrentLevel);
        }
    }

    public int getArraySizeX()
    {
        return mSizeX;
    }

    public int getArraySizeY()
    {
        return mSizeY;
    }

    /**
     * Runs on the first update in NOT_STARTED and needs mUI; the START_TIMER state it sets shows
     * the get-ready message.
     */
    void init()
    {

        mUI.initialisePositions();
        setState(GameState.START_TIMER);
        mProgressBar.setFail(false);
        mUI.resetAllBars();
        mTrail= new TrailRenderer(500,8,Color.YELLOW,Color.RED);
        mCurrentPaint = new Paint();

    }


    /**
     * Builds a fresh row-major grid in which cell (x, y) sits at index x + y * SizeX, the layout
     * GetCell and getCellForDir rely on. A 4 by 5 board has 20 cells, and cell (1, 2) is at index
     * 9.
     */
    private void initBoard( int SizeX , int SizeY)
    {
        mSizeX = SizeX ;
        mSizeY = SizeY;
        mCellArray = new Cell[mSizeX * mSizeY];

        for (int y = 0  ; y < mSizeY ; y++)
        {
            for (int x = 0 ; x < mSizeX ; x++)
            {
                mCellArray[x + y * mSizeX] = new Cell(x, y,mSizeX,mSizeY);
            }
        }

    }

    /***** Game Logic *********/

    private void generatePath()
    {
        //reset
        for (int y = 0  ; y < mSizeY ; y++)
        {
            for (int x = 0 ; x < mSizeX ; x++)
            {
                mCellArray[x + y * mSizeX].mPathIndex =-1;
            }
        }
        mPathCellCount =0;
        Random randomGenerator = new Random();

        // Random starting point. Each walk starts from _CurCell, which is this cell on the first
        // try and the last cell of the previous too-short walk on later tries. After the reset the
        // starting cell holds no index, so the first neighbour stepped to gets index 0.
        int curIndex = randomGenerator.nextInt( mCellArray.length);

        Cell _CurCell = mCellArray[curIndex];
        _CurCell.mPathIndex = 0 ;

        // A walk is kept once it reaches mCellArray.length - 1 cells or mPathSizeMax. On a 3 by 3
        // board with a cap of 9 that means 8 or 9 cells; on a 6 by 6 board with a cap of 36 it
        // means 35 or 36.
        int _PathFound = 1;

        boolean _cancel = false;
        int _tryCount =0;

        List<Integer> _excludedDir = new ArrayList<Integer>();

        // retry random walks until the path is long enough
        while (_PathFound < (mCellArray.length -1) && _PathFound < mPathSizeMax )
        {
            // Each retry restarts the count and clears every index, so leftovers from a too-short
            // walk never mix into the new one.
            _PathFound =0;

            _excludedDir.clear();

            _cancel= false;

            //reset
            for (int y = 0  ; y < mSizeY ; y++)
            {
                for (int x = 0 ; x < mSizeX ; x++)
                {
                    mCellArray[x + y * mSizeX].mPathIndex =-1;
                }
            }

            while (!_cancel )
            {
                Cell _TempCell = null;

                // Tries the four directions in random order without repeats until one leads to an
                // on-board cell that is not yet on the path; once all four are excluded, the walk
                // ends at a dead end.
                while (_TempCell == null || _TempCell.mPathIndex != -1)
                {
                    if (_excludedDir.size() == 4)
                    {
                        _cancel= true;
                        break;
                    }

                    int _CurDir = randomGenerator.nextInt(4);

                    // Redraws until the direction is untried; the size check above ensures at
                    // least one direction is still free.
                    while (_excludedDir.contains(_CurDir))
                    {
                        _CurDir = randomGenerator.nextInt(4);
                    }

                    _excludedDir.add(_CurDir);
                    _TempCell = getCellForDir(_CurCell,_CurDir);

                }

                if (_TempCell != null && ! _cancel)
                {
                    // Indices count up from 0 in walk order, and updateShowPath reveals the cells
                    // in that order.
                    _TempCell.mPathIndex = _PathFound;
                    _CurCell =_TempCell;

                    _PathFound ++;

                    // Stops the walk at the cap, so a path never exceeds mPathSizeMax cells.
                    if (_PathFound >= mPathSizeMax)
                    {
                        _cancel = true;
                    }

                }
                else {
                    //dead end, stop this walk
                    _cancel = true;
                }

                // Directions are excluded per step only, so the next step may try all four again.
                _excludedDir.clear();
            }
        }

        mPathCellCount = _PathFound;


        /**  initialise animation show path *  **/
        mCurrentDelayBetweenShowCells = mDelayBetweenShowCell;

        // Shows the memorise message at once; the INITIALISED step then puts the game into
        // TRANSITION, so the reveal starts only after its one-second delay.
        setState(GameState.SHOW_PATH);
        mCellShownCount =0;
        mTouchedThisRunCount =0;
    }


    /**
     * Maps a direction to a neighbour: 0 is y + 1, 1 is x + 1, 2 is y - 1 and 3 is x - 1. It
     * returns null off the board, so from (0, 0) directions 2 and 3 both give null. Any other dir
     * value leaves the position unchanged and returns c's own cell.
     */
    Cell getCellForDir(Cell c , int dir)
    {
        int _posX = c.mX;
        int _posY = c.mY;

        switch (dir)
        {
            case 0:

                _posY ++;

                break;
            case 1:

                _posX ++;

                break;
            case 2:

                _posY --;

                break;
            case 3:

                _posX --;

                break;
            default:
                break;
        }

        if (_posX < 0 || _posX >= mSizeX || _posY < 0 || _posY >= mSizeY)
        {
            return null ;
        }

        return GetCell(_posX,_posY);

    }


    /**
     * Bounds-checked row-major lookup that returns null for any coordinate out of range.
     */
    private Cell GetCell( int x , int y)
    {
        if( y < 0 || y>= mSizeY)
            return null;
        if(x < 0 || x >= mSizeX)
            return null ;

        int _index =x + y * mSizeX ;

        if ( _index < mCellArray.length)
        {
            return mCellArray[ x + y * mSizeX ] ;
        }

        return null;
    }


    /***** INPUT *******/

    //check with last frame position if touch has fail on a pannel

    List<Vec2> getPosBetween(int interval, Vec2 start , Vec2 end)
    {
        // Samples points every interval pixels along the straight line from start towards end,
        // stopping once within interval of end. Neither start nor end is included, so callers add
        // the real event positions themselves.
        List<Vec2> _listPos= new ArrayList<Vec2>();
        Vec2 _dir =  Vec2.normalise(Vec2.sub(end, start));

        Vec2 _curPos = new Vec2(start);

        double _intPow = Math.pow(interval,2);

        int _TryCountLeft = 15;

        boolean _found= false;

        // At most 15 steps. With an interval of 50 and a distance of 400, the loop adds 7 points
        // at 50 to 350. Beyond 750 pixels the 15 steps run out and an empty list is returned, so
        // such long jumps get no in-between samples.
        while (_TryCountLeft> 0  && Vec2.sqrDist(_curPos,end) > _intPow )
        {
            _found = true;

            _curPos.add(Vec2.mult(_dir,interval));

            _listPos.add( new Vec2(_curPos) );
            _TryCountLeft--;
        }

        if (_TryCountLeft == 0)
        {
            return new ArrayList<Vec2>();
        }

        return _listPos;
    }


    /**
     * Gathers this frame's touch samples in order: a bridge from last frame's final event to the
     * first new one, the first event, then for each later event the bridge from its predecessor
     * plus its own position. No bridge is drawn across a lift (the earlier event is ACTION_UP or
     * the later one is ACTION_DOWN), so separate touches are never joined by a line.
     */
    List<Vec2> getPositionsTouch()
    {
        List<Vec2> _inputListPos = new ArrayList<Vec2>();
        List<CustomMotionEvent> _inputList = InputManager.getInstance().getCustomEventList() ;

        if (_inputList!= null && _inputList.size() >0 )
        {
             CustomMotionEvent _FirstInput = _inputList.get(0);

            if (mPreviousInputPos != null && _FirstInput!=null && mPreviousInputPos.getAction() != MotionEvent.ACTION_UP && _FirstInput.getAction() != MotionEvent.ACTION_DOWN )
            {
                Vec2 _prevPos = new Vec2(mPreviousInputPos.getRawX(), mPreviousInputPos.getRawY());
                Vec2 _curPos =  new Vec2(_FirstInput.getRawX() , _FirstInput.getRawY());

                // Steps of half a cell's display size leave samples inside cells a fast swipe
                // crosses between two events. mCellArray must exist here, and INITIALISED builds
                // it before RUNNING is reached.
                List<Vec2> _toadd = getPosBetween(mCellArray[0].mDisplaySize / 2, _prevPos, _curPos);

                for (int i = 0 ; i < _toadd.size() ; i++)
                {
                    _inputListPos.add(_toadd.get(i));
                }
            }

            // Keeps the last event for the next frame unless the finger lifted; after ACTION_UP
            // the next frame starts without a bridge.
            if ( _inputList.get(_inputList.size()-1) != null  && _inputList.get(_inputList.size()-1).getAction() != MotionEvent.ACTION_UP)
            {
                mPreviousInputPos= _inputList.get(_inputList.size() - 1);
            }
            else {
                mPreviousInputPos = null;
            }

            if( _FirstInput != null)
            {
                _inputListPos.add(_FirstInput.getPos());
            }

            for (int i = 1 ; i < _inputList.size(); i++)
            {

                if (_inputList.get(i-1).getAction() != MotionEvent.ACTION_UP && _inputList.get(i).getAction() != MotionEvent.ACTION_DOWN )
                {
                    Vec2 _prevPos = new Vec2(_inputList.get(i-1).getRawX(), _inputList.get(i-1).getRawY());
                    Vec2 _curPos =  new Vec2(_inputList.get(i).getRawX() , _inputList.get(i).getRawY());

                    List<Vec2> _toadd= getPosBetween(mCellArray[0].mDisplaySize / 2, _prevPos,_curPos);

                    for (int x = 0 ; x < _toadd.size() ; x++)
                    {
                        _inputListPos.add(_toadd.get(x));
                    }

                    _inputListPos.add(_inputList.get(i).getPos());

                }

            }
        }

        return _inputListPos;
    }


    @Override
    public void update(float deltaTime)
    {
        // Once destroy has run, every frame is ignored, since the shared FX and cell state has
        // been torn down.
        if (mDestroyed) return;

        //Update ui
        mUI.update(deltaTime);
        mUI.updateProgressBars(deltaTime);

        //Update trail
        if (mTrail != null) mTrail.update(deltaTime);
        //update fx
        FXFactory.getInstance().update(deltaTime);

        //Update cells
        if (mCellArray != null)
        {
            // Cells are updated every frame whatever the state, including during TRANSITION.
            for (int i = 0 ; i < mCellArray.length ; i++)
            {
                mCellArray[i].update(deltaTime);
            }
        }

        /***Update from State****/
        switch(mGameState)
        {
            // init sets START_TIMER, so this branch runs once per instance; retry goes back to
            // INITIALISED instead.
            case NOT_STARTED:

                init();

                break;

            case START_TIMER:

                // Counts the 3-second timer down. Even a zero-delay transition takes one more
                // frame before INITIALISED runs, because TRANSITION subtracts deltaTime before it
                // checks.
                mTimerStart -= deltaTime;

                mUI.updateTimer(mTimerStart);

                if (mTimerStart <=0)
                {
                    initialiseTransition(GameState.INITIALISED,0.00f);
                    mUI.hideCountdown();
                }

                break;
            case INITIALISED:

                // Clamps to the last table entry, so a level of 7 plays as 4 with a 6 by 6 board.
                if (mDifficultyLevel >= ARRAY_SIZE_X_FOR_DIFFICULTY.length)
                {
                    mDifficultyLevel = ARRAY_SIZE_X_FOR_DIFFICULTY.length-1;
                }
                mSizeX = ARRAY_SIZE_X_FOR_DIFFICULTY[mDifficultyLevel];
                mSizeY = ARRAY_SIZE_Y_FOR_DIFFICULTY[mDifficultyLevel];

                mPathSizeMax = PATH_SIZE_MAX_FOR_DIFFICULTY[mDifficultyLevel];
                mPathSizeMin = PATH_SIZE_MIN_FOR_DIFFICULTY[mDifficultyLevel];

                // Fetches again the bar that matches mCurrentLevel.
                mProgressBar = mUI.getProgressBar(mCurrentLevel);

                // Order matters: the board must exist before resetCells and generatePath walk it,
                // and generatePath resets the touch count that RUNNING uses.
                initBoard(mSizeX,mSizeY);
                resetCells();
                generatePath();

                initialiseTransition(GameState.SHOW_PATH,1f);

                break;

            case SHOW_PATH:

                updateShowPath(deltaTime);
                break;


            case HIDE_PATH:

                // Hides every cell in one frame, then moves to RUNNING after a one-frame
                // TRANSITION.
                hidePath();
                initialiseTransition(GameState.RUNNING,0.0f);

                break;

            case RUNNING:



                //update touch input
                List<Vec2> _inputListPos = getPositionsTouch();

                // Checks every sample against every cell. A cell is judged only on its first hit,
                // by isGoodTouchIndex against mTouchedThisRunCount, and mTouchedThisRun then
                // excludes it for the rest of the run.
                for (int inputId = 0 ; inputId < _inputListPos.size() ; inputId++)
                {
                    for  (int i = 0 ; i < mCellArray.length ; i ++)
                    {
                        if (!mFail)
                        {
                            if (!mCellArray[i].mTouchedThisRun) {
                                if (mCellArray[i].isTouched(_inputListPos.get(inputId))) {
                                    if (mCellArray[i].isGoodTouchIndex(mTouchedThisRunCount)) {
                                        mCellArray[i].setState(Cell.CellState.SELECTED);

                                        new WaveFx(mCellArray[i].position, 1200, 0, 20, WAVE_COLOR, -1, mCellArray[i].mRectFullSize, Cell.getShapeParticles());

                                        if (ENTER_CELL_VIBRATE_TIME > 0 && mVibrator != null) {
                                            mVibrator.vibrate(ENTER_CELL_VIBRATE_TIME);
                                        }
                                    } else {

                                        // A wrong cell ends the run: mFail blocks further samples,
                                        // every cell gets startFailPannelOutAlpha, the level count
                                        // drops to 0, and FAILED stays until retry is called.
                                        mCellArray[i].setState(Cell.CellState.FAIL);
                                        mProgressBar.setFail(true);

                                        for (int c = 0; c < mCellArray.length; c++)
                                            mCellArray[c].startFailPannelOutAlpha(0.0f);

                                        mFail = true;

                                        mCurrentLevel = 0;
                                        initialiseTransition(GameState.FAILED, 0.0f);
                                        mUI.showFollowThePath(false);
                                        mUI.showFail(true);
                                        mUI.setTryAgainPanelVisibility(true);

                                        new WaveFx(mCellArray[i].position, 1200, 0, 60, WAVE_COLOR_FAIL, -1, mCellArray[i].mRectFullSize, Cell.getShapeParticles());
                                        new WaveFx(mCellArray[i].position, 1200, 0, 40, WAVE_COLOR_FAIL, -1, mCellArray[i].mRectFullSize, Cell.getShapeParticles());
                                        new WaveFx(mCellArray[i].position, 1200, 0, 20, WAVE_COLOR_FAIL, -1, mCellArray[i].mRectFullSize, Cell.getShapeParticles());

                                        if (FAIL_VIBRATE_TIME > 0 && mVibrator != null) {
                                            mVibrator.vibrate(FAIL_VIBRATE_TIME);
                                        }
                                    }

                                    // The count and the touched flag also advance on a wrong
                                    // touch, so the failing cell fills the bar too.
                                    mTouchedThisRunCount++;

                                    // The target is the share of the path touched: 5 of 16 cells
                                    // gives 0.3125.
                                    mProgressBar.setFillTarget((float) mTouchedThisRunCount / (float) mPathCellCount);

                                    mCellArray[i].mTouchedThisRun = true;
                                }
                            }
                        }
                    }
                }


                // Checked after all of the frame's samples and only when there was no miss, so a
                // run that fails on its last cell is never counted as cleared.
                if (mPathCellCount <= mTouchedThisRunCount && !mFail)
                {
                    for (int c = 0 ; c < mCellArray.length ; c++)
                        mCellArray[c].startAnimOut(0.5f);

                    mCurrentLevel ++;
                    mProgressBar.setFail(false);
                    mProgressBar.setFillTarget(1.0f);

                    // With MAX_LEVEL at 1, the first cleared path ends the game; entering FINISHED
                    // after 1.35 s calls postGameEnd(true) through setState.
                    if (mCurrentLevel == MAX_LEVEL) {

                        new WaveFx(new Vec2(GameConstant.screenWidth/2, GameConstant.screenHeight/2), 1200, 0, 200, WAVE_COLOR, -1);
                        new WaveFx(new Vec2(GameConstant.screenWidth/2, GameConstant.screenHeight/2), 1200, 0, 180, WAVE_COLOR, -1);

                        mUI.showGreat(true);

                        initialiseTransition(GameState.FINISHED,1.35f);
                    } else {
                        initialiseTransition(GameState.INITIALISED, 1.0f);
                    }

                    break;
                }

                break;

            case TRANSITION:

                updateStateTransition(deltaTime);

                break;
        }


    }

    /**
     * Reveals one path cell every 0.2 s in index order, so a 16-cell path shows its last cell
     * after about 3.2 s. When no cell holds the next index, HIDE_PATH follows after 0.33 s.
     */
    void updateShowPath(float deltaTime )
    {
        mCurrentDelayBetweenShowCells -= deltaTime;

        if (mCurrentDelayBetweenShowCells <= 0)
        {
            Cell _cellToShow = getCellForPathIndex(mCellShownCount);

            if (_cellToShow != null)
            {
                _cellToShow.setState(Cell.CellState.SHOW_PATH);
                mCurrentDelayBetweenShowCells = mDelayBetweenShowCell;
                mCellShownCount ++ ;
            }
            else
            {
                initialiseTransition(GameState.HIDE_PATH,0.33f);
            }
        }

    }

    /**
     * Public reset after a failure. It calls startDissapearOutAlpha on the old cells, clears the
     * miss and the level, and after 0.75 s goes through INITIALISED, which builds a new board and
     * path. The UI is built here only if it does not exist yet.
     */
    public void retry()
    {
        if (mCellArray!= null)
        {
            for (int c = 0 ; c < mCellArray.length; c++)
            {
                mCellArray[c].startDissapearOutAlpha(0);
            }
        }

        mFail = false;
        mCurrentLevel =0;

        if (mUI!=null) {
            mUI.resetAllBars();
        }
        else
        {
            initialiseUI(mActivity);
        }

        initialiseTransition(GameState.INITIALISED,0.75f);
    }


    void resetCells()
    {
        for (int i = 0 ; i < mCellArray.length ; i++)
        {
            mCellArray[i].reset();
        }
    }

    /**
     * Also rewinds the reveal counters so the next reveal starts at index 0.
     */
    void hidePath()
    {
        for (int i = 0 ; i < mCellArray.length ; i++)
        {
            mCellArray[i].setState(Cell.CellState.INACTIVE);
        }
        mCurrentDelayBetweenShowCells = mDelayBetweenShowCell;
        mCellShownCount = 0;
    }

    /**
     * Records the outcome and restarts the 1.5 s result timer.
     */
    void ShowResult(boolean win)
    {
        mShowResult = true;
        mResultWin = win;
        mCurrentDisplayResultTime = mDisplayResultTime;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Nothing is drawn after destroy or before INITIALISED builds the board; cells are drawn
        // first, so FX waves and the trail appear above them.
        if (mDestroyed) return;

        if (mCellArray == null) return;

        for (int i = 0 ; i < mCellArray.length ; i++)
        {
            mCellArray[i].draw(canvas);
        }

        FXFactory.getInstance().draw(canvas,mCurrentPaint);

        if (mTrail != null) mTrail.draw(canvas);

    }

    /**
     * Draws a white 100-pixel cross at each raw input position.
     */
    void drawPointer(Canvas canvas)
    {
        List<MotionEvent> _input= InputManager.getInstance().getInputList();
        int _inputX =0;
        int _inputY =0;

        for (int i = 0 ; i < _input.size(); i++ )
        {
            if (_input.get(i) != null)
            {
                _inputX =(int)_input.get(i).getRawX();
                _inputY =(int)_input.get(i).getRawY();

                Paint _paint = new Paint();
                _paint.setColor(Color.rgb(255, 255, 255));
                //draw point on finger position
                canvas.drawLine(_inputX - 50,_inputY,_inputX +50, _inputY,_paint);
                canvas.drawLine(_inputX ,_inputY-50,_inputX, _inputY+50,_paint);

            }

        }

    }

    /**
     * Linear search for the cell holding a path index; past the end of the path it returns null,
     * which updateShowPath uses as its stop signal.
     */
    Cell getCellForPathIndex(int index)
    {
        for (int i = 0 ; i < mCellArray.length ; i++)
        {
            if (mCellArray[i].mPathIndex == index)
            {
                return mCellArray[i];
            }
        }

        return null;
    }

    /************Debug*********/

    public String getCellsStatesStr()
    {
        // One line per row, with each cell's state number followed by a space, in row-major order.
        String _return ="";

        for (int y = 0 ; y < mSizeY ; y++)
        {
            _return += "\n";
            for (int x = 0 ; x < mSizeX ; x++)
            {
                _return += mCellArray[ x + y * mSizeX].getStateInt() + " ";
            }
        }

        return _return;
    }

    /** State transition **/

    float mTransitionCurrentTime =1.0f ;
    /**
     * State entered when the TRANSITION countdown reaches zero.
     */
    GameState mNextState;


    void updateStateTransition(float deltaTime)
    {
        mTransitionCurrentTime -= deltaTime;

        if (mTransitionCurrentTime <=0)
        {
            doTransition();
        }
    }

    /**
     * Every timed state change goes through here: the game sits in TRANSITION for transitionTime
     * seconds, then doTransition passes the stored state to setState. A second call before it
     * fires replaces both the target and the delay.
     */
    void initialiseTransition(GameState nextState, float transitionTime)
    {
        mNextState = nextState;
        setState(GameState.TRANSITION);
        mTransitionCurrentTime = transitionTime;
    }

    /**
     * Applies a state's UI side effects before storing it; INITIALISED, HIDE_PATH and FAILED have
     * no case and only change mGameState.
     */
    void setState(GameState nextState)
    {
        switch (nextState)
        {
            case START_TIMER:

                mUI.showGetReady(true);

                break;

            case SHOW_PATH:

                mUI.showGetReady(false);
                mUI.showMemorizePath(true);

                break;

            case RUNNING:

                mUI.showMemorizePath(false);
                mUI.showFollowThePath(true);

                break;

            case FINISHED:

                // nextState is always FINISHED in this branch, so the challenge is reported as
                // completed.
                postGameEnd( (nextState == GameState.FINISHED));

                break;

            case TRANSITION:

                break;
        }

        mGameState = nextState;
    }

    void doTransition()
    {
        setState(mNextState);
    }

    /**
     * Fits the board to the screen width minus the border on each side, with square cells, centred
     * vertically. With width 1080, height 1920, density 3 and a 4 by 5 board: 90 px border, 225 px
     * cells, 1125 px height and a 112 px shift down, giving left 90, right 990, top 510, bottom
     * 1634.
     */
    public Rect getGameAreaDimensions()
    {
        Rect _returnRect = new Rect();

        int _pixelSpace = (int)(ARRAY_BORDER_DP * GameConstant.screenDensity);
        int _SizeX = GameConstant.screenWidth - (_pixelSpace*2);

        int _CellSize = _SizeX / mSizeX;

        int _SizeY = _CellSize * mSizeY;

        //number lines  > number rows, translate draw positio to the bottom
        int _toAddY = 0;
        // A board taller than it is wide moves down by half the height of its extra rows.
        if (mSizeY>mSizeX)
        {
           _toAddY += _CellSize * (mSizeY - mSizeX) / 2;
        }

        //Fake rotation: Landscape Mode
        if (GameConstant.screenWidth > GameConstant.screenHeight  )
        {
            // When the screen is wider than tall, width and height are taken from the other screen
            // side, as if rotated.
            _SizeX = GameConstant.screenHeight - (_pixelSpace*2);
        }

        if (GameConstant.screenWidth > GameConstant.screenHeight  ) {
            _SizeY = GameConstant.screenWidth - (_pixelSpace * 2);
        }

        _returnRect.left = _pixelSpace;
        _returnRect.right = _returnRect.left + _SizeX;

        _returnRect.top =  (GameConstant.screenHeight /2) - (_SizeY / 2) + _toAddY;
        _returnRect.bottom = (GameConstant.screenHeight /2) + (_SizeY / 2) +_toAddY;

        return _returnRect;
    }

    @Override
    public void destroy()
    {
        // A second call, such as a late onDestroy, leaves the next game's shared state alone.
        if (mDestroyed) return;
        // The flag is set first so update and draw stop at once; clearing mInstance lets
        // getInstance start a new game.
        mDestroyed = true;
        GameObject.destroyForGameStop();
        FXFactory.getInstance().Destroy();
        Cell.destroyForGameStop();
        Main.mInstance = null;
    }

    @Override
    public boolean challengeCompleted()
    {
        return mChallengeCompleted;
    }


    @Override
    public void onResume()
    {
        //update UI position
        mUI.initialisePositions();

        // After the layout is recomputed, shows the message again for the current state; other
        // states show nothing extra.
        switch (mGameState)
        {
            case START_TIMER:

                break;

            case SHOW_PATH:

                mUI.showMemorizePath(true);

                break;

            case RUNNING:

                mUI.showFollowThePath(true);

                break;

            case FAILED:

                mUI.showFail(true);
                mUI.setTryAgainPanelVisibility(true);

                break;
        }
    }

    /**
     * Stores the result and asks the hosting GameActivity to finish; in any other activity only
     * the flag is set.
     */
    public void postGameEnd(boolean challengeCompleted)
    {
        mChallengeCompleted = challengeCompleted;
        if (mActivity != null && mActivity instanceof GameActivity)
            ((GameActivity) mActivity).postFinish();
    }

}
