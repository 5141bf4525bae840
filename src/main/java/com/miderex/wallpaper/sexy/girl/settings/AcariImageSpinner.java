/*
 * Spinner whose rows show an image and a label, with the selection kept in an int
 * SharedPreferences entry. Attributes in a custom namespace give the preference key, an optional
 * integer default, the image array and an enabled flag, while android:entries supplies the labels.
 * Choosing an item stores its position, and a change to that entry from elsewhere moves the
 * selection to match. When the stored preset value is 0, a selection also copies six saved
 * landscape and portrait position and zoom values into the customize keys and opens
 * CustomizeGirlActivity in thumbnail-only mode.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miderex.wallpaper.sexy.girl.yuna.pro.CustomizeGirlActivity;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariImageSpinner extends Spinner
implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemSelectedListener {

	private SharedPreferences sharedPreferences;
	private String key;
	/**
	 * Enabled state that onCreateDrawableState reapplies.
	 */
	private boolean acariEnabled;
	private int defaultValue = 0;
	/**
	 * Row images and labels, both indexed by spinner position.
	 */
	TypedArray imageResources;
	String[] stringResources;

	/**
	 * getView and getDropDownView never call the superclass, so the resource id passed to it is
	 * not used for row layout; rows come from image_spinner_item.
	 */
	private class ImageSpinnerAdapter extends ArrayAdapter<String>
	{
		LayoutInflater mInflater;

		public ImageSpinnerAdapter (Context context, int textViewResourceId, String[] items) {
			super(context, textViewResourceId, items);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			// Dropdown rows reuse the same row layout as the closed spinner.
			return ImageSpinnerAdapter.this.getView(position, convertView, parent);
		}

		@Override
		public View getView (final int position, View view, ViewGroup parent) {
			// Recycled rows are reused as they are; only the text and image are reset for each
			// position.
			if (view == null) {
				view = mInflater.inflate(R.layout.image_spinner_item, parent, false);
			}

			TextView text = (TextView) view.findViewById(R.id.text1);
			text.setText(stringResources[position]);

			ImageView image = (ImageView) view.findViewById(R.id.spinnerIcon);
			// Falls back to tit_complete when the image array has no resource at this position.
			image.setBackgroundResource( imageResources.getResourceId(position,
					R.drawable.tit_complete) );
			
			return view;
		}
	}

	/**
	 * All attributes are read once here; a missing default leaves defaultValue at 0, and a missing
	 * enabled attribute falls back to the pro_version boolean.
	 */
	public AcariImageSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		key = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "key");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		int defaultId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "default", 0);
		int imagesId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "images", 0);
		imageResources = getResources().obtainTypedArray(imagesId);
		if (defaultId != 0) {
			defaultValue = getResources().getInteger(defaultId);
		}

		int enabledId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "enabled", 
				R.bool.pro_version);
		acariEnabled = getResources().getBoolean(enabledId);

		// Get the android:entries array, then create an adapter.
		String androidNamespace = "http://schemas.android.com/apk/res/android";
		int resId = attrs.getAttributeResourceValue(androidNamespace, "entries", 0);
		// Without android:entries no adapter is set and stringResources stays null.
		if (resId != 0) {
			stringResources = getResources().getStringArray(resId);
			ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(
					context,
					resId,
					stringResources);
			setAdapter(adapter);
		}

		// The selection is restored from the stored value before this object is attached as a
		// listener.
		setSelection(sharedPreferences.getInt(key, defaultValue), false);
		setOnItemSelectedListener(this);
		// Keeps the selection in step when other code writes the same key.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Updates both the stored flag and the view, so later drawable-state rebuilds keep the new
	 * value.
	 */
	public void setAcariEnabled(boolean enabledNew) {
		acariEnabled = enabledNew;
		setEnabled(enabledNew);
	}

	@Override
	protected int[] onCreateDrawableState (int extraSpace) {
		// Forces enabled back to acariEnabled whenever drawable state is rebuilt, overriding plain
		// setEnabled calls.
		setEnabled(acariEnabled); 
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		sharedPreferences.edit()
		.putInt(key, parent.getSelectedItemPosition())
		.commit(); 
		//this should trigger onSharedPreferenceChanged() which updates selection
		
		if (sharedPreferences.getInt("userSettingsPreset", 1) == 0 ) {
			// Preset 0: each saved settings value, or its string-resource default parsed as a
			// float, is copied into the matching customize key before the customize screen opens.
			float resetX;
			float resetY;
			float resetZ;
			
			resetX = sharedPreferences.getFloat("settingsPositionXLand",
					Float.parseFloat(getResources().getString(R.string.position_x_land_default)));
			sharedPreferences.edit()
			.putFloat("customizeOffsetXLandscape", resetX)
			.commit(); 
			
			resetY = sharedPreferences.getFloat("settingsPositionYLand",
					Float.parseFloat(getResources().getString(R.string.position_y_land_default)));
			sharedPreferences.edit()
			.putFloat("customizeOffsetYLandscape", resetY)
			.commit(); 
			
			resetZ = sharedPreferences.getFloat("settingsZoomLand",
					Float.parseFloat(getResources().getString(R.string.zoom_land_default)));
			sharedPreferences.edit()
			.putFloat("customizeZoomLandscape", resetZ)
			.commit(); 
			
			resetX = sharedPreferences.getFloat("settingsPositionXPort",
					Float.parseFloat(getResources().getString(R.string.position_x_port_default)));
			sharedPreferences.edit()
			.putFloat("customizeOffsetXPortrait", resetX)
			.commit(); 
			
			resetY = sharedPreferences.getFloat("settingsPositionYPort",
					Float.parseFloat(getResources().getString(R.string.position_y_port_default)));
			sharedPreferences.edit()
			.putFloat("customizeOffsetYPortrait", resetY)
			.commit(); 
			
			resetZ = sharedPreferences.getFloat("settingsZoomPort",
					Float.parseFloat(getResources().getString(R.string.zoom_port_default)));
			sharedPreferences.edit()
			.putFloat("customizeZoomPortrait", resetZ)
			.commit(); 
			
			Intent newIntent = new Intent(getContext(), CustomizeGirlActivity.class);
			Bundle bundle = new Bundle();
			// Asks the opened activity for thumbnail-only mode through a boolean extra.
			bundle.putBoolean("thumb_only", true);
			newIntent.putExtras(bundle);
			getContext().startActivity(newIntent);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only this spinner's key moves the selection; changes to other keys are ignored.
		if (key.equals(this.key)) {
			setSelection(sharedPreferences.getInt(this.key, defaultValue));
		}
	}


}
