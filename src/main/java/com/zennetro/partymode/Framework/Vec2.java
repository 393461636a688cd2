/*
 * Mutable 2D float vector: instance methods change it in place, while the static sub, mult and
 * normalise build new vectors and leave their arguments unchanged.
 */
package com.zennetro.partymode.Framework;

public class Vec2
{
	//================
    // ATTRIBUTS
    //================
	public float x;
	public float y;
	
	//================
    // CONSTRUCTOR
    //================
	public Vec2()
	{
		x = 0.0f;
		y = 0.0f;		
	}
	
	public Vec2(float _x, float _y)
	{
		x = _x;
		y = _y;
	}
	
	public Vec2(Vec2 copy)
	{
		x = copy.x;
		y = copy.y;
	}
	
	//================
    // METHODS
    //================
	public void add(Vec2 toAdd)
	{
		this.x += toAdd.x;
		this.y += toAdd.y;
	}
	
	public void sub(Vec2 toAdd)
	{
		this.x -= toAdd.x;
		this.y -= toAdd.y;
	}
	
	public void mult(float mul)
	{
		this.x *= mul;
		this.y *= mul;
	}
	
	/**
	 * Unlike the float overload, returns this for chaining; products are computed in double, then
	 * narrowed to float.
	 */
	public Vec2     mult(double mul)
	{
		this.x *= mul;
		this.y *= mul;
		return this;
	}
	
	public static Vec2 sub(Vec2 a, Vec2 b)
	{
		return new Vec2(a.x - b.x, a.y - b.y);
	}
	
	public static double sqrDist(Vec2 a, Vec2 b)
	{
		// Squared distance without a square root: (0,0) to (3,4) gives 9 + 16 = 25.
		return Math.pow(b.x-a.x, 2) + Math.pow(b.y-a.y, 2);
	}
	
	public static Vec2 normalise(Vec2 vect)
    {
        Vec2 v2 = new Vec2();
        double length = Math.sqrt(vect.x * vect.x + vect.y * vect.y);
        // A zero vector stays (0,0) instead of dividing by zero; (3,4) has length 5 and becomes
        // (0.6, 0.8).
        if (length != 0.0)
        {
            v2.x = vect.x / (float) length;
            v2.y = vect.y / (float) length;
        }
        return v2;
    }
    
    public static Vec2 mult(Vec2 vect, double mul)
    {
        return (new Vec2(vect)).mult(mul);
    }
    
    @Override
	public String toString()
    {
    	return Float.toString(x) + "   " + Float.toString(y);
    }
    
}
