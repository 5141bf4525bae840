/*
 * Keeps a preset picker in step with an int preference named by the layout's "key" attribute, and
 * treats several other preference keys as commands. Picking a row writes that preset's thumbnail
 * to girl_thumb_image.png in app-private storage, stores the position and calls
 * PresetProvider.selectPreset. Preference changes come back through onSharedPreferenceChanged,
 * which reselects, rebuilds the adapter, opens PresetProvider dialogs or shows a warning. For one
 * second after the preset key changes, presetSwitched stops writes to "settings..." keys from
 * resetting the stored preset to 0. The inner adapter draws each row and keeps bitmaps of user
 * presets in a memory-bounded LRU cache.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miderex.wallpaper.sexy.girl.model.PresetProvider;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.io.FileOutputStream;

public class AcariPresetSpinner extends Spinner implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemSelectedListener {
	private SharedPreferences sharedPreferences;

	private String key;
	private int defaultValue = 0;
	private PresetProvider presetProvider = null;
	private Handler handler = new Handler();
	/**
	 * True from a change of this spinner's key until the next timer from presetChangedTimeout
	 * runs, about one second later; while true, "settings..." changes leave the stored preset
	 * alone.
	 */
	private boolean presetSwitched;
	public boolean isProVersion;

	public AcariButton deleteButton;

	/**
	 * Set once a thumbnail file is written; the next manual "settings..." change rebuilds the
	 * adapter, which reloads that file for row 0, then clears the flag.
	 */
	private boolean imageChanged = false;

	/**
	 * Starts at -1 so the first onItemSelected always runs; selecting the row already handled does
	 * nothing.
	 */
	private int lastPosition = -1;
	private boolean deletingPreset = false;

	/**
	 * Positions below this count use drawable resources "preset<n>"; positions at or above it use
	 * "preset<n>.png" files in app data.
	 */
	public int factoryPresetCount;

	public AcariPresetSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		key = attrs.getAttributeValue(getResources().getString(R.string.options_namespace), "key");

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		int defaultResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "default", 0);
		// The default is used only when onSharedPreferenceChanged reads the key; the constructor
		// falls back to 1 or 0 instead.
		if (defaultResourceId != 0) defaultValue = getResources().getInteger(defaultResourceId);

		presetProvider = new PresetProvider(context);
		setAdapter(new PresetSpinnerAdapter(getContext(), R.layout.preset_spinner_item, presetProvider.presetNames));
		setOnItemSelectedListener(this);

		// First run: store and select preset 1, then apply it through PresetProvider.
		if (!sharedPreferences.contains(key)) {
			Log.e("AcariPresetSpinner", "restarting with default no key");
			sharedPreferences.edit().putInt(key, 1).commit();
			setSelection(1, false);
			presetProvider.selectPreset(sharedPreferences.getInt(key, 0));
		} else {
			// The listener is registered only after these writes, so they never reach
			// onSharedPreferenceChanged.
			setSelection(sharedPreferences.getInt(key, 0), false);
			sharedPreferences.edit().putInt(key, sharedPreferences.getInt(key, 1)).commit();
		}

		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		factoryPresetCount = context.getResources().getInteger(R.integer.factory_preset_count);

		isProVersion = context.getResources().getBoolean(R.bool.pro_version);

	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> viewList, View view, int position, long id) {
		if (lastPosition != position) {
			lastPosition = position;
			// deleteButton must be assigned before the first selection callback; it is usable only
			// for presets that are not read-only.
			deleteButton.setEnabled(!presetProvider.readOnly[position]);
			deleteButton.setClickable(!presetProvider.readOnly[position]);
			deleteButton.setLongClickable(!presetProvider.readOnly[position]);

			// Row 0 writes no thumbnail, because its icon is read from the thumbnail file itself.
			if (position > 0) {
				if (position < factoryPresetCount) {

					String packageId = getContext().getResources().getString(R.string.package_name);
					// The drawable is looked up by name: position 3 resolves
					// "<package_name>:drawable/preset3".
					int res = getContext().getResources().getIdentifier(packageId + ":drawable/preset" + position, null, null);

					Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), res);
					try {
						FileOutputStream fos = getContext().openFileOutput("girl_thumb_image.png", Context.MODE_PRIVATE);
						// PNG is lossless, so the quality value 70 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
						fos.close();
					} catch (Exception e) {
					}

					// Only the saved file is kept, so the decoded bitmap is recycled at once.
					if (bitmap != null) bitmap.recycle();

				} else {
					Bitmap bitmap;

					bitmap = BitmapTools.loadBitmapFromData(getContext(), "preset" + position + ".png");

					try (FileOutputStream fos = getContext().openFileOutput("girl_thumb_image.png", Context.MODE_PRIVATE)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
					} catch (Exception e) {
						Log.e("saveToInternalStorage()", e.getMessage());
					}

					if (bitmap != null) bitmap.recycle();

				}
				imageChanged = true;
			}


			// Writing this key also calls this spinner's own onSharedPreferenceChanged when the
			// value changes, which sets presetSwitched; setting writes made within the following
			// second then keep the chosen preset.
			sharedPreferences.edit().putInt(key, viewList.getSelectedItemPosition()).commit();

			presetProvider.selectPreset(viewList.getSelectedItemPosition());

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Runs for writes from this class and from elsewhere; the one-argument setSelection calls
		// onItemSelected again, where lastPosition stops repeat work.
		if (key.equals(this.key)) {
			setSelection(sharedPreferences.getInt(this.key, defaultValue));
			presetSwitched = true;
			presetChangedTimeout();
			destroyDrawingCache();
		}

		if (key.equals("userSettingsRandom")) {
			presetProvider.setRandomSettings();
		}

		if (key.equals("systemSavePreset")) {
			presetProvider.showPresetSaveDialog();
		}

		if (key.equals("systemExportPresetXml")) {
			presetProvider.showWriteXmlFileDialog();

		}

		if (key.equals("systemDeletePreset")) {
			// The read-only check uses the position stored under "userSettingsPreset".
			// deletingPreset is set and cleared around the dialog call, so it only blocks
			// re-entrant calls made during showPresetDeleteDialog.
			if (!presetProvider.readOnly[sharedPreferences.getInt("userSettingsPreset", 0)] && !deletingPreset) {
				deletingPreset = true;
				presetProvider.showPresetDeleteDialog();
				invalidate();
				deletingPreset = false;

			}

		}

		if (key.equals("systemDeleteButtonUpdate")) {
			boolean readOnly = presetProvider.readOnly[this.sharedPreferences.getInt("userSettingsPreset", 0)];
			deleteButton.setClickable(!readOnly);
			deleteButton.setLongClickable(!readOnly);
		}

		// A fresh adapter picks up the current presetNames array, for example after a preset is
		// saved or deleted.
		if (key.equals("systemPresetSpinnerReload")) {
			setAdapter(new PresetSpinnerAdapter(getContext(), R.layout.preset_spinner_item, presetProvider.presetNames));
			invalidate();
		}

		if (key.equals("settingsResolution")) {
			// Warns when the stored resolution is above the resolution_warn integer resource.
			if (sharedPreferences.getInt("settingsResolution", 0) > getContext().getResources().getInteger(R.integer.resolution_warn)) {
				Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.options_resolution_warning), Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		// Any key beginning with "settings", including "settingsResolution", counts as a manual
		// edit unless a preset switch happened within the last second. Example: a slider writes
		// "settingsX", this stores 0 under the key, the listener selects row 0, and onItemSelected
		// applies preset 0.
		if (key.startsWith("settings")) {
			if (!presetSwitched) {
				if (imageChanged) {
					setAdapter(new PresetSpinnerAdapter(getContext(), R.layout.preset_spinner_item, presetProvider.presetNames));
					invalidate();
					imageChanged = false;
				}

				this.sharedPreferences.edit().putInt(this.key, 0).commit();
			}
		}
	}

	/**
	 * Each call posts its own runnable and none is cancelled, so after two changes half a second
	 * apart the flag clears 0.5 s after the second one.
	 */
	private void presetChangedTimeout() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				presetSwitched = false;
			}
		}, 1000);
	}

	/**
	 * Builds each row from the names array plus an icon: a drawable for factory presets, the
	 * thumbnail file for row 0 and cached files for user presets.
	 */
	public class PresetSpinnerAdapter extends ArrayAdapter<String> {

		private String packageId;
		private LayoutInflater inflater;
		private TextView label;
		private String[] spinnerStringItems;
		private int presetCount;
		/**
		 * Read once per adapter, which is why the spinner makes a new adapter after the thumbnail
		 * file changes.
		 */
		private Bitmap previewBitmap;
		/**
		 * The icon that last showed each user preset, indexed by position, so an evicted bitmap
		 * can be detached from its view before it is recycled.
		 */
		private ImageView[] imageViews;
		private LruCache<String, Bitmap> mMemoryCache;

		public PresetSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			spinnerStringItems = objects;
			packageId = context.getResources().getString(R.string.package_name);
			presetCount = context.getResources().getInteger(R.integer.factory_preset_count);
			inflater = LayoutInflater.from(context);

			previewBitmap = BitmapTools.loadBitmapFromData(getContext(), "girl_thumb_image.png");

			imageViews = new ImageView[objects.length];

			// Maximum heap size in kilobytes.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			// Use 1/10th of the available memory for this memory cache.
			final int cacheSize = maxMemory / 10;

			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
					// Cache keys are positions as strings, so the key parses back to an index into
					// imageViews; the view is cleared before the bitmap is recycled.
					imageViews[Integer.parseInt(key)].setImageBitmap(null);
					oldValue.recycle();
				}

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than
					// number of items.
					return bitmap.getByteCount() / 1024;
				}
			};
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated on every call, for both the closed
			// spinner and the dropdown.
			convertView = inflater.inflate(R.layout.preset_spinner_item, parent, false);
			label = (TextView) convertView.findViewById(R.id.text1);
			label.setText(spinnerStringItems[position]);

			ImageView icon = (ImageView) convertView.findViewById(R.id.spinnerIcon);

			if (position < presetCount) {
				if (position == 0) {
					// If no thumbnail file could be loaded, row 0 falls back to the preset0
					// drawable.
					if (previewBitmap == null) {
						icon.setImageResource(R.drawable.preset0);
					} else {
						icon.setImageBitmap(previewBitmap);
					}

				} else {
					int res = getResources().getIdentifier(packageId + ":drawable/preset" + position, null, null);
					icon.setImageResource(res);
				}
			} else {
				label.setTextColor(Color.WHITE);
				Bitmap bitmap = getBitmapFromMemCache("" + position);
				if (bitmap != null) {
					Bitmap oldBitmapReference = null;

					try {
						// A new row's icon may have no drawable, or one that is not a
						// BitmapDrawable; the exception leaves the reference null.
						oldBitmapReference = ((BitmapDrawable) icon.getDrawable()).getBitmap();
					} catch (Exception e) {
					}
					icon.setImageBitmap(bitmap);
					if (oldBitmapReference != null) {
						oldBitmapReference.recycle();
					}
					icon.setImageBitmap(bitmap);
				} else {
					// Cache miss: the file is loaded and cached only if it is not null, as
					// addBitmapToMemoryCache skips nulls.
					bitmap = BitmapTools.loadBitmapFromData(getContext(), "preset" + position + ".png");
					addBitmapToMemoryCache("" + position, bitmap);

					Bitmap oldBitmapReference = null;

					try {
						oldBitmapReference = ((BitmapDrawable) icon.getDrawable()).getBitmap();
					} catch (Exception e) {
					}
					icon.setImageBitmap(bitmap);
					if (oldBitmapReference != null) {
						oldBitmapReference.recycle();
					}
					System.gc();
				}

				// Recorded only for user-preset rows, the only ones whose bitmaps live in the
				// cache.
				imageViews[position] = icon;
			}

			return convertView;
		}

		public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
			// Adds a key only once, so a cached bitmap is never replaced. A missing image is not
			// cached: LruCache takes no null.
			if (getBitmapFromMemCache(key) == null && bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}

		/**
		 * Returns null when the position has no cached bitmap or it has been evicted.
		 */
		public Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache.get(key);
		}
	}
}
