/*
 * Draws a single RainColumn on a 60 by 600 bitmap and follows it through the lowest row it lights.
 * setUp calls the static initialize and setSize before building the column, since draw uses the
 * shared paint and screen height. The tests check that start moves it, pause holds it, stop
 * returns it to the top, and that falling past the bottom brings it back.
 */
package com.solvenor.hackerstyle.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RainColumnTest {

    private static final int WIDTH = 60, HEIGHT = 600;

    private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private RainColumn column;

    @Before
    public void setUp() {
        RainColumn.initialize(RuntimeEnvironment.getApplication());
        RainColumn.setSize(WIDTH, HEIGHT);
        // x of 10 keeps the glyphs inside the 60-pixel width.
        column = new RainColumn(10);
    }

    /** Draws one frame of the column alone and returns the lowest row it lit, or -1 for none. */
    private int drawFrame() {
        bitmap.eraseColor(Color.TRANSPARENT);
        column.draw(new Canvas(bitmap));
        int[] pixels = new int[WIDTH * HEIGHT];
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        // Scanning backwards, the first lit pixel is in the lowest row: index 1234 gives row 1234
        // / 60 = 20.
        for (int i = pixels.length - 1; i >= 0; i--) {
            if (pixels[i] != 0) {
                return i / WIDTH;
            }
        }
        return -1;
    }

    @Test
    public void startedMovesPausedHoldsStoppedStartsOverFromTheTop() {
        column.start();
        int first = drawFrame();
        for (int frame = 0; frame < 5; frame++) {
            drawFrame();
        }
        // Each frame moves it at least a third of the spacing; glyphs differ in how low they reach.
        assertTrue(drawFrame() > first + RainColumn.getSpacing());

        column.pause();
        // A paused column neither moves nor swaps characters, so two frames light the same lowest
        // row.
        assertEquals(drawFrame(), drawFrame());

        column.stop();
        // stop resets the head to 0, so nothing reaches lower than one character row from the top.
        assertTrue(drawFrame() < RainColumn.getSpacing());
    }

    @Test
    public void pastTheBottomFallsAgainFromTheTop() {
        column.start();
        boolean reachedBottom = false;
        // At the slowest speed of 10, clearing 600 plus a 690-pixel trail takes 130 frames, well
        // under 500.
        for (int frame = 0; frame < 500; frame++) {
            int lowest = drawFrame();
            // Once set, reachedBottom stays true, so a later frame near the top means the column
            // wrapped.
            reachedBottom |= lowest >= HEIGHT - RainColumn.getSpacing();
            // lowest >= 0 skips frames where the column is wholly off screen and lights nothing.
            if (reachedBottom && lowest >= 0 && lowest < 2 * RainColumn.getSpacing()) {
                return;
            }
        }
        throw new AssertionError("the column never fell again from the top");
    }
}
