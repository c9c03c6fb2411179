/*
 * A wallpaper service whose engine fills its surface with one fixed colour each time the surface
 * changes size or format; nothing is drawn on other events.
 */
package com.telvalix.xzmscreenshare.AD;

import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The keep-alive live wallpaper: a plain wallpaper of one colour.
 */
public class LiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                super.onSurfaceChanged(holder, format, width, height);
                Canvas canvas = holder.lockCanvas();
                // lockCanvas gives null when the surface is not ready, so drawing is then skipped
                // instead of posting a canvas that does not exist.
                if (canvas != null) {
                    canvas.drawColor(Color.rgb(0x26, 0x5C, 0x8C));
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
