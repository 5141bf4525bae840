/*
 * A CheckBox bound both ways to a boolean preference named by the "key" attribute: checking it
 * writes the preference, and an outside change to that key updates the check mark. The default
 * comes from the optional "default" boolean resource, else false. Its enabled state follows
 * acariEnabled, and the free-version text style applies when that flag is false.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariCheckBox extends CheckBox implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private String key;
	boolean defaultValue = false;
	private SharedPreferences sharedPreferences;
	private boolean acariEnabled = true;

	public AcariCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		key = attrs.getAttributeValue(
				getResources().getString(R.string.options_namespace), "key");
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		int defaultResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"default", 0);
		if (defaultResourceID != 0) {
			defaultValue = getResources().getBoolean(defaultResourceID);
		}
		int acari = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"enabled", R.bool.pro_version);
		
		int styleFreeResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"styleFree", 0);

		acariEnabled = getResources().getBoolean(acari);

		// The listener is attached before setChecked, so if the loaded value differs from the
		// current check state, onCheckedChanged fires and writes it back; for example, a missing
		// key with default true stores true.
		setOnCheckedChangeListener(this);
		setChecked(sharedPreferences.getBoolean(key, defaultValue));
		// Registered after the initial load; from here on, onSharedPreferenceChanged re-reads the
		// value only when the changed key matches.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		
		if (acariEnabled == false) {
			setTextAppearance(getContext(), styleFreeResourceID);
		}
	}

	public void setAcariEnabled(boolean acariEnabled) {
		this.acariEnabled = acariEnabled;
		setEnabled(acariEnabled);
	};

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Re-applies the stored flag whenever the drawable state is rebuilt.
		setEnabled(acariEnabled);
		int result[] = super.onCreateDrawableState(extraSpace);
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		// Runs both for user taps and for the setChecked calls this class makes when loading or
		// reacting to preference changes.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, isChecked);
		edit.commit();

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only this widget's key triggers a reload, using the same default as the constructor.
		if (key.equals(this.key)) {
		    setChecked(sharedPreferences.getBoolean(key, defaultValue));
		}
	}
}
