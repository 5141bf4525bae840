/*
 * Exercises the settings screen under Robolectric. It covers the promo row switching between a web
 * ad and a cached app list as the network comes and goes, and choosing, saving, deleting and
 * exporting presets. It also covers the random button, the colour picker, the background chooser,
 * the mode spinner, and the market and close buttons. Each test opens the screen through
 * SettingsScreen.open, acts through views, dialogs or preferences, then checks preferences, files
 * in internal or external storage, and the intents the activity started, read through the
 * activity's shadow.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static com.miderex.wallpaper.sexy.girl.yuna.pro.SettingsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.miderex.wallpaper.sexy.girl.model.PresetProvider;
import com.miderex.wallpaper.sexy.girl.settings.AcariImageSpinner;
import com.miderex.wallpaper.sexy.girl.settings.AcariPresetSpinner;
import com.miderex.wallpaper.sexy.girl.settings.AcariSeekBar;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.tools.MiderexAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = preferences();

	/**
	 * Takes the next started intent off the shadow's queue, so consecutive calls see consecutive
	 * starts.
	 */
	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads pixel (1, 1) of the shown image; the cast fails unless the drawable is a
	 * BitmapDrawable.
	 */
	private static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void thePromoRowFollowsTheNetworkAndShowsCachedApps() throws Exception {
		ActivityController<SettingsActivity> controller = open();
		SettingsActivity activity = controller.get();
		LinearLayout container = activity.findViewById(R.id.adContainer);
		TextView promo = activity.findViewById(R.id.settings_ad_text);
		// Offline, the row shows the built-in promo, which links to the market page of this
		// package name with .pro appended.
		assertEquals("Live Girl Pro", promo.getText().toString());
		container.getChildAt(0).performClick();
		assertEquals("market://details?id=com.miderex.wallpaper.sexy.girl.yuna.pro.pro", nextStarted(activity).getDataString());

		// a list downloaded before: apps.xml and its icon in internal storage
		try (FileOutputStream out = context.openFileOutput("apps.xml", 0)) {
			out.write(("<database><apps><item><title>Other App</title><id>com.other.app</id>"
					+ "<icon>http://icon</icon><iconPath>icon.png</iconPath></item></apps></database>").getBytes());
		}
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.MAGENTA);
		BitmapTools.saveBitmapToData(context, icon, "icon.png");
		// With the list file, its icon and this flag in place, the cached entry can be shown.
		preferences.edit().putBoolean("systemParserRessourcesDownloaded", true).commit();

		network(true);
		// Ten seconds of idle time lets the row react to the connection, after which it holds the
		// web ad view.
		idle(10000);
		assertTrue(container.getChildAt(0) instanceof MiderexAdView);
		// the ad's script comes over https only
		String page = shadowOf((MiderexAdView) container.getChildAt(0)).getLastLoadData().data;
		assertTrue(page.contains("src='https://"));
		assertFalse(page.contains("http:"));
		network(false);
		idle(10000);
		// Losing the network replaces the ad with the cached entry's title, icon and market link.
		assertFalse(container.getChildAt(0) instanceof MiderexAdView);
		assertEquals("Other App", promo.getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.settings_ad_image_left)).getDrawable());
		container.getChildAt(0).performClick();
		assertEquals("market://details?id=com.other.app", nextStarted(activity).getDataString());
		controller.pause().stop().destroy();
	}

	@Test
	public void choosingAPresetAppliesItAndMovingASliderReturnsToCustom() {
		SettingsActivity activity = open().get();
		Spinner presets = activity.findViewById(R.id.presetSpinnerAcari);
		// Preset 1 is selected on first start.
		assertEquals(1, preferences.getInt("userSettingsPreset", -1));
		presets.setSelection(3);
		idle(100);
		assertEquals(3, preferences.getInt("userSettingsPreset", -1));
		// preset 3 of res/raw/presets.xml
		assertEquals(1, preferences.getInt("settingsMode", -1));
		assertEquals(25, preferences.getInt("settingsFactor", -1));
		// Choosing a preset also writes its drawable into the thumbnail file, checked here by one
		// pixel.
		Bitmap thumb = BitmapTools.loadBitmapFromData(activity, "girl_thumb_image.png");
		Bitmap preset3 = android.graphics.BitmapFactory.decodeResource(activity.getResources(), R.drawable.preset3);
		assertEquals(preset3.getPixel(20, 20), thumb.getPixel(20, 20));

		idle(1000);
		// The first AcariSeekBar is the factor slider: moving it writes the value at once and
		// switches the preset to 0, the custom one, which the spinner shows after idling.
		views(activity.getWindow().getDecorView(), AcariSeekBar.class).get(0).setProgress(70);
		assertEquals(70, preferences.getInt("settingsFactor", -1));
		assertEquals(0, preferences.getInt("userSettingsPreset", -1));
		idle(100);
		assertEquals(0, presets.getSelectedItemPosition());
	}

	/**
	 * Types a name into the latest dialog's field, presses its positive button and idles so the
	 * result is applied.
	 */
	private static AlertDialog answer(String name, int editTextId) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(editTextId)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		return dialog;
	}

	@Test
	public void savingAPresetKeepsItAcrossARestart() {
		SettingsActivity activity = open().get();
		activity.findViewById(R.id.savePresetButton).performClick();
		answer("Mine", R.id.editTextDialogUserInput);
		AcariPresetSpinner presets = activity.findViewById(R.id.presetSpinnerAcari);
		// The fresh list holds 13 presets, 0 to 12; saving appends index 13, selects it and writes
		// its thumbnail as preset13.png.
		assertEquals(14, presets.getAdapter().getCount());
		assertEquals(13, presets.getSelectedItemPosition());
		assertTrue(new File(activity.getFilesDir(), "preset13.png").exists());

		// A second activity reads the saved name and the selection back from storage.
		SettingsActivity restarted = open().get();
		Spinner again = restarted.findViewById(R.id.presetSpinnerAcari);
		assertEquals("Mine", again.getAdapter().getItem(13));
		assertEquals(13, again.getSelectedItemPosition());
	}

	@Test
	public void aUserPresetWhoseThumbnailIsGoneShowsWithoutOne() {
		SettingsActivity activity = open().get();
		activity.findViewById(R.id.savePresetButton).performClick();
		answer("Mine", R.id.editTextDialogUserInput);
		assertTrue(new File(activity.getFilesDir(), "preset13.png").delete());
		// the host then decodes a missing file to null, as a device does
		ShadowBitmapFactory.setAllowInvalidImageData(false);

		// Reopening copes with the missing thumbnail: the entry stays selected and its icon is a
		// drawable with no bitmap.
		Spinner presets = open().get().findViewById(R.id.presetSpinnerAcari);
		assertEquals(13, presets.getSelectedItemPosition());
		ImageView icon = presets.getSelectedView().findViewById(R.id.spinnerIcon);
		assertNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void deletingRefusesReadOnlyPresetsAndCanStopAsking() {
		SettingsActivity activity = open().get();
		View delete = activity.findViewById(R.id.deletePresetButton);
		// The selected preset 1 is read-only, so delete is unclickable and a click opens no
		// dialog.
		assertFalse(delete.isClickable());
		delete.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String[] names = {"First", "Second", "Third"};
		int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < names.length; i++) {
			Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			thumb.eraseColor(colours[i]);
			// Each save copies the current thumbnail file, so the three presets get red, green and
			// blue thumbnails at indices 13, 14 and 15.
			BitmapTools.saveBitmapToData(activity, thumb, "girl_thumb_image.png");
			activity.findViewById(R.id.savePresetButton).performClick();
			answer(names[i], R.id.editTextDialogUserInput);
		}
		// Clears earlier dialogs so the next lookup finds the delete confirmation.
		ShadowAlertDialog.reset();
		Spinner presets = activity.findViewById(R.id.presetSpinnerAcari);
		// Index 14 is Second.
		presets.setSelection(14);
		idle(1100);
		delete.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.dontWarnCheckbox)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Sixteen entries drop to 15, and Third moves up to index 14.
		assertEquals(15, presets.getAdapter().getCount());
		assertEquals("Third", presets.getAdapter().getItem(14));
		// the selection moves back onto the preset before the deleted one
		assertEquals(13, preferences.getInt("userSettingsPreset", -1));
		// the thumbnails after it move down with their presets
		assertEquals(Color.BLUE, BitmapTools.loadBitmapFromData(activity, "preset14.png").getPixel(1, 1));
		// The highest thumbnail number is freed rather than left behind.
		assertFalse(new File(activity.getFilesDir(), "preset15.png").exists());

		ShadowAlertDialog.reset();
		delete.performClick();
		// After the reset, no dialog means the warning is off; the delete still ran on First at
		// index 13, leaving 14 names.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(14, new PresetProvider(activity).presetNames.length);
	}

	@Test
	public void exportingWritesTheUserPresetsToExternalStorage() throws Exception {
		SettingsActivity activity = open().get();
		activity.findViewById(R.id.savePresetButton).performClick();
		answer("Mine", R.id.editTextDialogUserInput);
		// Export asks for a file name, then writes backup.xml holding the preset's name, and a
		// preset1.png, to the external storage root.
		withText(activity.getWindow().getDecorView(), "Export presets").performClick();
		answer("backup", R.id.editTextDialogXmlUserInput);
		File xml = new File(Environment.getExternalStorageDirectory(), "backup.xml");
		assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("value=\"Mine\""));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "preset1.png").exists());
	}

	@Test
	public void randomSetsThePhysicsAndTheSlidersFollow() {
		SettingsActivity activity = open().get();
		String[] keys = {"settingsFactor", "settingsStiff", "settingsMaxDrag", "settingsGravity", "settingsSensorLinear"};
		// Seeding -1 makes each later check prove that Random wrote the key, within 0 to 100.
		for (String key : keys) preferences.edit().putInt(key, -1).commit();
		withText(activity.getWindow().getDecorView(), "Random").performClick();
		for (String key : keys) {
			int value = preferences.getInt(key, -1);
			assertTrue(key + " " + value, value >= 0 && value <= 100);
		}
		SeekBar factor = views(activity.getWindow().getDecorView(), AcariSeekBar.class).get(0);
		// The factor slider follows the stored value.
		assertEquals(preferences.getInt("settingsFactor", -1), factor.getProgress());
	}

	@Test
	public void theColourPickerKeepsSaturationAndValueAtFullInThisBuild() {
		preferences.edit().putInt("settingsBackgroundColor", Color.GRAY).commit();
		SettingsActivity activity = open().get();
		SeekBar hue = activity.findViewById(R.id.hue);
		SeekBar saturation = activity.findViewById(R.id.saturation);
		// Gray has saturation 0, so the saturation bar starts at 0, and in this build it is
		// disabled.
		assertEquals(0, saturation.getProgress());
		assertFalse(saturation.isEnabled());
		float y = hue.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A drag along the hue bar's vertical centre from x = 30 to its middle, with events 10 ms
		// apart.
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, y, 0));
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, hue.getWidth() / 2f, y, 0));
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, hue.getWidth() / 2f, y, 0));
		float[] hsv = new float[3];
		Color.colorToHSV(preferences.getInt("settingsBackgroundColor", 0), hsv);
		// The middle of the bar lands between hues 90 and 270, and the stored colour comes back at
		// full saturation and value instead of the gray's.
		assertTrue(hsv[0] > 90 && hsv[0] < 270);
		assertEquals(1f, hsv[1], 0f);
		assertEquals(1f, hsv[2], 0f);
	}

	@Test
	public void theBackgroundChooserPreviewsResetsAndPicks() {
		SettingsActivity activity = open().get();
		ImageView preview = activity.findViewById(R.id.showTexture);
		// With nothing stored, the preview shows the colour (40, 60, 120).
		assertEquals(Color.rgb(40, 60, 120), pixel(preview));
		activity.findViewById(R.id.textureResetButton).performClick();
		// Reset stores the literal text null and turns the preview black.
		assertEquals("null", preferences.getString("userSettingsBackgroundImage", ""));
		assertEquals(Color.BLACK, pixel(preview));

		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(Color.GREEN);
		BitmapTools.saveBitmapToData(activity, thumb, "background_image_thumb.png");
		preferences.edit().putString("userSettingsBackgroundImage", "cropped").commit();
		// Changing the preference alone, with no click, refreshes the preview from the stored
		// thumbnail.
		assertEquals(Color.GREEN, pixel(preview));

		withText(activity.getWindow().getDecorView(), "Default image").performClick();
		assertEquals("default", preferences.getString("userSettingsBackgroundImage", ""));
		// Default image stores default and rewrites the thumbnail file, whose pixel turns black.
		assertEquals(Color.BLACK, BitmapTools.loadBitmapFromData(activity, "background_image_thumb.png").getPixel(1, 1));

		activity.findViewById(R.id.textureSelectButton).performClick();
		// Select starts the system image picker for a result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void theModeSpinnerStoresTheModeAndOnCustomMakesTheThumbnail() {
		SettingsActivity activity = open().get();
		AcariImageSpinner modes = views(activity.getWindow().getDecorView(), AcariImageSpinner.class).get(0);
		shadowOf(activity).clearNextStartedActivities();
		// Mode 0 and preset 0 come first, so choosing mode 1 afterwards is a real change while the
		// custom preset is on.
		modes.setSelection(0);
		preferences.edit().putInt("userSettingsPreset", 0).commit();
		idle(100);
		modes.setSelection(1);
		idle(100);
		assertEquals(1, preferences.getInt("settingsMode", -1));
		Intent customize = nextStarted(activity);
		// The change starts the customize activity in thumbnail-only mode.
		assertEquals(CustomizeGirlActivity.class.getName(), customize.getComponent().getClassName());
		assertTrue(customize.getBooleanExtra("thumb_only", false));
	}

	@Test
	public void rateGoProAndCloseButtons() {
		SettingsActivity activity = open().get();
		View root = activity.getWindow().getDecorView();
		withText(root, "Rate").performClick();
		// Rate links to this package's own market page, Go Pro to the same name with .pro
		// appended, and Close finishes with RESULT_OK.
		assertEquals("market://details?id=com.miderex.wallpaper.sexy.girl.yuna.pro", nextStarted(activity).getDataString());
		withText(root, "Go Pro").performClick();
		assertEquals("market://details?id=com.miderex.wallpaper.sexy.girl.yuna.pro.pro", nextStarted(activity).getDataString());
		withText(root, "Close").performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
