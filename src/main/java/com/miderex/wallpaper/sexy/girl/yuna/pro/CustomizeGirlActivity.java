/*
 * Hosts a CustomizeGirlLayer view that the user can drag and pinch-scale, unless it is started
 * with thumb_only, in which case touches are consumed but ignored. onCreate picks one of three
 * layouts from thumb_only and the pro_version resource, then adds the layer to glLayout. Drags
 * write the layer's position and orientation-specific offset fields directly, and pinches change
 * its per-orientation scale. savePositionClicked asks the layer to save its settings, and onPause
 * saves its state before pausing it.
 */
package com.miderex.wallpaper.sexy.girl.yuna.pro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.miderex.wallpaper.sexy.girl.entity.CustomizeGirlLayer;
import com.miderex.wallpaper.sexy.girl.tools.MiderexAdView;
import com.umeng.analytics.MobclickAgent;

public class CustomizeGirlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Expects extras on the launching intent; a missing thumb_only key reads as false.
		Bundle b = getIntent().getExtras();
		thumbOnly = b.getBoolean("thumb_only");
		customizeGirlLayer = new CustomizeGirlLayer(this, thumbOnly);
		proVersion = getResources().getBoolean(R.bool.pro_version);
		if (!thumbOnly) {
			if (!proVersion) {
				// Only the non-pro full layout carries the ad view, so miderexAdView stays null in
				// the other two layouts.
				setContentView(R.layout.customize_girl_ad_layout);
				miderexAdView = (MiderexAdView) findViewById(R.id.miderexAdView);
			} else {
				setContentView(R.layout.customize_girl_layout);
			}
		} else
			setContentView(R.layout.customize_girl_layout_thumb_only);
		openglLayout = (LinearLayout) findViewById(R.id.glLayout);
		openglLayout.addView(customizeGirlLayer);

		// Create our ScaleGestureDetector
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// State is saved before the layer pauses.
		customizeGirlLayer.saveActivityState();
		customizeGirlLayer.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		if (customizeGirlLayer != null) {
			customizeGirlLayer.onResume();
		}
	}

	public void savePositionClicked(View v) {
		customizeGirlLayer.saveSettings();
	}

	public void discardPositionClicked(View v) {
		finish();
	}

	public void okClicked(View v) {
	}

	public void cancelClicked(View v) {
	}

	@Override
	protected void onDestroy() {
		// Set only for the ad layout, so disposal is skipped otherwise.
		if (miderexAdView != null) {
			miderexAdView.dispose();
			miderexAdView = null;
		}
		super.onDestroy();
	}

	private LinearLayout openglLayout;
	public float touchXOld, touchYOld;
	public float touchX, touchY;
	private CustomizeGirlLayer customizeGirlLayer;
	private MiderexAdView miderexAdView;
	private boolean proVersion;
	private boolean thumbOnly;

	/************* pinch scale starts ***************/
	private static final int INVALID_POINTER_ID = -1;

	// The ‘active pointer’ is the one currently moving our object.
	private int mActivePointerId = INVALID_POINTER_ID;

	private ScaleGestureDetector mScaleDetector;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		if (!thumbOnly) {
			// The scale detector sees every event first, so the move handling below still runs
			// during a pinch.
			mScaleDetector.onTouchEvent(ev);
			final int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				touchXOld = x;
				touchYOld = y;
				// Save the ID of this pointer
				mActivePointerId = ev.getPointerId(0);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Find the index of the active pointer and fetch its position
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				// Calculate the distance moved
				final float dx = x - touchXOld;
				final float dy = y - touchYOld;
				customizeGirlLayer.positionX += dx / 1000f;
				customizeGirlLayer.positionY -= dy / 1000f;
				if (customizeGirlLayer.portrait) {
					customizeGirlLayer.offsetXPortrait -= dx / 1000.0f;
					customizeGirlLayer.offsetYPortrait += dy / 1000.0f;
				} else {
					customizeGirlLayer.offsetXLandscape -= dx / 1000.0f;
					customizeGirlLayer.offsetYLandscape += dy / 1000.0f;
				}
				Log.e("touchOld", "X " + touchXOld + " Y " + touchYOld);
				Log.e("touchCoordinaten", "X " + x + " Y " + y);
				Log.e("touchDelta", "X " + dx + " Y " + dy);
				// Remember this touch position for the next move event
				touchXOld = x;
				touchYOld = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// The lifting pointer's index comes from the action's index bits; if it was the
				// tracked one, the other of the first two pointers takes over so the next move
				// does not jump.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					touchXOld = ev.getX(newPointerIndex);
					touchYOld = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}
			}
		}

		// Every event is reported as handled, in thumb-only mode too.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The scale is multiplied by each step's factor, then clamped to 0.1–2.1 in portrait
			// and 0.1–3.5 in landscape; e.g. portrait 2.0 times 1.2 gives 2.4, stored as 2.1.
			if (customizeGirlLayer.portrait) {
				customizeGirlLayer.layerScalePortrait *= detector.getScaleFactor();
				customizeGirlLayer.layerScalePortrait = Math.max(0.1f, Math.min(customizeGirlLayer.layerScalePortrait, 2.1f)); // Don't let the object get too small or too large.
			} else {
				customizeGirlLayer.layerScaleLandscape *= detector.getScaleFactor();
				customizeGirlLayer.layerScaleLandscape = Math.max(0.1f, Math.min(customizeGirlLayer.layerScaleLandscape, 3.5f)); // Don't let the object get too small or too large.
			}
			return true;
		}
	}

	/************* pinch scale ends ***************/
}
