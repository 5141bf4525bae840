/*
 * Binds a Spinner's selected position to an int preference named by the layout's "key" attribute,
 * in both directions. Rows come from the android:entries string array, shown with the spinner_item
 * layout. The stored position, or the "default" integer resource, is selected before the selection
 * listener is attached. The "enabled" boolean resource, defaulting to pro_version, or
 * setAcariEnabled at runtime decides whether the spinner can be used; onCreateDrawableState
 * re-applies that choice. Like AcariSeekBar, it follows the preference only while attached.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

/**
 * Custom Spinner which automatically stores it's selected position in
 * preferences. The selected position is saved to and restored from the
 * default shared preferences.
 */
public class AcariSpinner extends Spinner implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemSelectedListener {
	private SharedPreferences sharedPreferences;

	private int defaultValue = 0;
	private String key;
	/**
	 * Re-applied on each drawable-state rebuild, so it takes precedence over a direct setEnabled
	 * call.
	 */
	private boolean acariEnabled;

	public AcariSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "key");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		int defaultResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "default", 0);
		if (defaultResourceId != 0) defaultValue = getResources().getInteger(defaultResourceId);

		int enabledResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "enabled", R.bool.pro_version);
		acariEnabled = getResources().getBoolean(enabledResourceId);

		// The entries are read here with the spinner_item layout; without the attribute no adapter
		// is set by this constructor.
		int entriesResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
		if (entriesResourceId != 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getResources().getStringArray(entriesResourceId));
			setAdapter(adapter);
		}

		// The stored position must be a valid index into the entries array.
		setSelection(sharedPreferences.getInt(key, defaultValue), false);
		setOnItemSelectedListener(this);

		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	public void setAcariEnabled(boolean enabled) {
		// The field is updated too, or the next drawable-state rebuild would restore the old
		// state.
		acariEnabled = enabled;
		setEnabled(enabled);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		setEnabled(acariEnabled);
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public void onItemSelected(AdapterView<?> viewList, View view, int position, long id) {
		// Every selection, including ones made by setSelection, is written back under the key.
		sharedPreferences.edit().putInt(key, viewList.getSelectedItemPosition()).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Set the selected position from the shared preferences when this
	 * spinner's setting is changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(this.key)) {
			setSelection(sharedPreferences.getInt(this.key, defaultValue));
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
