/*
 * Saves a picture of a running game for viewing without a device. The picture is the game frame
 * from GameRunner's bitmap with the overlay views drawn on top, and the overlay's visible texts go
 * to standard output. NATIVE graphics mode makes Robolectric render real pixels into the bitmap.
 */
package com.zennetro.partymode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app here, as the README says: GameActivity launched through an Intent under
 * Robolectric, frames pumped for some seconds, then the screen saved to target/start.png.
 * Run with: mvn -q test -Dtest=StartApp [-Dgame=DrunkShooter] [-Ddifficulty=N] [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Intent intent = new Intent();
        // Properties that are not set leave their extras out, so the activity falls back to its
        // default game and difficulty.
        if (System.getProperty("game") != null)
            intent.putExtra(GameActivity.EXTRA_GAME, System.getProperty("game"));
        if (System.getProperty("difficulty") != null)
            intent.putExtra(GameActivity.EXTRA_DIFFICULTY_LEVEL, Integer.getInteger("difficulty"));
        GameRunner runner = new GameRunner(intent);
        // Without -Dseconds, the run lasts 4000 ms.
        runner.run(1000L * Integer.getInteger("seconds", 4));

        // A mutable copy keeps the runner's own bitmap free of the overlay.
        Bitmap screen = runner.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ViewGroup overlay = runner.activity.findViewById(R.id.game_ui_parent);
        overlay.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printVisibleTexts(overlay);
        runner.close();
        System.out.println("Screen saved to target/start.png");
    }

    private static void printVisibleTexts(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("Shown: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printVisibleTexts(((ViewGroup) view).getChildAt(i));
    }
}
