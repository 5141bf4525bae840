/*
 * A hue-only slider over a rainbow rail that stores a fully saturated, full-brightness color in
 * the int preference named by "key". init maps the stored color to a thumb position. Progress
 * changes recolor the center indicator, and releasing the thumb commits the color. An outside
 * change to the key runs init again.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariColorSeekBar extends AcariColorSeekBarGeneric implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		SeekBar.OnSeekBarChangeListener {
	private String key;
	private SharedPreferences sharedPreferences;
	private int defaultValue = 0;

	/**
	 * Seven stops go from red around the hue circle back to red, spread evenly across hues 0 to
	 * 360.
	 */
	private int[] hsvSeekBarColors = new int[] { 0xffff0000, 0xffffff00,
			0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000 };

	public AcariColorSeekBar(Context context, AttributeSet attrs) {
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
		
		// With max 360, progress equals the hue in degrees.
		setMax(360);// hsv max
		setSeekBarColors(hsvSeekBarColors);
		init();
		// SeekBar keeps a single change listener, so this replaces the one the base class set, and
		// seekBarListener callbacks are not used here.
		setOnSeekBarChangeListener(this);
	}

	private void init() {

		int color = sharedPreferences.getInt(key, defaultValue);
		float[] f = new float[3];
		Color.colorToHSV(color, f);

		// Only hue is kept: a stored 0xff00ff00 gives hue 120 and so progress 120, while the
		// stored saturation and value are dropped.
		setProgress((int) (f[0] / 360 * getMax()));

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(this.key)) {
			init();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// set color of the center indicator
		float[] c = new float[] { 360f * getProgress() / getMax(), 1f, 1f };
		int colorArgb = Color.HSVToColor(c);
		centerPaint.setColor(colorArgb);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// savecolor in preferences
		float[] color = new float[] { 360f * getProgress() / getMax(), 1f, 1f };
		int colorArgb = Color.HSVToColor(color);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, colorArgb);
		edit.commit();

	}
}
