/*
 * Binds a SeekBar to an int preference named by the layout's "key" attribute, in both directions.
 * Every progress change writes the preference, and outside writes to that key move the bar.
 * Progress starts from the stored value, or from the integer resource named by "default". The
 * boolean resource named by "enabled", defaulting to pro_version, decides whether the bar can be
 * used; a disabled bar is greyed. The listener is registered when built and when attached, and
 * removed when detached.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

/**
 * Custom SeekBar which automatically stores it's progress in preferences.
 */
public class AcariSeekBar extends SeekBar implements SharedPreferences.OnSharedPreferenceChangeListener, SeekBar.OnSeekBarChangeListener {
	private SharedPreferences sharedPreferences;
	/**
	 * Read once from resources; enforced each time the drawable state is rebuilt.
	 */
	private boolean acariEnabled;

	private int defaultValue = 0;
	private String key;

	public AcariSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "key");
		int defaultResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "default", 0);

		if (defaultResourceId != 0) {
			defaultValue = getResources().getInteger(defaultResourceId);
			Log.e("default seekbar", key + " " + defaultResourceId + " " + defaultValue);
		}

		// Without an "enabled" attribute the bar follows pro_version, so it is locked when that
		// flag is false.
		int enabledResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "enabled", R.bool.pro_version);
		acariEnabled = getResources().getBoolean(enabledResourceId);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		setOnSeekBarChangeListener(this);
		// The change listener is already set, so if the stored value differs from the current
		// progress, this call writes it straight back under the key.
		setProgress(sharedPreferences.getInt(key, defaultValue));
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Drawable state is rebuilt often, so forcing setEnabled here undoes any outside
		// setEnabled(true); the grey filter marks a locked bar.
		setEnabled(acariEnabled);
		if (!acariEnabled) getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so progress set by the constructor or by onSharedPreferenceChanged
		// is also written.
		sharedPreferences.edit().putInt(key, progress).commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(this.key)) {
			// Reads use the same default as the constructor.
			setProgress(sharedPreferences.getInt(this.key, defaultValue));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener comes back when a detached view is attached again.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// a view taken off the screen no longer follows the setting
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDetachedFromWindow();
	}
}
