/*
 * Checks that EasingInterpolator follows each Ease curve, and that InputManager hands touches to
 * the game one frame late. Touches go straight to a View that InputManager is built on and are
 * recycled at once, so every value read later must come from InputManager's own copies. Nothing
 * becomes readable until switchBuffer moves the pending batch into the current frame.
 */
package com.zennetro.partymode.Framework;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zennetro.partymode.Framework.EasingInterpolator.Ease;
import com.zennetro.partymode.Framework.EasingInterpolator.EasingInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private static float ease(Ease ease, float t) {
        return new EasingInterpolator(ease).getInterpolation(t);
    }

    @Test
    public void easeCurvesRunFromZeroToOneAndEaseOut() {
        for (Ease curve : Ease.values()) {
            assertEquals(curve.name(), 0f, ease(curve, 0f), 1e-6);
            assertEquals(curve.name(), 1f, ease(curve, 1f), 1e-6);
        }
        // sin(0.5 * PI / 2) = sin(PI / 4) ≈ 0.70711; the quad curve gives 1 - 0.5^2 = 0.75 and the
        // quart 1 - 0.5^4 = 0.9375.
        assertEquals(0.70711f, ease(Ease.SINE_OUT, 0.5f), 1e-4);
        assertEquals(0.75f, ease(Ease.QUAD_OUT, 0.5f), 1e-6);
        assertEquals(0.9375f, ease(Ease.QUART_OUT, 0.5f), 1e-6);
        // Bounce lands on 1 first, falls back and lands again.
        assertEquals(1f, ease(Ease.BOUNCE_OUT, 1 / 2.75f), 1e-5);
        // 0.5 falls in the second bounce: t becomes 0.5 - 1.5/2.75 ≈ -0.04545, and 7.5625 *
        // 0.002066 + 0.75 = 0.765625.
        assertEquals(0.765625f, ease(Ease.BOUNCE_OUT, 0.5f), 1e-4);
        // At 2/2.75 the third branch runs with t = -0.25/2.75, so 7.5625 * 0.008264 + 0.9375 = 1.
        assertEquals(1f, ease(Ease.BOUNCE_OUT, 2 / 2.75f), 1e-5);
        // For 0 < t < 1, (1 - t)^4 is below (1 - t)^2, so quart strictly leads quad at each
        // sampled step.
        for (float t = 0.05f; t < 1f; t += 0.05f)
            assertTrue(ease(Ease.QUART_OUT, t) > ease(Ease.QUAD_OUT, t));
    }

    /** Dispatches a touch, then recycles it as the framework does once the listener returns. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool, so a kept reference would be overwritten by the
        // next obtain.
        event.recycle();
    }

    private static void assertEvent(MotionEvent event, int action, float x, float y) {
        assertEquals(action, event.getAction());
        assertEquals(x, event.getRawX(), 1e-6);
        assertEquals(y, event.getRawY(), 1e-6);
    }

    @Test
    public void touchesAreReadOneFrameAfterTheyArrive() {
        View view = new View(RuntimeEnvironment.getApplication());
        InputManager input = new InputManager(view);
        // Constructing an InputManager makes it the singleton that getInstance returns.
        assertSame(input, InputManager.getInstance());

        touch(view, MotionEvent.ACTION_DOWN, 10, 20);
        touch(view, MotionEvent.ACTION_MOVE, 30, 40);
        // Both touches are still pending, so there is no event and no list entry yet.
        assertNull(input.getEvent());
        assertTrue(input.getCustomEventList().isEmpty());

        // Each event read keeps its own action and place after the framework reused the object.
        input.switchBuffer();
        // getEvent gives the frame's last touch, while getInputList keeps all of them in arrival
        // order.
        assertEvent(input.getEvent(), MotionEvent.ACTION_MOVE, 30, 40);
        assertEquals(2, input.getInputList().size());
        assertEvent(input.getInputList().get(0), MotionEvent.ACTION_DOWN, 10, 20);
        CustomMotionEvent first = input.getCustomEventList().get(0);
        assertEquals(MotionEvent.ACTION_DOWN, first.getAction());
        assertEquals(10, first.getRawX(), 1e-6);
        assertEquals(20, first.getRawY(), 1e-6);

        // A touch during this frame waits for the next; the frame read before is then emptied.
        touch(view, MotionEvent.ACTION_UP, 50, 60);
        assertEvent(input.getEvent(), MotionEvent.ACTION_MOVE, 30, 40);
        input.switchBuffer();
        assertEvent(input.getEvent(), MotionEvent.ACTION_UP, 50, 60);
        // The DOWN and MOVE of the previous frame are gone, and only the UP remains.
        assertEquals(1, input.getCustomEventList().size());
        input.switchBuffer();
        assertNull(input.getEvent());
        assertTrue(input.getInputList().isEmpty());
    }
}
