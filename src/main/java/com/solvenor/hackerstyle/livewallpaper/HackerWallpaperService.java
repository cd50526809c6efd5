/*
 * Runs a live wallpaper that paints a solid background colour from the shared preference
 * background_color and draws a list of RainColumn objects over it on each frame. Surface callbacks
 * drive setup, and visibility changes start or stop a frame loop that is chained through a
 * Handler. Static flags set by markSettingsChanged make the next frame of a preview or live engine
 * reload the settings.
 */
package com.solvenor.hackerstyle.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class HackerWallpaperService extends WallpaperService {

    /**
     * Background channels, each 0 to 255, unpacked in applySettings and drawn with alpha fixed at
     * 255.
     */
    private int red, green, blue;
    /**
     * Static, so one call to markSettingsChanged reaches every engine, and each flag is cleared by
     * the first engine of its kind that draws.
     */
    private static boolean wallpaperDirty = false;
    private static boolean previewDirty = false;

    public HackerWallpaperService() {
    }

    // Makes both the preview and the live wallpaper reload their settings on the next frame
    public static void markSettingsChanged() {
        wallpaperDirty = true;
        previewDirty = true;
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }


    public class WallpaperEngine extends Engine {
        private Handler handler;
        private Runnable frameRunnable;
        private boolean visible;
        private List<RainColumn> columns;
        /**
         * Surface width from onSurfaceChanged; it stays zero before that call, which would give no
         * columns.
         */
        private int width;

        public WallpaperEngine() {
            handler = new Handler();
            visible = true;
            columns = new ArrayList<>();
            frameRunnable =  new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            };
        }



        private void drawFrame() {
            if (visible) {
                // The preview and live engines each consume only their own flag, so a reload in
                // the preview leaves the live wallpaper's reload still pending.
                if (previewDirty && isPreview()) {
                    previewDirty = false;
                    applySettings();
                } else if (wallpaperDirty && !isPreview()) {
                    wallpaperDirty = false;
                    applySettings();
                }

                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        canvas.drawARGB(255, red, green, blue);

                        for (int i = 0; i < columns.size(); i++) {
                            columns.get(i).draw(canvas);
                        }
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }

                // Removing before posting keeps at most one frame pending, and posting with no
                // delay redraws as soon as the handler's queue allows.
                handler.removeCallbacks(frameRunnable);
                handler.post(frameRunnable);
            } else {
                stopAnimation();
            }
        }

        private void applySettings() {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final int backgroundColor = prefs.getInt("background_color", 0);
            // Unpacks RGB from a packed int and ignores alpha: 0xFF336699 gives red 0x33 = 51,
            // green 0x66 = 102 and blue 0x99 = 153, and a missing key yields 0, which is black.
            red = (backgroundColor >> 16) & 0x000000FF;
            green = (backgroundColor >> 8) & 0x000000FF;
            blue = (backgroundColor >> 0) & 0x000000FF;

            // Pauses the loop and the old columns before the list is replaced; startAnimation then
            // restarts the loop over the new columns.
            pauseAnimation();

            columns.clear();
            // With width 1080 and spacing 30 this makes 54 columns, the i-th constructed with
            // i*30/1.5 = 20*i.
            final int numColumns = (int) (1.5 * width / RainColumn.getSpacing());

            for (int i = 0; i < numColumns; i++) {
                columns.add(new RainColumn((int) ((i * RainColumn.getSpacing()) / 1.5)));
            }

            startAnimation();
        }


        private void stopAnimation() {
            handler.removeCallbacks(frameRunnable);

            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).stop();
            }
        }

        private void startAnimation() {
            handler.post(frameRunnable);

            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).start();
            }
        }

        private void pauseAnimation() {
            handler.removeCallbacks(frameRunnable);

            for (int i = 0; i < columns.size(); i++) {
                columns.get(i).pause();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            // RainColumn is set up here with the application context, before onSurfaceChanged
            // sizes it and builds the columns.
            RainColumn.initialize(getApplicationContext());
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            stopAnimation();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            this.width = width;
            // Settings are reapplied on every size change, since the column count depends on the
            // width.
            RainColumn.setSize(width, height);
            applySettings();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                startAnimation();
            } else {
                stopAnimation();
            }
            this.visible = visible;
        }
    }

}
