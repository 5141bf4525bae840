/*
 * Compound layout that inflates preset_settings_layout into itself and gives its preset spinner a
 * reference to its delete button.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariPresetContainer extends LinearLayout {
	private AcariPresetSpinner presetSpinner;
	private AcariButton deletePresetButton;
	
	public AcariPresetContainer(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.preset_settings_layout, this);
		presetSpinner = (AcariPresetSpinner)view.findViewById(R.id.presetSpinnerAcari);
		deletePresetButton = (AcariButton)view.findViewById(R.id.deletePresetButton);
		// Both views must exist in the inflated layout; a missing spinner leaves null here and
		// this assignment throws.
		presetSpinner.deleteButton = deletePresetButton;
	}
}
