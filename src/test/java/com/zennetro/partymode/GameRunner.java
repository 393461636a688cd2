package com.zennetro.partymode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zennetro.partymode.Games.Game;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs GameActivity as a phone would under Robolectric: the surface is created after launch and
 * destroyed on pause. Robolectric's SurfaceHolder hands out no canvas, so frames are pumped here
 * through GameView.doDraw on a Bitmap, as GameLoopThread does each frame.
 */
public class GameRunner {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    final GameView view;
    public final Bitmap bitmap;
    private Canvas canvas;

    public GameRunner(Intent intent) {
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        view = (GameView) ((ViewGroup) activity.findViewById(R.id.game_parent)).getChildAt(0);
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        surface(true);
    }

    public Game game() {
        return view.getGame();
    }

    public boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public void surface(boolean created) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            if (created)
                callback.surfaceCreated(holder);
            else
                callback.surfaceDestroyed(holder);
        }
    }

    public static boolean loopRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof GameLoopThread)
                return true;
        return false;
    }

    /** One frame as the loop thread draws it, then the UI work that it posted. */
    public void frame() {
        canvas = new Canvas(bitmap);
        view.doDraw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the last frame drew on the canvas. */
    public List<String> texts() {
        return texts(canvas);
    }

    public static List<String> texts(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    /** Frames at about 60 a second until the condition holds; fails after the timeout. */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frame();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** A touch sent to the activity's window, so it passes through the overlay as on a phone. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frame();
    }

    /** A tap on the centre of a view, through the window like any touch. */
    public void tap(int id) {
        View target = activity.findViewById(id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Leaves as a phone does: pause, surface gone, stop, destroy. */
    public void close() {
        controller.pause();
        surface(false);
        controller.stop().destroy();
    }
}
