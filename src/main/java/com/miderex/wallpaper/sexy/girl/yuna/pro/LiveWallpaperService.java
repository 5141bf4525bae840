package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.miderex.wallpaper.sexy.girl.controller.Controller;

/**
 * The live wallpaper: each engine runs a Controller that draws into the engine's surface.
 */
public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {
		Controller controller;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			controller = new Controller(LiveWallpaperService.this, isPreview()) {
				@Override
				public SurfaceHolder getHolder() {
					return getSurfaceHolder();
				}
			};
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				controller.onResume();
			} else {
				controller.onPause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			controller.onOffsetChange(xOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			controller.onTouchEvent(event);
		}
	}
}
