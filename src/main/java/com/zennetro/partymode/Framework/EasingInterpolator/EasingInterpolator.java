package com.zennetro.partymode.Framework.EasingInterpolator;

import android.animation.TimeInterpolator;
import android.support.annotation.NonNull;

/**
 * Adapts an Ease curve to Android's TimeInterpolator, so WaveFx and framework animators share the
 * same easing curves.
 */
public class EasingInterpolator implements TimeInterpolator {

    private final Ease ease;

    public EasingInterpolator(@NonNull Ease ease) {
        this.ease = ease;
    }

    /**
     * Where to look for ease percentage on y axis
     * @param input basically animation progress percentage
     * @return percentage on y axis of current x position
     */
    @Override
    public float getInterpolation(float input) {
        return EasingProvider.get(ease, input);
    }

    public Ease getEase() {
        return ease;
    }

}
