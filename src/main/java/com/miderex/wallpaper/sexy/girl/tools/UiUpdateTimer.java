package com.miderex.wallpaper.sexy.girl.tools;

import android.app.Activity;
import android.os.Handler;

/**
 * Periodically triggers UI updates on the UI thread.
 * 
 */
public class UiUpdateTimer
{

	/**
	 * Bound to the looper of the thread that builds this timer, so update() runs on that thread.
	 * On a thread without a looper, construction throws.
	 */
	private Handler handler = new Handler();

	/** Delay before the first update, in milliseconds. */
	private int delay = 100;
	/** Interval between updates, in milliseconds. */
	private int interval = 100;
	/**
	 * The cast in update() means this must also be an Activity, or each tick throws
	 * ClassCastException.
	 */
	private IUpdatableUi updatableUi;

	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			update();
		}
	};

	/**
	 * Constructor of UiUpdateTimer.
	 * 
	 * @param updatableUi
	 *            The UpdatableUi that should update
	 * @param delayInMillis
	 *            delay for first update
	 * @param intervalInMillis
	 *            interval for all the other updates
	 */
	public UiUpdateTimer(IUpdatableUi updatableUi, int delayInMillis, int intervalInMillis)
	{
		this.updatableUi = updatableUi;
		this.delay = delayInMillis;
		this.interval = intervalInMillis;
	}

	/** Start the timer. */
	public void start()
	{
		// Calling start() or resume() twice without stop() posts a second copy of the loop,
		// doubling the tick rate.
		handler.postDelayed(runnable, this.delay);
	}

	/** Stop the timer */
	public void stop()
	{
		handler.removeCallbacks(runnable);
	}

	/** Resume the timer. */
	public void resume()
	{
		handler.postDelayed(runnable, this.delay);
	}

	private void update()
	{
		((Activity) updatableUi).runOnUiThread(tickOnUiThread);
		// Re-posting after each tick keeps the loop running until stop() removes the callback.
		// Each tick runs the update on the UI thread and then waits the interval.
		handler.postDelayed(runnable, this.interval);
	}

	private Runnable tickOnUiThread = new Runnable() {

		@Override
		public void run()
		{
			updatableUi.updateUi();
		}

	};

	/**
	 * Interface to a class that will be kept up to date .
	 * 
	 */
	public interface IUpdatableUi
	{
		void updateUi();

	}
}
