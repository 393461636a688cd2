/*
 * Holds one shared list of wave effects, advancing each on update and drawing them all on draw
 * while the factory is enabled and visible. Effects register themselves when constructed and are
 * dropped once they report mFinished.
 */
package com.zennetro.partymode.Framework.FX;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.zennetro.partymode.Framework.GameObject;

import java.util.ArrayList;
import java.util.List;

public class FXFactory extends GameObject {

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot build two
     * instances.
     */
    private static FXFactory sInstance = null;
    List<WaveFx> mWaveFxs;


    // Private ctor to only allow singleton access
    private FXFactory()
    {
        mWaveFxs = new ArrayList<>();
    }

    // Get singleton instance, create a new one if needed
    public  static synchronized FXFactory getInstance()
    {
        if(sInstance == null)
            sInstance = new FXFactory();
        return sInstance;
    }

    // register FX into the game
    public void register(WaveFx wave)
    {
        mWaveFxs.add(wave);
    }

    // Remove FX from the game
    public void remove(WaveFx wave)
    {
        mWaveFxs.remove(wave);
    }

    @Override
    public void update(float deltaTime) {
        if(!enabled)
            return;
        // Walking backwards lets remove(i) shift only entries already visited, so none is skipped;
        // a finished wave is removed without a final update.
        for(int i = mWaveFxs.size() - 1; i >= 0; i--)
        {
             WaveFx _wf = mWaveFxs.get(i);
            if(_wf.mFinished)
            {
                mWaveFxs.remove(i);
            }
            else {
                _wf.update(deltaTime);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(!visible || !enabled)
            return;
        for(WaveFx _wf : mWaveFxs)
        {
            _wf.draw(canvas,paint);
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();

    }
}
