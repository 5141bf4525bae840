/*
 * A Button that, when given a "key" attribute, writes the string "default" under that key on click
 * and then calls BitmapTools.resetThumbAndBackground. Clicks are handled only when a key is set,
 * since no listener is attached otherwise. Like the other buttons here, it can tint its background
 * through the "color" attribute.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariDefaultButton extends Button implements View.OnClickListener {

	private String key;
	private SharedPreferences sharedPreferences;
	private boolean acariEnabled;

	public AcariDefaultButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(
				getResources().getString(R.string.options_namespace), "key");
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		if (key != null) {
			setOnClickListener(this);
		}

		int colorResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace), "color",
				0);
		if (colorResourceID != 0) {
			ColorFilter filter = new LightingColorFilter(getResources()
					.getColor(colorResourceID), 1);
			getBackground().setColorFilter(filter);
		}

		int acari = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"enabled", R.bool.pro_version);
		acariEnabled = getResources().getBoolean(acari);
		// This overwrites the flag read just above, so the button always starts enabled whatever
		// the "enabled" attribute says.
		setAcariEnabled(true);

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
	public void onClick(View v) {
		if (key != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// After this click the key holds a string value, not a boolean or int.
			edit.putString(key, "default");
			edit.commit();
		}

		BitmapTools.resetThumbAndBackground(getContext());

	}

}
