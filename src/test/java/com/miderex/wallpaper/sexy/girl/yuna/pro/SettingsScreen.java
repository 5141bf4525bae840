/*
 * Helpers shared by the screen tests: the app's default preferences, control of the reported
 * network, opening the settings activity, moving the main looper's clock, and finding views by
 * type or by shown text in a view tree. open always reports no network first, so a test that needs
 * a connection calls network(true) after opening.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the settings screen as the system does, with the network under the test's control. */
public class SettingsScreen {

	public static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected reports an active Wi-Fi network; disconnected reports no active network at
		// all.
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static ActivityController<SettingsActivity> open() {
		network(false);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		// setup alone leaves posted work pending, and 100 ms of idle time lets it run before the
		// caller looks.
		idle(100);
		return controller;
	}

	/** Lets the main thread's clock run on, laying out and running what is due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add((T) root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static TextView withText(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			// The whole text must match exactly; among several matches the first in tree order
			// wins, and no match fails the test.
			if (view.getText().toString().equals(text)) return view;
		}
		throw new AssertionError("no view shows " + text);
	}
}
