/*
 * A Button that, when its layout gives a "key" attribute, flips a boolean preference under that
 * key on each click. It can also tint its background and switch to a free-version text style. Its
 * enabled state lives in acariEnabled, which setAcariEnabled writes and onCreateDrawableState
 * re-applies.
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

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariButton extends Button implements View.OnClickListener {

	private String key;
	private SharedPreferences sharedPreferences;
	private boolean acariEnabled;

	public AcariButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(
				getResources().getString(R.string.options_namespace), "key");
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());

		// Without a key there is nothing to toggle, so no click listener is attached.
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

		// Falls back to R.bool.pro_version when the layout gives no "enabled" attribute.
		int acari = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"enabled", R.bool.pro_version);
		acariEnabled = getResources().getBoolean(acari);

		// text appearance used when the button is not enabled
		int styleFreeResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace),
				"styleFree", 0);
		// Only the disabled case swaps in the styleFree text appearance; an enabled button keeps
		// its own style.
		if (acariEnabled == false) {
			acariEnabled = false;
			setTextAppearance(getContext(), styleFreeResourceID);
		}

	}

	public void setAcariEnabled(boolean acariEnabled) {
		this.acariEnabled = acariEnabled;
		setEnabled(acariEnabled);
	};

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Re-applies the stored flag whenever the drawable state is rebuilt, so the view's enabled
		// state follows acariEnabled.
		setEnabled(acariEnabled);
		int result[] = super.onCreateDrawableState(extraSpace);
		return result;
	}

	@Override
	public void onClick(View v) {
		if (key != null) {
			// A missing preference reads as false, so the first click stores true; commit writes
			// to storage before it returns.
			boolean oldValue = sharedPreferences.getBoolean(key, false);
			boolean newValue = !oldValue;
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean(key, newValue);
			edit.commit();

		}
	}

}
