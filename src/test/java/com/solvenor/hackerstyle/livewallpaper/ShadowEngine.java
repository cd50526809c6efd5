/*
 * Takes the system's place for a wallpaper Engine under Robolectric: tests choose whether it is a
 * preview and receive a holder whose canvas draws on a 1080 by 1920 bitmap. The real engine is
 * reachable through the engine field, so tests drive its lifecycle and read the bitmap here.
 */
package com.solvenor.hackerstyle.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Proxy;

/**
 * Does the system's part for an engine that Robolectric never attaches to a window: says whether
 * it is a preview and hands it a surface whose canvas draws on a Bitmap.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
    @RealObject
    WallpaperService.Engine engine;
    /**
     * Set by the test before the lifecycle calls, since isPreview returns it.
     */
    boolean preview;
    final Bitmap surface = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    /**
     * Only lockCanvas returns something, a new Canvas on the bitmap; every other holder call
     * returns null, so drawing lands on the bitmap and nothing else acts.
     */
    final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
            new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);

    @Implementation
    protected boolean isPreview() {
        return preview;
    }

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return holder;
    }
}
