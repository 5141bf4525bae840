/*
 * Tints a LinearLayout's background with a color read from the custom "color" attribute in the
 * options namespace, falling back to R.integer.go_pro_button_color when the attribute is absent.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariBevelBox extends LinearLayout {

	public AcariBevelBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		int colorResourceID = attrs.getAttributeResourceValue(
				getResources().getString(R.string.options_namespace), "color",
				R.integer.go_pro_button_color);

		int color = getResources().getColor(colorResourceID);
		// Multiplies each background channel by the matching channel of the color; the add value 1
		// only raises blue by one step.
		ColorFilter filter = new LightingColorFilter(color, 1);
		getBackground().setColorFilter(filter);
	}
	
}
