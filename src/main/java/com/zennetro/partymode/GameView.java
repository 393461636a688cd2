/*
 * Surface view that owns the current game and the loop thread driving it. The constructor picks a
 * new DrunkShooter or the shared Main instance, hands it difficulty and activity, attaches the
 * input manager to itself, and ties the loop to the surface: creation starts a thread, while
 * destruction asks it to stop, normally without destroying the game, and waits for it to end. Each
 * frame doDraw refreshes the global screen metrics and delta time, updates and draws the game,
 * then flips the input buffers.
 */
package com.zennetro.partymode;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zennetro.partymode.Framework.GameConstant;
import com.zennetro.partymode.Framework.InputManager;
import com.zennetro.partymode.Games.DrunkShooter.DrunkShooter;
import com.zennetro.partymode.Games.Game;
import com.zennetro.partymode.Games.Game01.Main;

class GameView extends SurfaceView
{

	private SurfaceHolder holder;
	private GameLoopThread gameLoopThread;

	private Game mCurrentGame = null;
	private long mLastTimeUpdate = -1;

	public Game getGame()
	{
		return mCurrentGame;
	}

	public GameView(Activity activity, int difficultyLevel, boolean drunkShooter)
	{
		super(activity);

		final GameView currentGameView = this;

		mCurrentGame = drunkShooter ? new DrunkShooter(activity) : Main.getInstance();
		mCurrentGame.setDifficultyLevel(difficultyLevel);
		mCurrentGame.setActivity(activity);

		new InputManager(currentGameView);

		holder = getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				boolean retry = true;

				gameLoopThread.setRunning(false, false);
	            while (retry)
	            {
	                try
	                {
						// Blocks until run returns; an interrupt just retries the join.
						gameLoopThread.join();
	                    retry = false;
	                }
	                catch (InterruptedException e) {}
	            }
	            // A finished thread cannot be restarted, so the next surfaceCreated builds a new
	            // one.
	            gameLoopThread = null;
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				if(gameLoopThread == null)
					gameLoopThread = new GameLoopThread(currentGameView);
				
                if (!gameLoopThread.isAlive())
                {
                	gameLoopThread.setRunning(true, true);
                	if(gameLoopThread.getState() == Thread.State.NEW)
                		gameLoopThread.start();
                }
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});
	}

	protected void doDraw(Canvas canvas)
	{
		if(canvas != null)
		{
			canvas.drawColor(Color.rgb(101, 130, 224));

			GameConstant.frameCount++;

			if(mCurrentGame != null)
			{
				GameConstant.screenWidth  = canvas.getWidth();
				GameConstant.screenHeight = canvas.getHeight();
				GameConstant.screenDensity = getContext().getResources().getDisplayMetrics().density;

				GameConstant.deltaTime = 1.0f / 60.0f;

				final long currentTime = System.currentTimeMillis();

				// The first frame uses 1/60 s; later ones use wall time, e.g. 33 ms since the last
				// frame gives 0.033.
				if(mLastTimeUpdate > -1)
					GameConstant.deltaTime = (currentTime - mLastTimeUpdate) / 1000.0f;


				mCurrentGame.update(GameConstant.deltaTime);
				mCurrentGame.draw(canvas);

				// Flipping after update and draw makes touches from this frame readable on the
				// next.
				InputManager.getInstance().switchBuffer();
				mLastTimeUpdate = currentTime;
			}
		}
	}

	public void stopThread()
	{
		// Without a loop thread the game is destroyed at once on the calling thread.
		if(gameLoopThread != null)
			gameLoopThread.setRunning(false, true);
		else
			destroy();
	}
	public void destroy()
	{
		// Called on the loop thread when it exits normally, or by stopThread when no loop runs.
		mCurrentGame.destroy();
	}
	public boolean challengeCompleted()
	{
		return mCurrentGame.challengeCompleted();
	}
}
