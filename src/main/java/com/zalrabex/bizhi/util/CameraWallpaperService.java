/*
 * Each engine opens the camera when its wallpaper becomes visible and releases it when hidden or
 * when its surface goes away, so the camera is held only while the wallpaper is shown.
 */
package com.zalrabex.bizhi.util;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that shows the camera preview (see ImageDetailActivity.doPassPermission).
 */
public class CameraWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    class CameraEngine extends Engine {
        /**
         * Non-null exactly while this engine holds an open camera; both methods check it, so
         * repeated calls do nothing.
         */
        private Camera camera;

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) startPreview();
            else stopPreview();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            stopPreview();
        }

        private void startPreview() {
            if (camera != null) return;
            try {
                camera = Camera.open();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(getSurfaceHolder());
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure part way, e.g. in setPreviewDisplay, releases the camera already
                // opened; if open itself fails, camera is still null and this returns.
                stopPreview();
            }
        }

        private void stopPreview() {
            if (camera == null) return;
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
