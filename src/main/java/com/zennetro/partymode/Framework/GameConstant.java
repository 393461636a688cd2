/*
 * Global screen metrics, frame counter and delta time, rewritten by the view on each drawn frame.
 */
package com.zennetro.partymode.Framework;

public class GameConstant
{
	private GameConstant()
	{

	}
	
	public static int   screenWidth;
    public static int   screenHeight;
    public static float screenDensity;
    public static long  frameCount = 0;
    public static float deltaTime;

}
