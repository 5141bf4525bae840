/*
 * A SeekBar drawn as a gradient rail with a round indicator filled by centerPaint, its height
 * fixed to the indicator's diameter. Owners set the rail colors through setSeekBarColors. Through
 * the public seekBarListener they get onChange on every progress change and onSave when touch
 * tracking stops. Sizes are given in dp and converted to pixels once, when the view is
 * constructed.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

public class AcariColorSeekBarGeneric extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Indicator radius, rail width, ring width and gap, all in dp.
	 */
	private int radiusDp = 26;
	private int lineWidthDp = 13;
	private int borderDp = 2;
	private int spaceDp = 2;

	public int[] seekBarColors = new int[] { 0xff000000, 0xffffffff };

	private boolean acariEnabled = true;

	// calculate real dimensions
	private int radius = roundToDpi(radiusDp);
	/**
	 * Field initializers run after the SeekBar constructor, so getContext already works inside
	 * roundToDpi.
	 */
	private int lineWidth = roundToDpi(lineWidthDp);
	private int border = roundToDpi(borderDp);
	private int space = roundToDpi(spaceDp);

	public Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// center
																// indicator
	public Paint colorPaint;

	private Paint borderPaint;// white circle surrounding indicator
	public IAcariGenericColorSeekBarListener seekBarListener;

	public AcariColorSeekBarGeneric(Context context, AttributeSet attrs) {
		super(context, attrs);

		// set color of the center indicator
		centerPaint.setColor(0xffff0000); // initial value

		// set color of the rail
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setStyle(Paint.Style.STROKE);
		colorPaint.setStrokeWidth(lineWidth);

		// set color of the ring around the indicator
		borderPaint = new Paint();
		borderPaint.setColor(0xffffffff);
		// The ring is wider than the rail by border on each side, so half-transparent white shows
		// around the rail.
		borderPaint.setStrokeWidth(lineWidth + 2 * border);
		borderPaint.setAntiAlias(true);
		borderPaint.setAlpha(128);

		// The width is still 0 at this point, so this gradient spans nothing; onSizeChanged
		// rebuilds it at the real width.
		setSeekBarColors(seekBarColors);

		setOnSeekBarChangeListener(this);
	}

	private int roundToDpi(int dp) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics));
		return px;
	}

	public void setAcariEnabled(boolean acariEnabled) {
		this.acariEnabled = acariEnabled;
		setEnabled(acariEnabled);
	};

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Re-applies the stored flag whenever the drawable state is rebuilt.
		setEnabled(acariEnabled);
		// Get the current drawable state
		int result[] = super.onCreateDrawableState(extraSpace);
		return result;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBarListener != null) {
			// fromUser is passed on so owners can tell touches apart from setProgress calls.
			seekBarListener.onChange(fromUser);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (seekBarListener != null) {
			seekBarListener.onSave();
		}

	}

	public void setSeekBarColors(int[] seekBarColors) {
		this.seekBarColors = seekBarColors;

		// The gradient spans the same ends onDraw uses for the rail; with null positions the
		// colors are spread evenly, and CLAMP holds the end colors past those ends.
		Shader shader = new LinearGradient(radius + space, 0, getWidth()
				- radius - space, 0, this.seekBarColors, null,
				Shader.TileMode.CLAMP);
		colorPaint.setShader(shader);
	}

	/**
	 * After translating by radius, the thumb is drawn at x =
	 * radius+space+progress*(width-2*radius-2*space)/max; for example, width 400, radius 52, space
	 * 4 and progress 180 of 360 give 56+144 = 200. The ring circle has radius radius-space and the
	 * fill radius-border-space.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// move the origin to the vertical center of the slider
		canvas.translate(0, radius);

		// draw rail white border
		canvas.drawLine(radius + space, 0, getWidth() - radius - space, 0,
				borderPaint);
		// draw rail color
		canvas.drawLine(radius + space, 0, getWidth() - radius - space, 0,
				colorPaint);

		// draw slider white border
		canvas.drawCircle(radius + space + (float) (getProgress()
				* (getWidth() - radius * 2 - space * 2)) / getMax(), 0, radius
				- space, borderPaint);

		// draw center color
		canvas.drawCircle(radius + space + (float) (getProgress()
				* (getWidth() - radius * 2 - space * 2)) / getMax(), 0, radius
				- border - space, centerPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Rebuilds the gradient now that getWidth returns the new size.
		setSeekBarColors(seekBarColors);

		invalidate();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is always twice the radius, whatever the parent allows, while width takes the
		// size from the spec.
		setMeasuredDimension(widthSize, radius * 2);

	}

	/**
	 * onChange follows every progress change; onSave follows the end of a touch drag.
	 */
	public interface IAcariGenericColorSeekBarListener {

		public void onChange(boolean fromUser);

		public void onSave();
	}

}
