package com.zennetro.partymode.Framework.EasingInterpolator;

/**
 * The easing curves that EasingInterpolator can follow; EasingProvider computes each one.
 */
public enum Ease {
    SINE_OUT,
    QUAD_OUT,
    QUART_OUT,
    BOUNCE_OUT
}
