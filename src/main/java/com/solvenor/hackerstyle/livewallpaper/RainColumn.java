/*
 * Draws one falling column of characters on a Canvas and moves it down by its own speed each time
 * it is drawn. The paint and screen height are static and shared by every column, so initialize
 * must run before any draw, and setSize before columns are expected to wrap. A column moves only
 * between start and pause or stop, and stop also puts it back at the top.
 */
package com.solvenor.hackerstyle.livewallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Random;

/**
 * One falling column of characters: a bright head and a tail that fades out above it.
 */
public class RainColumn {

    private static final int SPACING = 30;
    private static final String CHARACTERS = "0123456789ABCDEF<>{}[]/\\|=+-*#$%&@";
    private static final Random random = new Random();
    private static Paint paint;
    private static int screenHeight;

    private final int x;
    private final char[] trail;
    private int headY;
    private int speed;
    private boolean moving;

    public static void initialize(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(SPACING);
    }

    public static void setSize(int width, int height) {
        screenHeight = height;
    }

    public static int getSpacing() {
        return SPACING;
    }

    public RainColumn(int x) {
        this.x = x;
        // The trail holds 8 to 23 characters, fixed for the column's life.
        trail = new char[8 + random.nextInt(16)];
        for (int i = 0; i < trail.length; i++) {
            trail[i] = randomCharacter();
        }
        restart();
    }

    public void draw(Canvas canvas) {
        for (int i = 0; i < trail.length; i++) {
            // The head is white, the tail green, fading to nothing at its end.
            paint.setColor(i == 0 ? Color.WHITE : Color.GREEN);
            // Alpha falls linearly along the tail: with 10 characters, index 0 gets 255 and index
            // 9 gets 25, never 0.
            paint.setAlpha(255 * (trail.length - i) / trail.length);
            // Character i sits i spacings above the head, so right after a restart the tail is
            // above the top edge.
            canvas.drawText(trail, i, 1, x, headY - i * SPACING, paint);
        }

        if (moving) {
            headY += speed;
            // One random slot is replaced per moving frame, so characters flicker while the column
            // falls.
            trail[random.nextInt(trail.length)] = randomCharacter();
            // The column restarts only once its topmost character is below the screen: with 10
            // characters and height 1920, headY must pass 2220.
            if (headY - trail.length * SPACING > screenHeight) {
                restart();
            }
        }
    }

    public void start() {
        moving = true;
    }

    public void pause() {
        moving = false;
    }

    public void stop() {
        moving = false;
        restart();
    }

    // Back to the top, to fall again at a new speed.
    private void restart() {
        headY = 0;
        // Speed is 10 to 39 pixels per frame.
        speed = SPACING / 3 + random.nextInt(SPACING);
    }

    private static char randomCharacter() {
        return CHARACTERS.charAt(random.nextInt(CHARACTERS.length()));
    }
}
