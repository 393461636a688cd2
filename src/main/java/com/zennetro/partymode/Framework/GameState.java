/*
 * Integer codes for game phases plus one global mutable current state, which starts at RUN.
 */
package com.zennetro.partymode.Framework;

public class GameState
{
	//================
	// ATTRIBUTES
	//================
	
	public final static int RUN = 0;
	public final static int WIN = 1;
	public final static int PAUSED = 2;
	public final static int GAME_OVER = 3;
	public final static int COUNT_DOWN = 4;

	public static int state = RUN;
}
