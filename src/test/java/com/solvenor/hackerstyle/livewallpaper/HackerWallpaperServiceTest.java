/*
 * Runs the wallpaper service's engines under Robolectric, with ShadowEngine giving each a bitmap
 * surface, and checks drawn pixels. startEngine calls the lifecycle in the order surface created,
 * surface changed to 1080 by 1920, then visible. nextFrame runs one main-looper task, which these
 * tests treat as one frame. The background colour is stored under "background_color" in the
 * default shared preferences, and markSettingsChanged is expected to make running engines pick up
 * a new value.
 */
package com.solvenor.hackerstyle.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HackerWallpaperServiceTest {

    /**
     * Same value as the 0xFF102030 the tests store: red 0x10, green 0x20, blue 0x30, opaque.
     */
    private static final int BACKGROUND = Color.rgb(16, 32, 48);

    // setupService runs the looper's tasks, so both are set up before any engine runs. Each engine
    // gets a service of its own, whose colour then comes from that engine's own reload.
    private final HackerWallpaperService service = Robolectric.setupService(HackerWallpaperService.class);
    private final HackerWallpaperService otherService = Robolectric.setupService(HackerWallpaperService.class);

    private static ShadowEngine startEngine(HackerWallpaperService service, boolean preview) {
        WallpaperService.Engine engine = service.onCreateEngine();
        ShadowEngine shadow = Shadow.extract(engine);
        shadow.preview = preview;
        engine.onSurfaceCreated(shadow.holder);
        engine.onSurfaceChanged(shadow.holder, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        return shadow;
    }

    private static void nextFrame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static void setBackgroundColor(int color) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("background_color", color).commit();
    }

    /** The colour of a spot that the rain has not reached in its first frames. */
    private static int background(ShadowEngine engine) {
        // Near the bottom centre; a column starts at the top and falls at most 39 pixels a frame,
        // so a few frames cannot reach 1900.
        return engine.surface.getPixel(540, 1900);
    }

    @Test
    public void animatesRainOverTheBackgroundWhileVisible() {
        setBackgroundColor(0xFF102030);
        ShadowEngine engine = startEngine(service, false);
        nextFrame();
        assertEquals(BACKGROUND, background(engine));
        // The background stays, so the frames differ only by the rain that moved over it.
        Bitmap previous = engine.surface.copy(Bitmap.Config.ARGB_8888, false);
        nextFrame();
        assertFalse(engine.surface.sameAs(previous));

        engine.engine.onVisibilityChanged(false);
        // Hiding must leave no pending task, so the frame loop stops rather than drawing unseen.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // Erasing first proves the background is painted again once the engine is visible, not
        // left from earlier frames.
        engine.surface.eraseColor(Color.TRANSPARENT);
        engine.engine.onVisibilityChanged(true);
        nextFrame();
        assertEquals(BACKGROUND, background(engine));
    }

    @Test
    public void changedSettingsReachPreviewAndWallpaperEngines() {
        ShadowEngine preview = startEngine(service, true);
        ShadowEngine wallpaper = startEngine(otherService, false);
        nextFrame();
        // Two engines are running, so two tasks run before both surfaces are checked.
        nextFrame();
        // With no colour stored yet, both engines are expected to draw black.
        assertEquals(Color.BLACK, background(preview));
        assertEquals(Color.BLACK, background(wallpaper));

        setBackgroundColor(0xFF102030);
        // The stored colour alone is not expected to reach running engines; this call is what
        // triggers their reload.
        HackerWallpaperService.markSettingsChanged();
        nextFrame();
        nextFrame();
        assertEquals(BACKGROUND, background(preview));
        assertEquals(BACKGROUND, background(wallpaper));
    }
}
