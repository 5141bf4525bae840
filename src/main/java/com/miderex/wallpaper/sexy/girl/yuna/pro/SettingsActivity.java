/*
 * Settings screen built from a preferences resource, which also launches the market, image
 * picking, cropping and girl customizing. A boolean resource picks the mode: the pro build shows a
 * plain wrapper layout, while the other build fills an ad container. The container holds either
 * the ad view when online or a locally built promo tile when offline. The tile names a random app
 * from MarketParser, or the pro version when there is none. A UiUpdateTimer, started in onResume
 * and stopped in onPause, drives updateUi, which re-checks connectivity and swaps the container
 * content only when the state changes.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miderex.wallpaper.sexy.girl.tools.MiderexAdView;
import com.miderex.wallpaper.sexy.girl.tools.MarketParser;
import com.miderex.wallpaper.sexy.girl.tools.UiUpdateTimer;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;

public class SettingsActivity extends PreferenceActivity implements UiUpdateTimer.IUpdatableUi {
	/**
	 * Request code for the system image picker; onActivityResult acts only on this code.
	 */
	private static final int TEXTURE_BUTTON_RESULT_CODE = 666;
	private static final int CUSTOMIZE_GIRL_RESULT_CODE = 888;
	private ImageView settingsAdImageLeft;
	private TextView settingsAdImageText;
	private MarketParser marketParser;
	private MarketParser.App app;
	private LinearLayout container;
	private MiderexAdView miderexAdView;
	private LinearLayout wallpaperAdLayout;
	private UiUpdateTimer updateTimer;
	/**
	 * These two flags record which child the container currently shows, so a switch happens only
	 * on a change of connectivity.
	 */
	private boolean adLayoutSet = false;
	private boolean informationLayoutSet = false;
	private String tempFilePath;
	private SharedPreferences sharedPreferences;
	private boolean proVersion = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// In pro mode no ad views, parser or timer are created, so those fields stay null;
		// onPause, onResume and onDestroy test for that.
		if(getResources().getBoolean(R.bool.pro_version)){
			proVersion = true;
			setContentView(R.layout.settings_layout_wrapper);
		}else{
			proVersion = false;
			startAdSystem();
		}
	}

	private void startAdSystem() {
		// The ad layout must be set before findViewById can reach the container and the ad view
		// inside it.
		setContentView(R.layout.settings_ad_layout);
		container = (LinearLayout) findViewById(R.id.adContainer);
		miderexAdView = (MiderexAdView) findViewById(R.id.miderexAdView);
		wallpaperAdLayout = new LinearLayout(this);
		// With a root given, inflate attaches the inflated layout to that root and returns the
		// root, so the field still holds the same LinearLayout.
		wallpaperAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.settings_wallpaper_ad_layout, wallpaperAdLayout);
		settingsAdImageLeft = (ImageView) wallpaperAdLayout
				.findViewById(R.id.settings_ad_image_left);
		settingsAdImageText = (TextView) wallpaperAdLayout
				.findViewById(R.id.settings_ad_text);
		marketParser = new MarketParser(this);
		marketParser.init();
		// The result may be null; updateWallpaperAd then shows a pro-version tile instead.
		app = marketParser.getRandomApp();
		initLayouts();
		// Both timer arguments use the same ad_cycle_time resource.
		updateTimer = new UiUpdateTimer(this, getResources().getInteger(
				R.integer.ad_cycle_time), getResources().getInteger(
				R.integer.ad_cycle_time));
	}
	
	private void initLayouts() {
		// When online, the container keeps whatever the ad layout already placed in it, and only
		// the flag is set.
		if (!internetConnection()) {
			updateWallpaperAd();
			switchToWallpaperAd();
			informationLayoutSet = true;
		} else {
			adLayoutSet = true;
		}
	}

	private void updateLayouts() {
		if (!internetConnection()) {
			// When offline, every tick picks a fresh random app and refreshes the tile even if the
			// tile is already showing.
			app = marketParser.getRandomApp();
			updateWallpaperAd();
			if (!informationLayoutSet) {
				switchToWallpaperAd();
				informationLayoutSet = true;
				adLayoutSet = false;
			}
		} else {
			if (!adLayoutSet) {
				switchToAd();
				// The parser is re-initialized each time the view switches back to the ad after
				// being offline.
				marketParser.init();
				adLayoutSet = true;
				informationLayoutSet = false;
			}
		}
	}

	private boolean internetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private void updateWallpaperAd() {
		// With an app, the tile shows its title and an icon read from this app's private files at
		// iconPath. An IOException is only printed, so the image view keeps its previous drawable.
		if(app != null){
			settingsAdImageText.setText("" + app.title);
			try (FileInputStream icon = openFileInput(app.iconPath)) {
				settingsAdImageLeft.setImageDrawable(Drawable
						.createFromStream(icon,
								app.iconPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The listener reads the app field at click time, so a later refresh that swaps the
			// app also changes where the click leads.
			wallpaperAdLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + app.id));
					startActivity(intent);
				}
			});
		}else{
			// The pro-version store id is built as the package_name resource plus ".pro". For
			// example "x.y" becomes "x.y.pro".
			settingsAdImageText.setText(getString(R.string.short_name) + " Pro");
			settingsAdImageLeft.setBackgroundResource(R.drawable.pro_version_icon);
			wallpaperAdLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + getResources().getString(R.string.package_name) + ".pro"));
					startActivity(intent);
				}
			});
		}
	}

	private void switchToAd() {
		container.removeAllViews();
		container.addView(miderexAdView);
	}

	private void switchToWallpaperAd() {
		container.removeAllViews();
		container.addView(wallpaperAdLayout);
	}
	
	public void goButtonClicked(View v) {
        // Opens the pro listing. NO_HISTORY keeps the market screen out of the back stack once the
        // user leaves it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getResources().getString(R.string.package_name) + ".pro"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		        Intent.FLAG_ACTIVITY_NEW_TASK |
		        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
	}

	public void onExitButtonClicked(View v) {
		setResult(RESULT_OK);
		finish();
	}

	public void rateButtonClicked(View v) {
		// Opens this app's own listing, without the ".pro" suffix that goButtonClicked adds.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getResources().getString(R.string.package_name)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	public void textureButtonClicked(View v) {
		// The picked image comes back through onActivityResult under TEXTURE_BUTTON_RESULT_CODE.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		   photoPickerIntent.setType("image/*");
		   startActivityForResult(photoPickerIntent, TEXTURE_BUTTON_RESULT_CODE);
	}
	
	public void customizeGirlClicked(View v) {
		// Each of the six lines copies a saved position or zoom value into a customize key. When
		// the setting is missing, it falls back to a string resource parsed as a float, and
		// Float.parseFloat throws if that text is not a number. Every commit is a separate
		// synchronous write.
		sharedPreferences.edit().putFloat("customizeOffsetXLandscape", sharedPreferences.getFloat("settingsPositionXLand", Float.parseFloat(getResources().getString(R.string.position_x_land_default)))).commit();
		sharedPreferences.edit().putFloat("customizeOffsetYLandscape", sharedPreferences.getFloat("settingsPositionYLand", Float.parseFloat(getResources().getString(R.string.position_y_land_default)))).commit();
		sharedPreferences.edit().putFloat("customizeZoomLandscape", sharedPreferences.getFloat("settingsZoomLand", Float.parseFloat(getResources().getString(R.string.zoom_land_default)))).commit();
		sharedPreferences.edit().putFloat("customizeOffsetXPortrait", sharedPreferences.getFloat("settingsPositionXPort", Float.parseFloat(getResources().getString(R.string.position_x_port_default)))).commit();
		sharedPreferences.edit().putFloat("customizeOffsetYPortrait", sharedPreferences.getFloat("settingsPositionYPort", Float.parseFloat(getResources().getString(R.string.position_y_port_default)))).commit();
		sharedPreferences.edit().putFloat("customizeZoomPortrait", sharedPreferences.getFloat("settingsZoomPort", Float.parseFloat(getResources().getString(R.string.zoom_port_default)))).commit();
		
		Intent newIntent = new Intent(getApplicationContext(),
				CustomizeGirlActivity.class);
		Bundle b = new Bundle();
		// thumb_only false asks CustomizeGirlActivity for its full mode.
		b.putBoolean("thumb_only", false);
		newIntent.putExtras(b);
		startActivityForResult(newIntent, CUSTOMIZE_GIRL_RESULT_CODE);
	}

	@Override
	protected void onDestroy() {
		// The ad view exists only in non-pro mode. It is disposed and cleared here so it is
		// released once.
		if (miderexAdView != null) {
			miderexAdView.dispose();
			miderexAdView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for the customize request and the crop request (code 0) fall through to default
		// and are ignored.
		switch (requestCode) {
		case TEXTURE_BUTTON_RESULT_CODE:
			if(resultCode == RESULT_OK){
				Uri selectedImage = data.getData();
			    String[] filePathColumn = {MediaStore.Images.Media.DATA};
			    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			    // a provider may answer with no cursor, no row or no file path: nothing to crop then
			    if (cursor == null) {
			    	break;
			    }
			    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			    // The path stays null when the cursor has no row or the DATA column is missing
			    // (index -1). In that case the crop step is skipped.
			    tempFilePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			    cursor.close();
			    if (tempFilePath != null) {
			    	startCropImageActivity();
			    }
			}
			break;
		default:
			break;
		}
	}

	public void startCropImageActivity() {
		// The path is handed to CropImageActivity through shared preferences under
		// systemImageTempPath, not through intent extras.
		sharedPreferences.edit().putString("systemImageTempPath", tempFilePath).commit();
		Intent newIntent = new Intent(getApplicationContext(), CropImageActivity.class);
		startActivityForResult(newIntent, 0);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// The timer exists only in non-pro mode, so in pro mode this only reports the pause to
		// analytics.
		if (updateTimer != null){
			updateTimer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (updateTimer != null){
			updateTimer.start();
		}
		super.onResume();
	}
	
	@Override
	public void updateUi() {
		// This is the IUpdatableUi callback given to the timer in startAdSystem.
		updateLayouts();
	}
}
