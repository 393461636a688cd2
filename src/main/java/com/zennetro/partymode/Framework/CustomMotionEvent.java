/*
 * Snapshot of one touch event: raw screen position, action code and the MotionEvent itself,
 * captured at construction; the copy constructor takes a fresh position vector but shares the same
 * MotionEvent.
 */
package com.zennetro.partymode.Framework;

import android.view.MotionEvent;

public class CustomMotionEvent
{
    Vec2 mPosition;
    int mActionState;
    MotionEvent mEvent;

    CustomMotionEvent(MotionEvent motionEvent)
    {
        // A null event leaves every field at its default: null position and event, action 0.
        if(motionEvent == null)
            return;
        mPosition = new Vec2(motionEvent.getRawX(), motionEvent.getRawY());
        mActionState = motionEvent.getAction();
        mEvent = motionEvent;
    }

    public Vec2 getPos()
    {
        return mPosition;
    }

    CustomMotionEvent(final CustomMotionEvent copy)
    {
        if(copy == null)
            return;
        mPosition = new Vec2(copy.getRawX(), copy.getRawY());
        mActionState = copy.getAction();
        mEvent = copy.getEvent();
    }

    public MotionEvent getEvent()
    {
        return mEvent;
    }
    public int getAction()
    {
        return mActionState;
    }

    public float getRawX()
    {
        return mPosition.x;
    }

    public float getRawY()
    {
        return mPosition.y;
    }
}
