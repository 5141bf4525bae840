package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the live wallpaper in its host (README): a portrait surface, a finger dragged across the
 * figure and let go, and what the scene did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.EngineShadow.class)
public class Start {

	@Test
	public void run() {
		// A portrait surface, outside preview.
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		System.out.println("wallpaper started: surface 720x1280, mesh "
				+ host.controller.sceneModel.massSpringLayer.modelResolutionX + "x"
				+ host.controller.sceneModel.massSpringLayer.modelResolutionY);
		// The scene runs for a while before the finger lands.
		host.frames(20);
		host.touch(MotionEvent.ACTION_DOWN, 360, 640);
		host.frames(2);
		float held = 0;
		for (int step = 1; step <= 20; step++) {
			host.touch(MotionEvent.ACTION_MOVE, 360 + step * 10, 640 + step * 5);
			host.frames(5);
			// The largest displacement is kept across the whole hold, since it may fall while the
			// finger rests.
			held = Math.max(held, host.maxDisplacement());
		}
		System.out.println("finger held at (560, 740): largest displacement " + held);
		host.touch(MotionEvent.ACTION_UP, 560, 740);
		// 200 frames give the masses time to spring back.
		host.frames(200);
		System.out.println("200 frames after release: largest displacement " + host.maxDisplacement());
	}
}
