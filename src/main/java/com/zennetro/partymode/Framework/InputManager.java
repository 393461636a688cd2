/*
 * Double-buffers touch input: the touch listener on the root view appends each event, as a copied
 * MotionEvent and a CustomMotionEvent wrapper, to the buffer pair that readers are not using,
 * while the getters return the other pair. switchBuffer flips which pair is read and clears the
 * new write pair, so each call hands readers the events gathered since the previous flip. The
 * static instance is whichever manager was constructed last.
 */
package com.zennetro.partymode.Framework;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InputManager
{
    //TODO do not listen to pos but to deltapos to avoid jumpy inputs
    //TODO do custom input system handle multiples touch at the same time

	public static InputManager mInstance;
	//================
	// ATTRIBUTES
	//================
	boolean mBufferZeroAccessedFromExt = true;
	List<MotionEvent> mBuffer0 = new ArrayList<MotionEvent>();
	List<MotionEvent> mBuffer1 = new ArrayList<MotionEvent>();
    List<CustomMotionEvent> mCustomBuffer0 = new ArrayList<CustomMotionEvent>();
    List<CustomMotionEvent> mCustomBuffer1 = new ArrayList<CustomMotionEvent>();
	
	//================
	// METHODS
	//================
	public static InputManager getInstance()
	{
		return mInstance;
	}
	public InputManager(View rootView)
	{
		mInstance = this;

		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The framework recycles the event once this returns, so the game keeps a copy.
				event = MotionEvent.obtain(event);
				// True means readers use buffer 0, so new events go to buffer 1.
				if(mBufferZeroAccessedFromExt)
                {
                    mBuffer1.add(event);
                    mCustomBuffer1.add(new CustomMotionEvent(event));
                }
				else
                {
                    mBuffer0.add(event);
                    mCustomBuffer0.add(new CustomMotionEvent(event));
                }
				
				return true;
			}
		});
	}
	
	public void switchBuffer()
	{
		mBufferZeroAccessedFromExt = !mBufferZeroAccessedFromExt;
		// Example: the flag goes from true to false, readers move to buffer 1 and buffer 0 is
		// emptied for new touches.
		if(mBufferZeroAccessedFromExt)
        {
			mBuffer1.clear();
            mCustomBuffer1.clear();
        }
		else
        {
			mBuffer0.clear();
            mCustomBuffer0.clear();
        }
	}
	
	public MotionEvent getEvent()
	{
		// Returns the latest event of the read buffer, or null if it is empty.
		if(mBufferZeroAccessedFromExt)
		{
			if(mBuffer0 != null && mBuffer0.size() > 0)
				return mBuffer0.get(mBuffer0.size()-1);
		}
		else
		{
			if(mBuffer1 != null && mBuffer1.size() > 0)
				return mBuffer1.get(mBuffer1.size()-1);			
		}
		return null;
	}
	
	public List<CustomMotionEvent> getCustomEventList()
	{
		return mBufferZeroAccessedFromExt ? mCustomBuffer0 : mCustomBuffer1;
	}

	public List<MotionEvent> getInputList()
	{
		return mBufferZeroAccessedFromExt ? mBuffer0 : mBuffer1;
	}
	
	public int getBufferId()
	{
		
		return mBufferZeroAccessedFromExt ? 0 : 1;
	}

}
