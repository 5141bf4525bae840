package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.miderex.wallpaper.sexy.girl.controller.Controller;
import com.miderex.wallpaper.sexy.girl.model.massspring.MassPoint;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the system's and the GL thread's part for the live wallpaper: starts the service, attaches
 * an engine, gives it a surface and runs frames through the Controller's renderer callbacks.
 */
public class WallpaperHost {

	/** The system's answer to isPreview() for an engine it has attached. */
	@Implements(WallpaperService.Engine.class)
	public static class EngineShadow {
		/**
		 * Static because the shadow is created by Robolectric; set it before an engine is created.
		 */
		public static boolean preview;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}
	}

	public final LiveWallpaperService.WallpaperEngine engine;
	public final Controller controller;

	public WallpaperHost(boolean preview, int width, int height) {
		// Set before the service starts so the engine gets this answer from the beginning.
		EngineShadow.preview = preview;
		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		controller = engine.controller;
		// The GL callbacks run with null GL objects, since there is no GL thread.
		controller.onSurfaceCreated(null, null);
		controller.onSurfaceChanged(null, width, height);
		// The engine is made visible last, once its surface has a size.
		engine.onVisibilityChanged(true);
	}

	/** Runs frames as the GL thread would, each with the Controller's own frame pacing. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			controller.onDrawFrame(null);
		}
	}

	/** Runs simulation steps of one frame's time each, without the frame pacing. */
	public void steps(int count) {
		for (int i = 0; i < count; i++) {
			// Each step advances the simulation by 0.036 s, ignoring the Controller's clock.
			controller.sceneModel.update(0.036f);
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer, recycled once the engine has handled it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	/** The largest displacement of any mass point from its rest spot. */
	public float maxDisplacement() {
		float max = 0;
		for (MassPoint[] column : controller.sceneModel.massSpringLayer.massSpringModel.massPoints) {
			for (MassPoint point : column) {
				// Positions are measured from the rest spot, so hypot gives the distance from
				// rest.
				max = Math.max(max, (float) Math.hypot(point.position.x, point.position.y));
			}
		}
		return max;
	}
}
