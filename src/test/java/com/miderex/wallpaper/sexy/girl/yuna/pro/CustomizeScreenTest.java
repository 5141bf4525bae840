/*
 * Drives the customize screen through Robolectric. Each test opens it from the settings screen's
 * button, or from a thumbnail-only intent, then plays the GL thread by calling the layer's surface
 * and frame callbacks itself before sending touches through the activity. The asserts cover how
 * the stored per-orientation position and zoom load, how drags and pinches change the layer and
 * where they stop, what the save and discard buttons write, and what survives the activity being
 * destroyed. The last test covers the thumbnail made for the custom preset. The shared default
 * preferences are read and written directly.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static com.miderex.wallpaper.sexy.girl.yuna.pro.SettingsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.miderex.wallpaper.sexy.girl.entity.CustomizeGirlLayer;
import com.miderex.wallpaper.sexy.girl.entity.MassSpringLayer;
import com.miderex.wallpaper.sexy.girl.settings.AcariImageSpinner;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.EngineShadow.class)
public class CustomizeScreenTest {

	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty; the
	 * discard check below depends on that.
	 */
	private final SharedPreferences preferences = preferences();
	/**
	 * Set by start; every helper and assert reads the screen and layer from the latest start call.
	 */
	private ActivityController<CustomizeGirlActivity> screen;
	private CustomizeGirlLayer layer;

	/** The settings screen's customize button, and the screen it opens with a surface of the size given. */
	private void openFromSettings(int width, int height) {
		// open reports no network and idles, so the settings screen is laid out before its button
		// is searched for.
		SettingsActivity settings = open().get();
		withText(settings.getWindow().getDecorView(), "Position and zoom").performClick();
		// The button starts the screen for a result; with true as the default, the next check
		// needs the extra to be present and false, which means a full edit rather than a
		// thumbnail-only run.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertFalse(intent.getBooleanExtra("thumb_only", true));
		start(intent, width, height);
	}

	/** Starts the screen and plays its GL thread's part: the renderer's callbacks and a frame. */
	private void start(Intent intent, int width, int height) {
		screen = Robolectric.buildActivity(CustomizeGirlActivity.class, intent).setup();
		// The layer is the first child of glLayout, and the cast fails if the screen puts anything
		// else there.
		layer = (CustomizeGirlLayer) ((LinearLayout) screen.get().findViewById(R.id.glLayout)).getChildAt(0);
		// Nulls stand in for the GL objects; the size passed to onSurfaceChanged decides portrait
		// or landscape, as the first test shows.
		layer.onSurfaceCreated(null, null);
		layer.onSurfaceChanged(null, width, height);
		layer.onDrawFrame(null);
	}

	/**
	 * Builds one event with a pointer per coordinate pair, pointer ids counting up from 0,
	 * precision 1 and every other field 0, and sends it through the activity's dispatch so the
	 * screen's own touch handling runs.
	 */
	private void touch(int action, float[] xs, float[] ys) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		long now = SystemClock.uptimeMillis();
		screen.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * One finger pressed at (100, 100), moved by (dx, dy) in a single step, then lifted there.
	 */
	private void drag(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, new float[] {100}, new float[] {100});
		touch(MotionEvent.ACTION_MOVE, new float[] {100 + dx}, new float[] {100 + dy});
		touch(MotionEvent.ACTION_UP, new float[] {100 + dx}, new float[] {100 + dy});
	}

	/** Two fingers, moved from 100 px apart to each span given in turn. */
	private void pinch(float... spans) {
		touch(MotionEvent.ACTION_DOWN, new float[] {150}, new float[] {200});
		// The shift puts pointer index 1 into the action, so the second finger lands at (250,
		// 200), 100 px from the first.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {150, 250}, new float[] {200, 200});
		for (float span : spans) {
			// Both fingers stay centred on x = 200; for example, a span of 600 puts them at -100
			// and 500.
			touch(MotionEvent.ACTION_MOVE, new float[] {200 - span / 2, 200 + span / 2}, new float[] {200, 200});
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {200 - spans[spans.length - 1] / 2, 200 + spans[spans.length - 1] / 2}, new float[] {200, 200});
		touch(MotionEvent.ACTION_UP, new float[] {150}, new float[] {200});
	}

	@Test
	public void opensWithTheStoredPositionOfTheCurrentOrientation() {
		// Portrait stores x 0.1 and y -0.2, which the layer shows negated; the landscape x of 0.3
		// is used only once the surface is wider than tall.
		preferences.edit().putFloat("settingsPositionXPort", 0.1f).putFloat("settingsPositionYPort", -0.2f)
				.putFloat("settingsZoomPort", 0.8f).putFloat("settingsPositionXLand", 0.3f).commit();
		openFromSettings(720, 1280);
		assertTrue(layer.portrait);
		assertEquals(-0.1f, layer.positionX, 1e-6);
		assertEquals(0.2f, layer.positionY, 1e-6);
		assertEquals(0.8f, layer.layerScalePortrait, 1e-6);
		// Changing only the surface size switches the orientation and loads that orientation's
		// position.
		layer.onSurfaceChanged(null, 1280, 720);
		assertFalse(layer.portrait);
		assertEquals(-0.3f, layer.positionX, 1e-6);
	}

	@Test
	public void draggingMovesAndPinchingZoomsWithinItsBounds() {
		openFromSettings(720, 1280);
		// A drag of (100, 50) px on a 720x1280 surface gives the position (0.1, -0.05) and the
		// portrait offset its negation, while the landscape offset stays 0.
		drag(100, 50);
		assertEquals(0.1f, layer.positionX, 1e-6);
		assertEquals(-0.05f, layer.positionY, 1e-6);
		assertEquals(-0.1f, layer.offsetXPortrait, 1e-6);
		assertEquals(0.05f, layer.offsetYPortrait, 1e-6);
		assertEquals(0f, layer.offsetXLandscape, 0f);
		// the pinch begins at 300 px apart and doubles its span
		pinch(300, 600);
		// From the stored zoom of 0.5, a span going from 300 to 600 doubles it to 1, within 0.01.
		assertEquals(1f, layer.layerScalePortrait, 0.01);
		pinch(300, 1200, 2400);
		// An eightfold span would take 1 to 8, so the exact 2.1 is the portrait upper limit.
		assertEquals(2.1f, layer.layerScalePortrait, 0f);
		pinch(5000, 200);
		// Going from 5000 to 200 px divides by 25, which takes 2.1 to 0.084, below the lower limit
		// of 0.1.
		assertEquals(0.1f, layer.layerScalePortrait, 0f);

		layer.onSurfaceChanged(null, 1280, 720);
		drag(-100, 0);
		// In landscape a leftward drag gives a positive offset, kept apart from the portrait one.
		assertEquals(0.1f, layer.offsetXLandscape, 1e-6);
		pinch(300, 1200, 2400);
		// Eightfold from landscape's 0.5 would reach 4, so 3.5 is the landscape upper limit.
		assertEquals(3.5f, layer.layerScaleLandscape, 0f);
	}

	@Test
	public void saveStoresThePositionForTheWallpaperAndDiscardDoesNot() {
		openFromSettings(720, 1280);
		drag(100, 50);
		screen.get().findViewById(R.id.discardPositionButton).performClick();
		assertTrue(screen.get().isFinishing());
		// Discard finishes the screen and writes no settings position.
		assertFalse(preferences.contains("settingsPositionXPort"));

		openFromSettings(720, 1280);
		drag(100, 50);
		// Save writes the offsets under the settingsPosition keys and both orientations' zooms,
		// which stayed at 0.5.
		screen.get().findViewById(R.id.savePositionButton).performClick();
		assertEquals(-0.1f, preferences.getFloat("settingsPositionXPort", 0), 1e-6);
		assertEquals(0.05f, preferences.getFloat("settingsPositionYPort", 0), 1e-6);
		assertEquals(0.5f, preferences.getFloat("settingsZoomPort", 0), 1e-6);
		assertEquals(0.5f, preferences.getFloat("settingsZoomLand", 0), 1e-6);
		// A wallpaper started afterwards picks up the saved offset: -0.1 loaded, shown as
		// positionX 0.1.
		MassSpringLayer figure = new WallpaperHost(false, 720, 1280).controller.sceneModel.massSpringLayer;
		assertEquals(-0.1f, figure.loadedPosOffsetX, 1e-6);
		assertEquals(0.1f, figure.positionX, 1e-6);
	}

	@Test
	public void leavingAndComingBackKeepsTheUnsavedPosition() {
		openFromSettings(720, 1280);
		Intent intent = screen.getIntent();
		drag(100, 50);
		// Destroying the unsaved screen stores its offset under the customize keys only.
		screen.pause().stop().destroy();
		assertEquals(-0.1f, preferences.getFloat("customizeOffsetXPortrait", 0), 1e-6);
		// Restarting with the same intent brings the drag back.
		start(intent, 720, 1280);
		assertEquals(0.1f, layer.positionX, 1e-6);
		assertEquals(-0.1f, layer.offsetXPortrait, 1e-6);
		assertFalse(preferences.contains("settingsPositionXPort"));
	}

	@Test
	public void aModeChangeOnTheCustomPresetMakesItsThumbnail() {
		SettingsActivity settings = open().get();
		// Preset 0 is the custom preset; idling lets the settings screen take it in before the
		// mode changes.
		preferences.edit().putInt("userSettingsPreset", 0).commit();
		idle(100);
		// Cleared so that the next assert sees only the intent from the mode change.
		shadowOf(settings).clearNextStartedActivities();
		views(settings.getWindow().getDecorView(), AcariImageSpinner.class).get(0).setSelection(1);
		idle(100);
		Intent thumbOnly = shadowOf(settings).getNextStartedActivity();
		assertTrue(thumbOnly.getBooleanExtra("thumb_only", false));
		// Given a 480x800 surface, the thumbnail-only run finishes itself within 10 ms of idle
		// time, leaving a 256x256 thumbnail.
		start(thumbOnly, 480, 800);
		idle(10);
		assertTrue(screen.get().isFinishing());
		Bitmap thumb = BitmapTools.loadBitmapFromData(settings, "girl_thumb_image.png");
		assertEquals(256, thumb.getWidth());
		assertEquals(256, thumb.getHeight());

		// A fresh settings screen shows that thumbnail as the custom entry's icon.
		Spinner presets = open().get().findViewById(R.id.presetSpinnerAcari);
		View custom = presets.getAdapter().getView(0, null, presets);
		ImageView icon = custom.findViewById(R.id.spinnerIcon);
		assertEquals(256, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}
}
