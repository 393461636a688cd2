/*
 * Render loop targeting 60 FPS: each pass locks the view's canvas, has the view draw under a lock
 * on the holder, posts the canvas, then sleeps out the rest of a 16 ms frame (1000/60 in integer
 * math), or 10 ms after an overrun.
 */
package com.zennetro.partymode;

import android.graphics.Canvas;

class GameLoopThread extends Thread
{
	static final long FPS = 60;
	private GameView view;
	private volatile boolean running = false;
	private volatile boolean mDestroyGame = true;

	public GameLoopThread(GameView view)
	{
		this.view = view;
	}

	public void setRunning(boolean run, boolean destroyGame) 
	{
        // A stop already asked for keeps its request to destroy the game.
        mDestroyGame = destroyGame || (!run && !running && mDestroyGame);
        running = run;
    }

	@Override
	public void run()
	{
		long ticksPS = 1000 / FPS;
		long startTime;
		long sleepTime;
		Canvas c;
		
		if(view != null && view.getGame() != null)
			view.getGame().onResume();
		
        while (running)
        {
        	c = null;
            startTime = System.currentTimeMillis();
            try 
            {
                // The finally posts the canvas only if one was locked, even when drawing throws.
                c = view.getHolder().lockCanvas();
                synchronized (view.getHolder())
                {
                    view.doDraw(c);
                }
            } 
            finally 
            {
                if (c != null) 
                    view.getHolder().unlockCanvasAndPost(c);
            }
            sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try 
            {
                if (sleepTime > 0)
                	sleep(sleepTime);
                else
                	sleep(10);
            } 
            catch (Exception e) {}
        }
        if (mDestroyGame)
        	view.destroy();
        mDestroyGame = true;
	}
}
