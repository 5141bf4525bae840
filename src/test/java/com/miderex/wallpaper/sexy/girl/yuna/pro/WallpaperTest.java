/*
 * Checks the live wallpaper through WallpaperHost, which starts the service, attaches an engine
 * and drives the Controller's GL callbacks with a given surface size. Tests seed preferences or
 * sensors before building a host, then touch, swipe or feed sensor events and advance the scene,
 * reading the mass-spring model, the layers and the controller's fields. steps advances the
 * simulation directly at 0.036 s a step, while frames goes through the controller's own pacing.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.miderex.wallpaper.sexy.girl.entity.MassSpringLayer;
import com.miderex.wallpaper.sexy.girl.model.SceneModel;
import com.miderex.wallpaper.sexy.girl.model.massspring.MassSpringModel;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.EngineShadow.class)
public class WallpaperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	@Test
	public void startsAndDrawsForTheSurfaceGiven() {
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		SceneModel scene = host.controller.sceneModel;
		// GL draws into the wallpaper's own surface
		assertSame(host.engine.getSurfaceHolder(), host.controller.getHolder());
		assertTrue(scene.initialized);
		// Width over height: 720 / 1280 = 0.5625.
		assertEquals(720f / 1280f, scene.screenRatio, 1e-6);
		// a portrait screen gives the long axis the full resolution of 20 + 20
		assertEquals(20, scene.massSpringLayer.modelResolutionX);
		assertEquals(40, scene.massSpringLayer.modelResolutionY);
		assertTrue(scene.backgroundImageLayer.backgroundTexture);
		// the bundled background and the figure's textures load without a failure
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Texture")) {
			assertNotEquals("fatal error", item.msg);
		}
		// After three paced frames the controller's delta exceeds 0.03 s.
		host.frames(3);
		assertTrue(host.controller.delta > 0.03f);
	}

	@Test
	public void dragPullsTheMassesAndReleaseLetsThemSpringBack() {
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		MassSpringModel model = host.controller.sceneModel.massSpringLayer.massSpringModel;
		// A press at the centre of the 720x1280 surface and one step so the press takes effect,
		// then a move 100 px to the right.
		host.touch(MotionEvent.ACTION_DOWN, 360, 640);
		host.steps(1);
		host.touch(MotionEvent.ACTION_MOVE, 460, 640);
		host.steps(50);
		// the masses around the finger move along the drag, the far corner stays
		assertTrue(model.massPoints[10][18].position.x > 0.002f);
		assertEquals(0f, model.massPoints[0][0].position.x, 0f);
		// One finger holds exactly one picked point.
		assertEquals(1, model.pickedPoints.size());

		host.touch(MotionEvent.ACTION_UP, 460, 640);
		// 300 steps of 0.036 s is about 10.8 s of simulated time, after which nothing is picked
		// and every mass is within 1e-4 of rest.
		host.steps(300);
		assertTrue(model.pickedPoints.isEmpty());
		assertTrue(host.maxDisplacement() < 1e-4f);
	}

	@Test
	public void aTouchDuringAFrameWaitsForTheFrameToEnd() throws Exception {
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		MassSpringModel model = host.controller.sceneModel.massSpringLayer.massSpringModel;
		// The touch runs on its own thread while this thread holds the model's monitor; that it is
		// still alive after 300 ms shows the touch waits for that lock.
		Thread finger = new Thread(() -> host.touch(MotionEvent.ACTION_DOWN, 360, 640));
		// the render thread inside update
		synchronized (model) {
			finger.start();
			finger.join(300);
			assertTrue(finger.isAlive());
		}
		// Once the lock is released, the touch completes and the next step picks its point.
		finger.join();
		host.steps(1);
		assertEquals(1, model.pickedPoints.size());
	}

	@Test
	public void aPullPastTheDragLimitLetsGoByItself() {
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		MassSpringModel model = host.controller.sceneModel.massSpringLayer.massSpringModel;
		host.touch(MotionEvent.ACTION_DOWN, 360, 640);
		host.steps(1);
		// Moving 600 px down from the centre passes the drag limit, so within two steps the pick
		// is gone with no UP event.
		host.touch(MotionEvent.ACTION_MOVE, 360, 1240);
		host.steps(2);
		assertTrue(model.pickedPoints.isEmpty());
	}

	@Test
	public void gravityAndAccelerationPushTheFigureTurnedWithTheScreen() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sensorManager);
		// Both sensors are added before the host is built, so the wallpaper finds them when it
		// starts.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		MassSpringModel model = host.controller.sceneModel.massSpringLayer.massSpringModel;

		sensors.sendSensorEventToListeners(event(Sensor.TYPE_GRAVITY, 3f, 4f));
		// Device gravity (3, 4) with the screen upright becomes (-6, 4) in forcePerGravity units:
		// x mirrored and doubled, y kept.
		assertEquals(-6f * model.forcePerGravity, model.gravityVector.x, 1e-6);
		assertEquals(4f * model.forcePerGravity, model.gravityVector.y, 1e-6);
		host.steps(20);
		// Gravity along device x pushes the point at [10][20] toward negative x.
		assertTrue(model.massPoints[10][20].position.x < -0.001f);

		// turned a quarter, the device's axes swap
		shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		host.controller.onSurfaceChanged(null, 1280, 720);
		sensors.sendSensorEventToListeners(event(Sensor.TYPE_GRAVITY, 3f, 4f));
		// At rotation 90 with a landscape surface, (3, 4) becomes (8, 3): the axes swap and the
		// new x is still doubled.
		assertEquals(8f * model.forcePerGravity, model.gravityVector.x, 1e-6);
		assertEquals(3f * model.forcePerGravity, model.gravityVector.y, 1e-6);
		sensors.sendSensorEventToListeners(event(Sensor.TYPE_LINEAR_ACCELERATION, 3f, 4f));
		// a push follows the same turn as gravity
		assertEquals(4f * model.forcePerAcceleration, model.linearVector.x, 1e-6);
		// Linear acceleration (3, 4) becomes (4, 3) with no doubling.
		assertEquals(3f * model.forcePerAcceleration, model.linearVector.y, 1e-6);
	}

	private SensorEvent event(int type, float x, float y) {
		// The default sensor of the type, with z fixed at 0.
		Sensor sensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
		return SensorEventBuilder.newBuilder(sensor, new float[] {x, y, 0f}).build();
	}

	@Test
	public void aHomeScreenSwipeMovesTheLayersAndJoltsTheMasses() {
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		SceneModel scene = host.controller.sceneModel;
		// the system hands the current offset on when it attaches the engine
		host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		host.steps(1);
		// The figure's x after the first offset is the reference.
		float figureX = scene.massSpringLayer.finalPositionX;
		host.engine.onOffsetsChanged(0.55f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(figureX - 0.025f, scene.massSpringLayer.finalPositionX, 1e-6);
		// Going from offset 0.5 to 0.55 moves the figure left by half the change, 0.025, and the
		// background left by paralax times 0.32 times 0.05.
		assertEquals(-scene.paralax * 0.32f * 0.05f, scene.backgroundImageLayer.positionX, 1e-6);
		host.steps(1);
		// The jump jolts the masses, so one step later the point at [10][20] has moved left.
		assertTrue(scene.massSpringLayer.massSpringModel.massPoints[10][20].position.x < 0);
	}

	@Test
	public void thePreviewIgnoresSwipes() {
		WallpaperHost host = new WallpaperHost(true, 720, 1280);
		SceneModel scene = host.controller.sceneModel;
		float figureX = scene.massSpringLayer.finalPositionX;
		host.engine.onOffsetsChanged(0.55f, 0f, 0.25f, 0f, 0, 0);
		// A host built as a preview leaves both positions unchanged for the same offset change.
		assertEquals(figureX, scene.massSpringLayer.finalPositionX, 0f);
		assertEquals(0f, scene.backgroundImageLayer.positionX, 0f);
	}

	@Test
	public void theSettingsShapeTheScene() {
		preferences.edit().putInt("settingsResolution", 40).putInt("settingsMode", 1)
				.putFloat("settingsPositionXLand", 0.2f).putFloat("settingsZoomLand", 0.4f)
				.putInt("settingsStiff", 0).putInt("settingsBackgroundColor", Color.RED)
				.putString("userSettingsBackgroundImage", "null").commit();
		WallpaperHost host = new WallpaperHost(false, 1280, 720);
		MassSpringLayer layer = host.controller.sceneModel.massSpringLayer;
		// The landscape surface reads the Land keys. The test expects resolution setting 40 to
		// give 60, stored x 0.2 to show as -0.2, and stiffness 0 to give 24 × 0.2 = 4.8. It also
		// expects the background image value null to mean no texture.
		assertEquals(1, layer.imageIndex);
		assertEquals(60, layer.resolution);
		assertEquals(0.4f, layer.layerScale, 0f);
		assertEquals(-0.2f, layer.positionX, 1e-6);
		assertEquals(24f * 0.2f, layer.massSpringModel.stiffness, 1e-5);
		assertFalse(host.controller.sceneModel.backgroundImageLayer.backgroundTexture);
	}

	@Test
	public void aZoomedFigureMovedPastItsCropRangeMovesOnFromTheCropEdge() {
		// Runs once to the right and once to the left, rewriting both preferences at the start of
		// each pass.
		for (float side : new float[] {1f, -1f}) {
			preferences.edit().putFloat("settingsZoomPort", 2f).putFloat("settingsPositionXPort", 0f).commit();
			MassSpringLayer layer = new WallpaperHost(false, 720, 1280).controller.sceneModel.massSpringLayer;
			// how far the crop window alone can shift the figure
			float range = (1 - layer.textureCoordSizeX) / 2 * layer.sizeX / layer.textureCoordSizeX;
			// Asks for 0.1 more than the crop window can reach.
			preferences.edit().putFloat("settingsPositionXPort", side * (range + 0.1f)).commit();
			layer = new WallpaperHost(false, 720, 1280).controller.sceneModel.massSpringLayer;
			// The crop window stops at its edge, with the left texture coordinate at 1 minus the
			// size going right or 0 going left, and positionX takes the remaining 0.1, negated as
			// stored values are.
			assertEquals(side > 0 ? 1 - layer.textureCoordSizeX : 0f, layer.textureCoordXLeft, 1e-6);
			assertEquals(-side * 0.1f, layer.positionX, 1e-5);
		}
	}

	@Test
	public void aCroppedBackgroundImageIsLoaded() {
		Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		BitmapTools.saveBitmapToData(context, image, "background_image.png");
		preferences.edit().putString("userSettingsBackgroundImage", "a-cropped-image").commit();
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		// With a value that is neither null nor default, the wallpaper loads background_image.png
		// as its texture.
		assertTrue(host.controller.sceneModel.backgroundImageLayer.backgroundTexture);
		Bitmap loaded = BitmapTools.loadPreScaledBackgroundBitmap(context);
		// The loaded bitmap keeps the saved 64 px width and green content.
		assertEquals(64, loaded.getWidth());
		assertEquals(Color.GREEN, loaded.getPixel(3, 3));
	}
}
