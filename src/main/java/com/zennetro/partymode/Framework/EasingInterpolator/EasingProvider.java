package com.zennetro.partymode.Framework.EasingInterpolator;

/**
 * Out-easing curves: each maps 0 to 0 and 1 to 1, fast at the start and slowing toward the end.
 */
public final class EasingProvider {

    private EasingProvider() {
    }

    /**
     * @param ease the curve to follow
     * @param elapsedTimeRate animation progress from 0 to 1
     * @return the eased value for that progress
     */
    public static float get(Ease ease, float elapsedTimeRate) {
        float t = elapsedTimeRate;
        switch (ease) {
            case SINE_OUT:
                return (float) Math.sin(t * Math.PI / 2);
            case QUAD_OUT:
                return 1 - (1 - t) * (1 - t);
            case QUART_OUT:
                return 1 - (float) Math.pow(1 - t, 4);
            case BOUNCE_OUT:
                return bounceOut(t);
            default:
                return t;
        }
    }

    // A falling curve that lands at t = 1/2.75, then makes three ever smaller bounces up to 1.
    private static float bounceOut(float t) {
        if (t < 1 / 2.75f)
            return 7.5625f * t * t;
        if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        }
        if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
