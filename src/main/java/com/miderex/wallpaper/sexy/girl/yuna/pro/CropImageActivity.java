/*
 * Lets the user pick a square region of a stored image and saves it, flipped vertically and
 * resized around power-of-two sides, as the app's background image plus a 256-pixel thumbnail.
 * onResume loads the image whose path is stored under systemImageTempPath. It keeps a full bitmap
 * and, when that exceeds the device limit, a smaller copy for display, and initCropBase places a
 * default highlight box over whichever bitmap is shown. On confirm, the box is mapped back into
 * backgroundBitmap pixels. An AsyncTask then crops in one piece or through four temporary PNG
 * quarters, writes both files, stores a fresh random preference value and finishes the activity.
 * isDialogStarted marks a save in progress and gates clicks, touches and bitmap recycling in
 * onPause.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miderex.wallpaper.sexy.girl.settings.AcariHighlightView;
import com.miderex.wallpaper.sexy.girl.settings.AcariImageCropView;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.tools.Texture;
import com.miderex.wallpaper.sexy.girl.tools.Util;
import com.miderex.wallpaper.sexy.girl.tools.Vector2i;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class CropImageActivity extends Activity {

	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to it
	 * runs there; the background job in initCropBase uses it to hand work back.
	 */
	private final Handler threadHandler = new Handler();
	private AcariImageCropView cropBackgroundView = null;
	private AcariHighlightView cropView = null;
	private Bitmap backgroundBitmap = null;
	private Bitmap viewBitmap = null;
	private boolean keepAspectRatio = true;
	private static final int PNG_IMAGE_QUALITY = 70;
	private String path;
	/**
	 * Limits set by checkAvailableMemory: the sampling limit passed to the loader, the largest
	 * side kept for backgroundBitmap, the largest side of the display copy, and the cap on each
	 * saved texture side.
	 */
	private int deviceBitmapPixelLimit = 2048;
	private int deviceBackgroundBitmapResolution = 1024;
	private int deviceViewBitmapResolution = 1024;
	private int deviceTextureSize = 1024;
	private final int thumbRes = 256;
	/**
	 * True when both sides of the loaded bitmap fit deviceBackgroundBitmapResolution; then the
	 * view shows backgroundBitmap itself and viewBitmap stays unused, otherwise the crop box is in
	 * viewBitmap pixels and must be rescaled.
	 */
	private boolean bitmapInMaxBitmapSizeBounds;
	private Rect savedCropRectangle; // stored crop rectangle data when cropView deleted for rescaling
	private int savedCropSizeX; // cropping size x
	private int savedCropSizeY; // cropping size y
	private int savedCropOffsetX; // x offset for cropping
	private int savedCropOffsetY; // y offset for cropping
	/**
	 * Selects the four-quarter save path in saveBackgroundBitmapAndThumb instead of one full crop.
	 */
	private boolean useTiledBitmapCopy = false;
	public boolean isSaving = false;
	/**
	 * Set once a save starts and never cleared; while set, onPause leaves the bitmaps to the save
	 * task, touches are swallowed and further OK clicks are ignored.
	 */
	private boolean isDialogStarted = false;
	private ProgressDialog progDialog;
	private SharedPreferences sharedPreferences;
	private int maxMemory = 32;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs before anything reads the device limits, since loading in onResume depends on them.
		checkAvailableMemory();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		path = sharedPreferences.getString("systemImageTempPath", "");
		setContentView(R.layout.crop_image_layout);
		cropBackgroundView = (AcariImageCropView) findViewById(R.id.image);
		if (isDialogStarted) {
			progDialog.show();
		}
		// boot crop view
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			Log.e("cropimage", "recycle");
		}
		// The highlight setup reaches the view through posts to threadHandler on the main thread,
		// so it executes after onCreate returns, not inline here.
		initCropBase();
	}

	/* method to set the different memory and opengl settings */
	private void checkAvailableMemory() {
		/* get maximum java memory limit */
		maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1000000);
		Log.e("onCreate", "maxMemory:" + maxMemory);
		// maxMemory is the heap limit in units of 1,000,000 bytes. Every branch sets the same
		// sizes and only useTiledBitmapCopy differs, true just for limits from 38 to 62: a 48-unit
		// heap saves via tiles, while 32 or 64 crop in one piece.
		if (maxMemory < 63) {
			if (maxMemory < 38) {
				// 2048/1024/1024/2048/false
				this.deviceBackgroundBitmapResolution = 2048;
				this.deviceViewBitmapResolution = 1024;
				this.deviceTextureSize = 1024;
				this.deviceBitmapPixelLimit = 2048;
				this.useTiledBitmapCopy = false;
			} else {
				// 2048/1024/1024/2048/true
				this.deviceBackgroundBitmapResolution = 2048;
				this.deviceViewBitmapResolution = 1024;
				this.deviceTextureSize = 1024;
				this.deviceBitmapPixelLimit = 2048;
				this.useTiledBitmapCopy = true;
			}
		} else {
			// 2048/1024/1024/2048/false
			this.deviceBackgroundBitmapResolution = 2048;
			this.deviceViewBitmapResolution = 1024;
			this.deviceTextureSize = 1024;
			this.deviceBitmapPixelLimit = 2048;
			this.useTiledBitmapCopy = false;
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// While the save task crops them, the bitmaps are left to it.
		if (backgroundBitmap != null && !isDialogStarted) {
			backgroundBitmap.recycle();
		}
		if (viewBitmap != null && !isDialogStarted) {
			viewBitmap.recycle();
		}
		// Drops the view's bitmap reference, since the bitmaps it shows may have just been
		// recycled.
		cropBackgroundView.clear();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Reloads from path on every resume because onPause recycles both bitmaps.
		loadSelectedImageAsBackground();
		super.onResume();
	}

	/*
	 * method which loads the selected image into the crop view
	 */
	private void loadSelectedImageAsBackground() {
		// Reads the file at path, passing deviceBitmapPixelLimit to the loader; the sides of the
		// result are then checked against deviceBackgroundBitmapResolution.
		backgroundBitmap = BitmapTools.loadSampledBitmapFromFileSystem(path, deviceBitmapPixelLimit);
		if (backgroundBitmap.getWidth() <= deviceBackgroundBitmapResolution && backgroundBitmap.getHeight() <= deviceBackgroundBitmapResolution) { // backgroundBitmap res <= deviceBackgroundRes?
			this.bitmapInMaxBitmapSizeBounds = true;
			cropBackgroundView.setImageBitmapResetBase(backgroundBitmap, true); // set big background
		}
		// backgroundBitmap high-res > deviceBackgroundRes
		else {
			// scale down to match deviceBackgroundBitmapResolution
			this.bitmapInMaxBitmapSizeBounds = false;
			Vector2i newSize;
			// set backgroundBitmap to lower resolution matching deviceBackgroundBitmapResolution
			newSize = BitmapTools.scaleToMatchMaxBitmapSize(new Vector2i(backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), deviceBackgroundBitmapResolution);
			// Replaces the oversized bitmap with a reduced copy and recycles the original, so only
			// one large version stays in memory.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(backgroundBitmap, newSize.x, newSize.y, false);
			backgroundBitmap.recycle();
			backgroundBitmap = tempBitmap;
			System.gc();
			Log.e("CropImageActivity:backgroundBitmap", " newSizeX: " + newSize.x + " newSizeY: " + newSize.y);
			// set viewBitmap to lower resolution matching deviceViewBitmapResolution
			newSize = BitmapTools.scaleToMatchMaxSide(new Vector2i(backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), deviceViewBitmapResolution);
			// The display copy is made from the already reduced background, and its size ratio to
			// backgroundBitmap is what resetCropActivityForBitmapResizing later uses to rescale
			// the crop box.
			viewBitmap = Bitmap.createScaledBitmap(backgroundBitmap, newSize.x, newSize.y, false);
			Log.e("CropImageActivity:viewBitmap", " newSizeX: " + newSize.x + " newSizeY: " + newSize.y);
			cropBackgroundView.setImageBitmapResetBase(viewBitmap, true);
		}
	}

	public void cropImageCancelClick(View v) {
		finish();
	}

	/**
	 * Captures the highlight box, releases the views and converts the box into backgroundBitmap
	 * pixel offsets and sizes in the savedCrop fields that the save task reads. cropView must
	 * already have been set by the highlight setup.
	 */
	private void resetCropActivityForBitmapResizing() {
		// --------------------------------------------------------------------------------------------------------------------------------------
		// if a CropView was created but freed then we have to scale the crop View rectangle to the backgroundBitmap
		// high-res resolution
		savedCropRectangle = cropView.getCropRect();
		// The view is emptied before viewBitmap is recycled below, so it is not left holding a
		// recycled bitmap.
		cropBackgroundView.setImageBitmapResetBase(null, true);
		cropView = null;
		if (!bitmapInMaxBitmapSizeBounds) {
			// crop view shows the scaled-down viewBitmap - scale to match backgroundBitmap
			float savedBitmapScaleX = (float) backgroundBitmap.getWidth() / viewBitmap.getWidth();
			float savedBitmapScaleY = (float) backgroundBitmap.getHeight() / viewBitmap.getHeight();

			savedCropOffsetX = Math.round(savedCropRectangle.left * savedBitmapScaleX);
			savedCropOffsetY = Math.round(savedCropRectangle.top * savedBitmapScaleY);
			savedCropSizeX = Math.round(savedCropRectangle.width() * savedBitmapScaleX);
			savedCropSizeY = Math.round(savedCropRectangle.height() * savedBitmapScaleY);

			if (viewBitmap != null) {
				viewBitmap.recycle();
				viewBitmap = null;
			}
		} else {
			// backgroundBitmap resolution <= deviceBackgroundBitmapResolution
			savedCropOffsetX = savedCropRectangle.left;
			savedCropOffsetY = savedCropRectangle.top;
			savedCropSizeX = savedCropRectangle.width();
			savedCropSizeY = savedCropRectangle.height();
		}
		Log.e("cropImageActivity:croping", "offsetX " + savedCropOffsetX + " offsetY " + savedCropOffsetY + " sizeX " + savedCropSizeX + " sizeY " + savedCropSizeY + " bitmapX " + backgroundBitmap.getWidth() + " bitmapY " + backgroundBitmap.getHeight());
		// The blank layout replaces the crop screen, leaving no crop view that references the
		// released bitmaps.
		setContentView(R.layout.blank_screen_only);
		System.gc(); // Force garbage collection
	}

	/*
	 * method called when clicking on "crop image"
	 */
	public void cropImageOkClick(View v) {
		// The flag goes up before resizing so that an onPause during the save does not recycle
		// bitmaps the task still reads.
		if (!isDialogStarted) {
			isDialogStarted = true; // blocks further clicks and touch events while saving
			resetCropActivityForBitmapResizing();
			progDialog = ProgressDialog.show(this, "Please Wait", "Setting Background...", true);
			AsyncTask<String, Integer, Long> asyncTask = new AsyncTask<String, Integer, Long>() {
				@Override
				protected Long doInBackground(String... params) {
					saveBackgroundBitmapAndThumb();
					// A new random UUID is written on each save, so the stored string changes even
					// when the same image is cropped again.
					sharedPreferences.edit().putString("userSettingsBackgroundImage", UUID.randomUUID().toString()).commit();
					return null;
				}

				@Override
				protected void onPostExecute(Long result) {
					// onPostExecute runs on the main thread after both files have been written.
					setImageAndFinish();
				}
			};
			asyncTask.execute("");
		}
	}

	/**
	 * Both paths yield the crop flipped vertically and resized around power-of-two sides; it is
	 * written as the background, then shrunk to a thumbRes square for the thumbnail.
	 */
	private void saveBackgroundBitmapAndThumb() {
		Bitmap bitmap;
		if (useTiledBitmapCopy) {
			bitmap = saveCroppedBitmapTiles();
		} else {
			bitmap = getCroppedBitmap();
			bitmap = transformBitmapToTexture(bitmap, deviceTextureSize);
		}
		saveBitmapToData(bitmap);
		Matrix matrix = new Matrix();
		// The thumbnail is flipped vertically once more, undoing the texture flip so it is stored
		// upright.
		matrix.preScale(1.0f, -1.0f);
		bitmap = Bitmap.createScaledBitmap(bitmap, thumbRes, thumbRes, false);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		saveBitmapThumbToData(bitmap);
		bitmap.recycle();
	}

	/**
	 * Uses the savedCrop values from resetCropActivityForBitmapResizing, which are in
	 * backgroundBitmap pixels, so this must run before backgroundBitmap is recycled.
	 */
	private Bitmap getCroppedBitmap() {
		// build background bitmap
		return Bitmap.createBitmap(backgroundBitmap, savedCropOffsetX, savedCropOffsetY, savedCropSizeX, savedCropSizeY);
	}

	/*
	 * method to save the referred tiles to prevent too high ram utilization while saving the bitmap to device memory
	 */
	private Bitmap saveCroppedBitmapTiles() {
		// Each quarter is half the crop size rounded down; e.g. a 1501-pixel crop width gives
		// 750-pixel tiles and leaves out the last column.
		int x = savedCropSizeX / 2; // half size of cropping frame
		int y = savedCropSizeY / 2; // half size of cropping frame
		int clamped_x;
		int clamped_y;
		int clamped_powered_x;
		int clamped_powered_y;
		float scale_x = 1.0f;
		float scale_y = 1.0f;
		int fileCount = 0;
		// Tiles are numbered column by column: i picks the left or right half and j the top or
		// bottom, so files 1 and 2 are the left column's top and bottom, and 3 and 4 the right
		// column's.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				fileCount++;
				String fileName = "backgroundTile" + fileCount + ".png";
				try (FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE)) {
					Log.e("CropImageInTiles", "filename " + fileName + " backgroundBitmapX " + backgroundBitmap.getWidth() + " backgroundBitmapY " + backgroundBitmap.getHeight() + " offsetX " + (savedCropOffsetX + (x * i)) + " offsetY " + (savedCropOffsetY + (y * j)) + " x " + y + " y " + y);
					Bitmap mutableBitmap = Bitmap.createBitmap(backgroundBitmap, savedCropOffsetX + (x * i), savedCropOffsetY + (y * j), x, y);
					// Each tile side is capped at half the texture size so two tiles side by side
					// fit deviceTextureSize; e.g. a 750-pixel tile with texture size 1024 is
					// capped at 512 before rounding to a power of two.
					clamped_x = Math.min(deviceTextureSize / 2, mutableBitmap.getWidth());
					clamped_y = Math.min(deviceTextureSize / 2, mutableBitmap.getHeight());
					clamped_powered_x = Texture.nearestPowerOf2(clamped_x);
					clamped_powered_y = Texture.nearestPowerOf2(clamped_y);
					// compute scale
					scale_x = (float) clamped_powered_x / mutableBitmap.getWidth(); // store scale
					scale_y = (float) clamped_powered_y / mutableBitmap.getHeight();
					Log.e("scale", "scaleX " + scale_x + " scaleY " + scale_y + " clampedPowered " + clamped_powered_x + " bitmap " + mutableBitmap.getWidth());
					Matrix scaleBitmap = new Matrix();
					// The negative y factor flips each tile vertically on its own, which the
					// reassembly below compensates for by swapping rows.
					scaleBitmap.postScale(scale_x, -scale_y);
					mutableBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight(), scaleBitmap, false);
					mutableBitmap.compress(CompressFormat.PNG, PNG_IMAGE_QUALITY, fos);
					mutableBitmap.recycle();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		// clear canvas
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cropBackgroundView.setImageBitmapResetBase(null, true);
			}
		});
		// adjust tile size
		x = Texture.nearestPowerOf2((int) (x * scale_x));
		y = Texture.nearestPowerOf2((int) (y * scale_y));
		// free ram for crop bitmap
		backgroundBitmap.recycle();
		backgroundBitmap = null;
		System.gc(); // Force garbage collection
		// build new cropped bitmap out of quarters out of temp files and return answer
		Bitmap mutableBitmap = Bitmap.createBitmap(2 * x, 2 * y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		fileCount = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				fileCount++;
				// tiles were saved flipped vertically, so the rows of each column are swapped
				int fileNameCount = 1;
				// At column i, row j the other row's file is drawn, e.g. file 2 at top left and
				// file 1 below it; with each tile's own flip, the assembled bitmap is the whole
				// crop flipped vertically, like transformBitmapToTexture's output.
				switch (fileCount) {
				case 1:
					fileNameCount = 2;
					break;
				case 2:
					fileNameCount = 1;
					break;
				case 3:
					fileNameCount = 4;
					break;
				case 4:
					fileNameCount = 3;
					break;
				}
				String fileName = "backgroundTile" + fileNameCount + ".png";
				String filePath = getFilesDir().getAbsolutePath() + "/" + fileName;
				Bitmap bitmapTile = null;
				try {
					bitmapTile = BitmapFactory.decodeFile(filePath);
					// Delete temporary image again
					File file = new File(filePath);
					if (file.exists()) {
						// Each temporary tile is deleted as soon as it has been decoded.
						file.delete();
					}
				} catch (Exception e) {
				}
				Log.e("CropImageTiles", "filename " + fileName + "offsetX " + x * i + " offsetY " + y * j + " x " + x + " y " + y);
				// decodeFile returns null if a tile failed to write in the first loop; that quarter
				// is then left empty.
				if (bitmapTile != null) {
					canvas.drawBitmap(bitmapTile, x * i, y * j, null);
					bitmapTile.recycle();
				}
			}
		}
		return mutableBitmap;
	}

	public static boolean isEven(int n) {
		return n % 2 == 0;
	}

	/**
	 * scale the bitmap to power-of-two sides no larger than texture_size and flip it vertically
	 * */
	public Bitmap transformBitmapToTexture(Bitmap bitmap_raw, int texture_size) {
		// Example: a 1500x900 crop with texture size 1024 clamps to 1024x900; each side then goes
		// through Texture.nearestPowerOf2, and the scale maps the original side onto that value.
		int clamped_x = Math.min(texture_size, bitmap_raw.getWidth());
		int clamped_y = Math.min(texture_size, bitmap_raw.getHeight());
		int clamped_powered_x = Texture.nearestPowerOf2(clamped_x);
		int clamped_powered_y = Texture.nearestPowerOf2(clamped_y);
		Matrix scaleMatrix = new Matrix();
		float scale_ax = (float) clamped_powered_x / bitmap_raw.getWidth();
		float scale_ay = (float) clamped_powered_y / bitmap_raw.getHeight();
		// The negative y factor flips the image vertically in the same createBitmap call that
		// resizes it.
		scaleMatrix.postScale(scale_ax, -scale_ay);
		bitmap_raw = Bitmap.createBitmap(bitmap_raw, 0, 0, bitmap_raw.getWidth(), bitmap_raw.getHeight(), scaleMatrix, false);
		return bitmap_raw;
	}

	public boolean saveBitmapThumbToData(Bitmap bitmap) {
		FileOutputStream fos;
		boolean result = false;
		try {
			// Returns true only if opening, compressing and closing all finish without an
			// exception; saveBackgroundBitmapAndThumb ignores the result.
			fos = openFileOutput("background_image_thumb.png", Context.MODE_PRIVATE);
			bitmap.compress(CompressFormat.PNG, PNG_IMAGE_QUALITY, fos);
			fos.close();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean saveBitmapToData(Bitmap bitmap) {
		FileOutputStream fos;
		boolean result = false;
		try {
			fos = openFileOutput("background_image.png", Context.MODE_PRIVATE);
			bitmap.compress(CompressFormat.PNG, PNG_IMAGE_QUALITY, fos);
			fos.close();
			result = true;
		} catch (Exception e) {
			Log.e("saveToInternalStorage()", e.getMessage());
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Once a save starts, every touch is consumed here and never reaches the default handling.
		if (!isDialogStarted) {
			return super.onTouchEvent(e);
		} else {
			return true; // prevents touch events during saving
		}
	}

	public void setImageAndFinish() {
		// Called from onPostExecute, which is already on the main thread, where runOnUiThread runs
		// the block at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progDialog.dismiss();
				finish();
			}
		});
	}

	// //////////////////////////////////////////// highlight box calculation //////////////////////////////////////////////////////

	private void initCropBase() {
		// Skipped when the activity is already finishing.
		if (!isFinishing()) {
			Util.startBackgroundJob(this, null, "loading", new Runnable() {
				@Override
				public void run() {
					// The background job blocks until threadHandler has run the posted countdown,
					// which the main thread reaches only after the work queued ahead of it.
					final CountDownLatch latch = new CountDownLatch(1);
					threadHandler.post(new Runnable() {
						@Override
						public void run() {
							latch.countDown();
						}
					});
					try {
						latch.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					// Runs on the background thread; imageHighlightUpdate posts its view changes
					// back to the main thread.
					imageHighlightUpdate.run();
				}
			}, threadHandler);
		}
	}

	Runnable imageHighlightUpdate = new Runnable() {
		Matrix imageMatrix;

		// Example: a 1024x768 displayed bitmap gives cropWidth 768*4/5 = 614 and a square box at x
		// 205, y 77. The sizes come from whichever bitmap the view shows, so the box and the later
		// crop math share coordinates.
		private void makeDefault() {
			AcariHighlightView hv = new AcariHighlightView(cropBackgroundView);
			int width;
			int height;
			if (bitmapInMaxBitmapSizeBounds == false) {
				width = viewBitmap.getWidth();
				height = viewBitmap.getHeight();
			} else {
				width = backgroundBitmap.getWidth();
				height = backgroundBitmap.getHeight();
			}
			Rect imageRect = new Rect(0, 0, width, height);
			// Make the default size about 4/5 of the width or height
			int cropWidth = Math.min(width, height) * 4 / 5;
			int cropHeight = cropWidth;
			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;
			RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			hv.setup(imageMatrix, imageRect, cropRect, keepAspectRatio);

			cropBackgroundView.add(hv);
		}

		public void run() {
			// The matrix is read on the calling thread and kept in the field for makeDefault.
			imageMatrix = cropBackgroundView.getImageMatrix();
			threadHandler.post(new Runnable() {
				public void run() {
					makeDefault();
					cropBackgroundView.invalidate();
					// cropView is set only when exactly one highlight view exists;
					// resetCropActivityForBitmapResizing reads its box.
					if (cropBackgroundView.highlightViews.size() == 1) {
						cropView = cropBackgroundView.highlightViews.get(0);
					}
				}
			});
		}
	};
}
