/*
 * Base for scene objects: position, scale and visible/enabled flags, plus a shared static list
 * that Destroy removes from and destroyForGameStop empties. The base update and draw only return
 * early for disabled or hidden objects.
 */
package com.zennetro.partymode.Framework;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class GameObject
{
	//================
    // ATTRIBUTS
    //================
	public static List<GameObject> mGameObjectsList = new ArrayList<>();

	public Vec2     position = new Vec2(0.0f,0.0f);
	public Vec2     scale    = new Vec2(1.0f,1.0f);
	
	public boolean  visible  = true;
	public boolean  enabled  = true;
	
	//================
    // CONSTRUCTOR
    //================
	protected GameObject()
	{

	}
	
	protected GameObject(float x, float y)
	{
		setPosition(x, y);
	}
	
	public void Destroy()
	{
		// Removes only the first matching entry; an object not in the list leaves it unchanged.
		mGameObjectsList.remove(this);
	}
	
	//================
    // METHODS
    //================
	public void setPosition(float x, float y)
	{
		position.x = x;
		position.y = y;
	}

	public void update(float deltaTime)
	{
		if(!enabled)
			return;
	}
	
	public void draw(Canvas canvas, Paint p)
	{
		// Hidden objects skip drawing; disabled objects skip both drawing and update.
		if(!visible || !enabled)
			return;
	}

	public void draw(Canvas canvas)
	{
		if(!visible || !enabled)
			return;
	}

    public static void destroyForGameStop()
    {
        mGameObjectsList.clear();
    }
}
