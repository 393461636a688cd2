/*
 * Holds one trail sample: its own copy of the position, plus the millisecond timestamp used to age
 * it out.
 */
package com.zennetro.partymode.Framework.Trail;

import com.zennetro.partymode.Framework.Vec2;

public class TrailPoint {

    public TrailPoint(Vec2 pos, long creationTime){
        mPosition = new Vec2(pos.x, pos.y);
        mCreationTime = creationTime;
    }
    public Vec2 mPosition;
    public long mCreationTime;
}
