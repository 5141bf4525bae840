/*
 * Shows a preview of the background texture and a reset button. The preview depends on the
 * "userSettingsBackgroundImage" string: "default" shows the built-in background drawable, "null"
 * shows the black drawable, and any other value shows the thumbnail file in app data. The preview
 * reloads whenever this view's own key changes. Reset clears the thumbnail and background through
 * BitmapTools, then stores "null" under the key, which brings the change back through the listener
 * and turns the preview black.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariTextureChooser extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context context;
	private ImageView showTexture;
	private AcariButton textureResetButton;

	/**
	 * Ends up holding the resource named by "default", or texture_default when that attribute is
	 * not a resource.
	 */
	private String defaultValue = "";
	private SharedPreferences sharedPreferences;
	private String key;
	private Bitmap previewBitmap;

	public AcariTextureChooser(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);


		key = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "key");
		// Overwritten below in both branches.
		defaultValue = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "default");

		int defaultResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "default", 0);
		if (defaultResourceId != 0) {
			defaultValue = getResources().getString(defaultResourceId);
		} else {
			defaultValue = getResources().getString(R.string.texture_default);
		}

		// INIT----------------------------
		View view = LayoutInflater.from(getContext()).inflate(R.layout.texture_chooser_layout, this);

		// The preview reads "userSettingsBackgroundImage" whatever the key, so it shows the
		// background chosen there.
		showTexture = (ImageView) view.findViewById(R.id.showTexture);

		// Texture Reset Button
		textureResetButton = (AcariButton) view.findViewById(R.id.textureResetButton);
		textureResetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BitmapTools.resetThumbAndBackground(getContext());
				// Storing "null" makes reloadPreview show the black drawable, and the change reaches
				// this view through the listener.
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(key, "null").commit();


			}
		});

		// Shows the current setting at once instead of waiting for a preference change.
		reloadPreview();

		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(this.key)) {
			reloadPreview();
		}
	}

	private void reloadPreview() {
		// A missing preference falls back to texture_default, which leads to one of the three
		// cases below.
		String backgroundImage = sharedPreferences.getString("userSettingsBackgroundImage", context.getResources().getString(R.string.texture_default));
		if (backgroundImage.equals("default")) {
			previewBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.background);
		} else if (backgroundImage.equals("null")) {
			previewBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.black);
		} else {
			// Any other value is treated as a custom image, shown from its stored thumbnail.
			previewBitmap = BitmapTools.loadBitmapFromData(getContext(), "background_image_thumb.png");
		}
		showTexture.setImageBitmap(previewBitmap);
	}


}
