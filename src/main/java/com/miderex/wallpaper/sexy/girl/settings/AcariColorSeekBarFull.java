/*
 * Builds a three-slider HSV color picker from its layout and keeps it in sync with an int
 * preference named by "key". init converts the stored color into hue, saturation and value
 * positions, then calls setGradients. setGradients redraws the saturation and value rails, the
 * center indicators and the preview view. One shared AcariSeekBarListener takes every slider
 * change, refreshing the gradients, and every thumb release, which composes and commits the color.
 * When the "enabled" flag is false, saturation and value are dimmed, disabled and forced to their
 * maximum on user moves, so only hue can be chosen.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

/**
 * Composite picker with hue, saturation and value sliders from the color_full_layout layout, saving the
 * combined color under one preference key.
 */
public class AcariColorSeekBarFull extends LinearLayout implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Alpha given to the saturation and value sliders when the flag is off.
	 */
	private final float freeVersionAlpha = .3f;

	private String key;
	private int defaultValue = 0;
	private SharedPreferences sharedPreferences;
	private View showColor;
	private AcariColorSeekBarGeneric saturationSeekBar;
	private AcariColorSeekBarGeneric valueSeekBar;
	private AcariColorSeekBarGeneric hueSeekBar;
	public boolean acariEnabled;
	boolean locked = false;// true while the color is being saved

	public int[] hueSeekBarColors = new int[] { 0xffff0000, 0xffffff00,
			0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000 };

	public AcariColorSeekBarFull(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(
				getResources().getString(R.string.options_namespace), "key");
		int defaultResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"default", 0);
		if (defaultResourceID != 0) {
			defaultValue = getResources().getInteger(defaultResourceID);
			Log.e("default seekbar", key + " " + defaultResourceID + " "
					+ defaultValue);
		}

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.color_full_layout,
				this);

		showColor = view.findViewById(R.id.showColor);
		hueSeekBar = (AcariColorSeekBarGeneric) view.findViewById(R.id.hue);
		saturationSeekBar = (AcariColorSeekBarGeneric) view
				.findViewById(R.id.saturation);
		valueSeekBar = (AcariColorSeekBarGeneric) view.findViewById(R.id.value);


		// The hue rail gets the rainbow stops and a 0 to 360 range; the other two rails take their
		// colors from setGradients.
		hueSeekBar.seekBarColors = hueSeekBarColors;
		hueSeekBar.setMax(360);// hsv max

		int acari = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"enabled", R.bool.pro_version);
		acariEnabled = getResources().getBoolean(acari);


		// init must come after the view lookups and the hue max, because it reads each slider's
		// max and sets their progress.
		init();

		if (acariEnabled == false) {
			saturationSeekBar.setAlpha(freeVersionAlpha);
			saturationSeekBar.setAcariEnabled(false);
			valueSeekBar.setAlpha(freeVersionAlpha);
			valueSeekBar.setAcariEnabled(false);

		}
	

		// Listeners are attached after init, so the setProgress calls made there never reach
		// onChange.
		AcariColorSeekBarGeneric.IAcariGenericColorSeekBarListener acariColorSeekBarListener = new AcariSeekBarListener();

		hueSeekBar.seekBarListener = acariColorSeekBarListener;
		saturationSeekBar.seekBarListener = acariColorSeekBarListener;
		valueSeekBar.seekBarListener = acariColorSeekBarListener;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Skipping during our own save keeps init from re-deriving the sliders from the color just
		// written, which could shift them through rounding.
		if (locked == false) {
			if (key.equals(this.key)) {
				init();
			}
		}
	}

	private void init() {

		// set the slider positions according to the current value
		int color = sharedPreferences.getInt(key, defaultValue);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		// Each position is scaled by its slider's max and truncated by the int cast: hue 180 on a
		// max of 360 gives 180, and saturation 0.5 on a max of 100 gives 50.
		hueSeekBar.setProgress((int) (hsv[0] / 360 * hueSeekBar.getMax()));
		saturationSeekBar.setProgress((int) (hsv[1] * saturationSeekBar.getMax()));
		valueSeekBar.setProgress((int) (hsv[2] * valueSeekBar.getMax()));
		setGradients();

	}

	private void setGradients() {

		// get the slider positions
		float h = 360f * ((float) hueSeekBar.getProgress() / hueSeekBar.getMax());
		float s = (float) saturationSeekBar.getProgress()
				/ saturationSeekBar.getMax();
		float v = (float) valueSeekBar.getProgress() / valueSeekBar.getMax();

		// set the gradients
		float[] hMax = new float[] { h, 0, v };
		float[] hMin = new float[] { h, 1, v };
		saturationSeekBar.setSeekBarColors(new int[] { Color.HSVToColor(hMax),
				Color.HSVToColor(hMin) });

		// The value rail runs from black to full brightness at the current hue and saturation.
		float[] vMax = new float[] { h, s, 0 };
		float[] vMin = new float[] { h, s, 1 };
		valueSeekBar.setSeekBarColors(new int[] { Color.HSVToColor(vMax),
				Color.HSVToColor(vMin) });

		// set the center color
		float[] hsv = new float[] { h, s, v };
		int centerColor = Color.HSVToColor(hsv);
		valueSeekBar.centerPaint.setColor(centerColor);
		saturationSeekBar.centerPaint.setColor(centerColor);
		// The hue indicator always shows the pure hue, ignoring saturation and value.
		centerColor = Color.HSVToColor(new float[] { h, 1, 1 });
		hueSeekBar.centerPaint.setColor(centerColor);

		// show color above the gradient
		showColor.setBackgroundColor(Color.HSVToColor(hsv));
		showColor.invalidate();
		saturationSeekBar.invalidate();
		valueSeekBar.invalidate();
	}

	class AcariSeekBarListener implements AcariColorSeekBarGeneric.IAcariGenericColorSeekBarListener {

		@Override
		public void onChange(boolean fromUser) {

			// Gradients refresh on every change, including the setProgress calls made below.
			setGradients();
			if (acariEnabled == false) {

				// Only user moves trigger the reset; the setProgress calls it makes come back with
				// fromUser false, so they refresh the gradients without resetting again.
				if (fromUser) {
					valueSeekBar.setProgress(valueSeekBar.getMax());
					saturationSeekBar.setProgress(saturationSeekBar.getMax());
				}
			}

		}

		@Override
		public void onSave() {

			// save
			float h = 360f * ((float) hueSeekBar.getProgress() / hueSeekBar.getMax());
			float s = (float) saturationSeekBar.getProgress()
					/ saturationSeekBar.getMax();
			float v = (float) valueSeekBar.getProgress()
					/ valueSeekBar.getMax();

			// The color is rebuilt from the slider positions; for example, hue 240 with saturation
			// and value at max saves 0xff0000ff.
			int backgroundColor = Color.HSVToColor(new float[] { h, s, v });

			locked = true;// ignore our own preference change during the save
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key, backgroundColor);
			editor.commit();
			locked = false;

		}

	}

}
