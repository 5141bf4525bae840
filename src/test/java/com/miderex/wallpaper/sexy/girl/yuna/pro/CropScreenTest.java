package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static com.miderex.wallpaper.sexy.girl.yuna.pro.SettingsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miderex.wallpaper.sexy.girl.settings.AcariHighlightView;
import com.miderex.wallpaper.sexy.girl.settings.AcariImageCropView;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.EngineShadow.class)
public class CropScreenTest {

	/** The system's MediaStore, answering the picked image's _data column. */
	public static class PickedImages extends ContentProvider {
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// picks that other providers answer: no cursor, or no file path column
			if (uri.getPath().equals("/gone")) return null;
			MatrixCursor cursor = new MatrixCursor(uri.getPath().equals("/other") ? new String[] {"_id"} : projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = preferences();
	private CropImageActivity crop;
	private AcariImageCropView view;

	private String pictureFile(int width, int height) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		File file = new File(context.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** The select button, the picker's answer and the crop screen, up to its first highlight. */
	private void pickAndOpen() throws Exception {
		// 4000 by 1000, over the device limit of 2048
		pickAndOpen(4000, 1000);
	}

	private void pickAndOpen(int width, int height) throws Exception {
		SettingsActivity settings = open().get();
		settings.findViewById(R.id.textureSelectButton).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		PickedImages.path = pictureFile(width, height);
		Robolectric.buildContentProvider(PickedImages.class).create("picked.images");
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.images/1")));
		Intent cropIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(PickedImages.path, preferences.getString("systemImageTempPath", ""));
		crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		view = crop.findViewById(R.id.image);
		for (int i = 0; i < 500 && view.highlightViews.isEmpty(); i++) {
			idle(10);
			Thread.sleep(2);
		}
	}

	@Test
	public void aPhotoIsSampledOnlyDownToTheDeviceLimit() throws Exception {
		pickAndOpen(4000, 3000);
		// half each way fits the limit, and is shown as it is
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(2000, shown.getWidth());
		assertEquals(1500, shown.getHeight());
	}

	@Test
	public void aPickWithoutAFilePathOpensNoCropScreen() {
		SettingsActivity settings = open().get();
		Robolectric.buildContentProvider(PickedImages.class).create("picked.images");
		for (String picked : new String[] {"gone", "other"}) {
			settings.findViewById(R.id.textureSelectButton).performClick();
			Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
			shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.images/" + picked)));
			assertNull(shadowOf(settings).getNextStartedActivityForResult());
		}
		assertFalse(preferences.contains("systemImageTempPath"));
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private Rect cropRect() {
		return view.highlightViews.get(0).getCropRect();
	}

	@Test
	public void aPickedImageOpensScaledForTheView() throws Exception {
		pickAndOpen();
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(1024, shown.getWidth());
		assertEquals(256, shown.getHeight());
		// fitted whole and centred: the image's width fills the view
		float[] corners = {0, 0, 1024, 256};
		view.getImageMatrix().mapPoints(corners);
		assertEquals(0f, corners[0], 1f);
		assertEquals(view.getWidth(), corners[2], 1f);
		assertEquals(view.getHeight() / 2f, (corners[1] + corners[3]) / 2f, 1f);
	}

	@Test
	public void theHighlightStartsCentredAndMovesAndGrowsInsideTheImage() throws Exception {
		pickAndOpen();
		assertEquals(new Rect(410, 26, 614, 230), cropRect());
		float[] centre = {512, 128};
		view.getImageMatrix().mapPoints(centre);
		drag(centre[0], centre[1], centre[0] + 40, centre[1]);
		assertTrue(cropRect().left > 410);
		assertEquals(204, cropRect().width());
		drag(centre[0] + 40, centre[1], centre[0] + 4000, centre[1] + 4000);
		assertEquals(new Rect(820, 52, 1024, 256), cropRect());
		// the left edge, dragged outwards, grows the square as far as the image allows
		float[] left = {820, 150};
		view.getImageMatrix().mapPoints(left);
		drag(left[0], left[1], left[0] - 200, left[1]);
		assertEquals(256, cropRect().height());
		assertTrue(cropRect().left >= 0 && cropRect().right <= 1024 && cropRect().top >= 0);
	}

	@Test
	public void okSavesTheCroppedTextureAndThumbnailForTheWallpaper() throws Exception {
		pickAndOpen();
		float[] centre = {512, 128};
		view.getImageMatrix().mapPoints(centre);
		drag(centre[0], centre[1], centre[0] + 4000, centre[1]);
		String before = preferences.getString("userSettingsBackgroundImage", "default");
		crop.findViewById(R.id.crop_image_ok).performClick();
		for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
			idle(10);
			Thread.sleep(2);
		}
		assertTrue(crop.isFinishing());
		assertNotEquals(before, preferences.getString("userSettingsBackgroundImage", "default"));

		// the highlight at the view's right edge maps onto the larger image that the crop reads
		String cropped = ShadowLog.getLogsForTag("cropImageActivity:croping").get(0).msg;
		assertEquals("offsetX 2624 offsetY 83 sizeX 653 sizeY 653 bitmapX 3277 bitmapY 819", cropped);
		// power-of-two sides for the texture (the host's legacy bitmaps keep no pixels through a
		// scaling matrix, so only the sizes are read here)
		Bitmap texture = BitmapTools.loadBitmapFromData(context, "background_image.png");
		assertEquals(1024, texture.getWidth());
		assertEquals(1024, texture.getHeight());
		Bitmap thumb = BitmapTools.loadBitmapFromData(context, "background_image_thumb.png");
		assertEquals(256, thumb.getWidth());
		assertEquals(256, thumb.getHeight());

		ImageView preview = open().get().findViewById(R.id.showTexture);
		assertEquals(256, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		WallpaperHost host = new WallpaperHost(false, 720, 1280);
		assertTrue(host.controller.sceneModel.backgroundImageLayer.backgroundTexture);
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		pickAndOpen();
		crop.findViewById(R.id.crop_image_cancel).performClick();
		assertTrue(crop.isFinishing());
		assertFalse(preferences.contains("userSettingsBackgroundImage"));
		assertFalse(new File(context.getFilesDir(), "background_image.png").exists());
	}
}
