package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Before
	public void offline() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void opensOffline() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		TextView text = activity.findViewById(R.id.settings_ad_text);
		assertEquals("Live Girl Pro", text.getText().toString());
		controller.pause().stop().destroy();
	}
}
