/*
 * Draws and edits a crop rectangle over an image shown in a host View. setup must run first: it
 * copies the image-to-screen matrix, keeps the crop rectangle in image units and loads the handle
 * drawables, after which computeLayout maps the crop to screen pixels as drawRect. draw dims the
 * image outside the crop, lightly dims the crop outside a cross of two screen-shaped frames, then
 * outlines both and paints four edge handles. Touches go through getTouched for a bit-flag hit
 * test, then handleMotion, which scales screen deltas into image units for moveBy or growBy.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class AcariHighlightView {
	private View view;

	enum ModifyMode {
		None, Move, Grow
	}

	/**
	 * Hit-test flags combined by OR; getTouched starts from GROW_NONE, so an edge hit keeps this
	 * bit set beside the edge bits, while MOVE replaces the whole value.
	 */
	public static final int GROW_NONE = (1 << 0);
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	public static final int MOVE = (1 << 5);

	private ModifyMode activeMode = ModifyMode.None;

	public static final int SIZE = 100;

	private float startingAspectRatio;

	private boolean aspectRatio = false; // if true, growing keeps the starting aspect ratio

	/**
	 * Crop rectangle in screen pixels, recomputed from viewCropRect through viewMatrix; draw
	 * outlines it and places the handles on it.
	 */
	Rect drawRect;
	Rect drawRectPortrait;
	Rect drawRectLandscape;

	boolean isFocused;

	boolean isHidden;

	private Paint alphaPaint;
	private Paint innerAlphaPaint;

	private Paint outlinePaint;
	private Paint innerOutlinePaint;

	private Drawable resizeDrawableWidth;
	private Drawable resizeDrawableHeight;

	/**
	 * Scratch rectangles overwritten on each getScreenSizePath call.
	 */
	private RectF portraitRectF;
	private RectF landscapeRectF;

	/**
	 * Crop and image rectangles are in image units; viewMatrix maps them to screen pixels.
	 */
	private RectF viewCropRect;
	/**
	 * Set in setup: the longer screen side gets 1, the shorter side the ratio of short to long.
	 */
	private float scaleX;
	private float scaleY;

	private Point screenSize;
	
	private RectF viewImageRect;
	Matrix viewMatrix;

	public AcariHighlightView(View view) {
		drawRect = new Rect();
		drawRectPortrait = new Rect();
		drawRectLandscape = new Rect();
		alphaPaint = new Paint();
		innerAlphaPaint = new Paint();
		outlinePaint = new Paint();
		innerOutlinePaint = new Paint();
		portraitRectF = new RectF();
		landscapeRectF = new RectF();
		screenSize = new Point();
		this.view = view;
	}

	private void init() {
		Resources resources = view.getResources();
		resizeDrawableWidth = resources.getDrawable(R.drawable.camera_crop_width);
		resizeDrawableHeight = resources.getDrawable(R.drawable.camera_crop_height);
	}

	/**
	 * Resizes the rectangle in place while keeping its centre; e.g. centre (200,100) with 100x40
	 * gives (150,80)-(250,120).
	 */
	private void placeRectToCropCenter(RectF inputRF, float outputWidth, float outputHeight) {
		float mx = inputRF.centerX();
		float my = inputRF.centerY();
		
		inputRF.set(
			mx - (outputWidth / 2),
			my - (outputHeight / 2),
			mx + (outputWidth / 2),
			my + (outputHeight / 2)
		);
	}
	
	/**
	 * Image rectangle with the crop cut out: the two rectangles overlap only in the crop, and the
	 * even-odd rule leaves that overlap unfilled. Built in image units, then mapped to screen.
	 */
	private Path getAlphaPath() {
		Path path = new Path();
		RectF viewDrawingRectCut = new RectF(viewCropRect);
		RectF viewDrawingRect = new RectF(viewImageRect);
		path.addRect(viewDrawingRect, Path.Direction.CCW);
		path.addRect(viewDrawingRectCut, Path.Direction.CW);
		path.setFillType(Path.FillType.EVEN_ODD);	
		path.transform(viewMatrix);
		return path;
	}
	
	/**
	 * Same even-odd method: fills the crop except where the cross from getScreenSizePath lies
	 * inside it.
	 */
	private Path getInnerAlphaPath() {
		Path path = new Path();
		RectF viewDrawingRect = new RectF(viewCropRect);
		path.addRect(viewDrawingRect, Path.Direction.CCW);
		path.addPath(getScreenSizePath());
		path.setFillType(Path.FillType.EVEN_ODD);	
		path.transform(viewMatrix);
		return path;
	}
	
	/**
	 * Outlines, in image units, the union of two centred rectangles with the screen's aspect
	 * ratio, one upright and one turned 90 degrees, whose long side is 15/16 of the crop width.
	 * Example: crop width 320 on a 1080x1920 screen gives diff 300 and scaleX 0.5625, so the
	 * frames are 168.75x300 and 300x168.75, forming a plus shape.
	 */
	private Path getScreenSizePath() {
		Path screenSizePath = new Path();
		portraitRectF.set(viewCropRect);
		landscapeRectF.set(viewCropRect);
		float diff = (viewCropRect.width() - viewCropRect.width() / 16);
		float scalePortraitY = diff * scaleY;
		float scalePortraitX = diff * scaleX;
		
		placeRectToCropCenter(portraitRectF, scalePortraitX, scalePortraitY);
		placeRectToCropCenter(landscapeRectF, scalePortraitY, scalePortraitX);

		float left1X;
		float left2X;
		float right1X;
		float right2X;
		float topY;
		float bottomY;
		float bottom1Y;
		float bottom2Y;
		
		// Which rectangle is the wide one depends on orientation, so each branch picks edges to
		// match: left1X and right2X are the outer sides, left2X and right1X the inner ones, topY
		// and bottom1Y the inner top and bottom, bottom2Y and bottomY the outer top and bottom.
		if (screenSize.x > screenSize.y) {
			left1X = portraitRectF.left;
			left2X = landscapeRectF.left;
			
			right1X = landscapeRectF.right;
			right2X = portraitRectF.right;
			
			bottomY = landscapeRectF.bottom;
			bottom1Y = portraitRectF.bottom;
			
			topY = portraitRectF.top;
			bottom2Y = landscapeRectF.top;
		} else {
			left1X = landscapeRectF.left;
			left2X = portraitRectF.left;
			
			right1X = portraitRectF.right;
			right2X = landscapeRectF.right;
			
			bottomY = portraitRectF.bottom;
			bottom1Y = landscapeRectF.bottom;
			
			topY = landscapeRectF.top;
			bottom2Y = portraitRectF.top;
		}
		
		// Traces the twelve corners of the plus, starting at the top-left corner of its left arm.
		screenSizePath.moveTo(left1X, topY);
		screenSizePath.lineTo(left2X, topY);
		
		screenSizePath.lineTo(left2X, bottom2Y);
		screenSizePath.lineTo(right1X, bottom2Y);
		
		screenSizePath.lineTo(right1X, topY);
		screenSizePath.lineTo(right2X, topY);
		
		screenSizePath.lineTo(right2X, bottom1Y);
		screenSizePath.lineTo(right1X, bottom1Y);
		
		screenSizePath.lineTo(right1X, bottomY);
		screenSizePath.lineTo(left2X, bottomY);
		
		screenSizePath.lineTo(left2X, bottom1Y);
		screenSizePath.lineTo(left1X, bottom1Y);
		
		screenSizePath.close();
		return screenSizePath;
	}

	/**
	 * Needs setup to have run, since the paths use viewCropRect and viewMatrix and the handles use
	 * the drawables loaded by init.
	 */
	protected void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		Rect viewDrawingRect = new Rect();
		
		view.getDrawingRect(viewDrawingRect);
		
		// drawRect is already in screen pixels, so this path is not transformed, unlike the cross
		// and the alpha paths.
		path.addRect(new RectF(drawRect), Path.Direction.CW);
		Path screenSizePath = getScreenSizePath();
		screenSizePath.transform(viewMatrix);
		
		canvas.drawPath(getAlphaPath(), alphaPaint);
		canvas.drawPath(getInnerAlphaPath(), innerAlphaPaint);
		canvas.drawPath(path, outlinePaint);
		canvas.drawPath(screenSizePath, innerOutlinePaint);

		// Handles sit at the mid-point of each edge, nudged by small fixed pixel offsets; each is
		// centred there using half its intrinsic size.
		int mLeft = drawRect.left + 1;
		int mRight = drawRect.right + 1;
		int mTop = drawRect.top + 4;
		int mBottom = drawRect.bottom + 3;
		
		int widthWidth = resizeDrawableWidth.getIntrinsicWidth() / 2;
		int widthHeight = resizeDrawableWidth.getIntrinsicHeight() / 2;
		int heightHeight = resizeDrawableHeight.getIntrinsicHeight() / 2;
		int heightWidth = resizeDrawableHeight.getIntrinsicWidth() / 2;
		
		int centerX = (drawRect.left + (drawRect.right - drawRect.left) / 2);
		int centerY = (drawRect.top + (drawRect.bottom - drawRect.top) / 2);
		
		resizeDrawableWidth.setBounds(mLeft - widthWidth, centerY - widthHeight, mLeft + widthWidth, centerY + widthHeight);
		resizeDrawableWidth.draw(canvas);
		
		resizeDrawableWidth.setBounds(mRight - widthWidth, centerY - widthHeight, mRight + widthWidth, centerY + widthHeight);
		resizeDrawableWidth.draw(canvas);
		
		resizeDrawableHeight.setBounds(centerX - heightWidth, mTop - heightHeight, centerX + heightWidth, mTop + heightHeight);
		resizeDrawableHeight.draw(canvas);
		
		resizeDrawableHeight.setBounds(centerX - heightWidth, mBottom - heightHeight, centerX + heightWidth, mBottom + heightHeight);
		resizeDrawableHeight.draw(canvas);
	}

	/**
	 * Redraws only when the mode actually changes.
	 */
	public void setMode(ModifyMode mode) {
		if (mode != activeMode) {
			activeMode = mode;
			view.invalidate();
		}
	}

	/**
	 * Hit test in screen pixels with a 30-pixel tolerance; at a corner, two edge bits can both be
	 * set. Example: r.left 100, x 120 and y inside the widened band gives
	 * GROW_NONE|GROW_LEFT_EDGE. A point inside and away from every edge gives MOVE; anywhere else
	 * gives GROW_NONE.
	 */
	public int getTouched(float x, float y) {
		Rect r = computeLayout();
		int retval = GROW_NONE;

		// An edge counts only within 30 pixels beyond the rectangle along the other axis, so a
		// point far above the left side's line is not a left-edge hit.
		boolean verticalCheck = (y >= r.top - 30F) && (y < r.bottom + 30F);

		boolean horizCheck = (x >= r.left - 30F) && (x < r.right + 30F);

		if ((Math.abs(r.left - x) < 30F) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}

		if ((Math.abs(r.right - x) < 30F) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}

		if ((Math.abs(r.top - y) < 30F) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}

		if ((Math.abs(r.bottom - y) < 30F) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}

		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}

		return retval;
	}

	/**
	 * edge is a getTouched result; dx and dy are screen-pixel deltas.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) {
			return;
		} else if (edge == MOVE) {
			// Convert to image space before sending to moveBy()
			moveBy(dx * (viewCropRect.width() / r.width()), dy
					* (viewCropRect.height() / r.height()));
		} else {
			// Drop the delta on any axis whose edges are not being dragged, so dragging one side
			// only resizes along that axis.
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}

			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}

			// Convert to image space before sending to growBy()
			float xDelta = dx * (viewCropRect.width() / r.width());
			float yDelta = dy * (viewCropRect.height() / r.height());
			// The scale factor is crop size in image units over on-screen size: a 500-unit crop
			// drawn 250 pixels wide turns dx 10 into 20. Dragging the left or top edge outward
			// gives a negative delta, so its sign is flipped to mean growth.
			growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
					(((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
		}
	}

	/**
	 * Shifts the crop in image units, then pushes it back inside the image: first right or down if
	 * the left or top went outside, then left or up if the right or bottom did. Example: image
	 * 0..1000, crop 900..1000, dx 50 gives 950..1050, then is shifted back by 50.
	 */
	void moveBy(float dx, float dy) {
		Rect invalRect = new Rect(drawRect);
		viewCropRect.offset(dx, dy);
		viewCropRect.offset(
				Math.max(0, viewImageRect.left - viewCropRect.left),
				Math.max(0, viewImageRect.top - viewCropRect.top));

		viewCropRect.offset(
				Math.min(0, viewImageRect.right - viewCropRect.right),
				Math.min(0, viewImageRect.bottom - viewCropRect.bottom));

		drawRect = computeLayout();
		invalRect.union(drawRect);
		// The repaint area covers the old and new positions, widened by 30 pixels so marks drawn
		// just past the rectangle are repainted too.
		invalRect.inset(-30, -30);
		view.invalidate(invalRect);
	}

	/**
	 * Grows symmetrically: a dx of 10 widens the crop by 20 image units, and negative values
	 * shrink it.
	 */
	void growBy(float dx, float dy) {
		// With a kept ratio, the non-zero delta sets the other one, x taking priority.
		if (aspectRatio) {
			if (dx != 0) {
				dy = dx / startingAspectRatio;
			} else if (dy != 0) {
				dx = dy * startingAspectRatio;
			}
		}

		RectF r = new RectF(viewCropRect);
		// Caps growth at the image size: image width 1000, crop 900 and dx 80 give dx 50, making
		// the crop exactly 1000 wide.
		if (dx > 0F && r.width() + 2 * dx > viewImageRect.width()) {
			dx = (viewImageRect.width() - r.width()) / 2F;

			if (aspectRatio) {
				dy = dx / startingAspectRatio;
			}
		}

		if (dy > 0F && r.height() + 2 * dy > viewImageRect.height()) {
			dy = (viewImageRect.height() - r.height()) / 2F;

			if (aspectRatio) {
				dx = dy * startingAspectRatio;
			}
		}
		r.inset(-dx, -dy);

		// Keep the cropping rectangle from shrinking below a minimum size.
		final float limit = 250;
		// A crop 200 wide is inset by -25 on each side to reach 250; with a kept ratio of 2 the
		// height floor is 125.
		if (r.width() < limit) {
			r.inset(-(limit - r.width()) / 2F, 0F);
		}

		float heightLimit = aspectRatio ? limit / startingAspectRatio : limit;
		if (r.height() < heightLimit) {
			r.inset(0F, -(heightLimit - r.height()) / 2F);
		}

		// Shifts rather than shrinks the crop back inside the image, checking one side per axis.
		if (r.left < viewImageRect.left) {
			r.offset(viewImageRect.left - r.left, 0F);
		} else if (r.right > viewImageRect.right) {
			r.offset(-(r.right - viewImageRect.right), 0F);
		}

		if (r.top < viewImageRect.top) {
			r.offset(0F, viewImageRect.top - r.top);
		} else if (r.bottom > viewImageRect.bottom) {
			r.offset(0F, -(r.bottom - viewImageRect.bottom));
		}
		viewCropRect.set(r);

		// drawRect is refreshed only when the crop is wider than 50 image units.
		if (viewCropRect.width() > 50) {
			drawRect = computeLayout();
		}
		view.invalidate();
	}

	/**
	 * The casts truncate each edge toward zero.
	 */
	public Rect getCropRect() {
		return new Rect((int) viewCropRect.left, (int) viewCropRect.top,
				(int) viewCropRect.right, (int) viewCropRect.bottom);
	}
	
	/**
	 * Maps the image-space crop through viewMatrix and rounds each edge to whole pixels.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(viewCropRect.left, viewCropRect.top,
				viewCropRect.right, viewCropRect.bottom);

		viewMatrix.mapRect(r);

		Rect rect = new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
		return rect;
	}

	/**
	 * Refreshes drawRect from the current crop and matrix; it does not ask the view to redraw.
	 */
	public void invalidate() {
		drawRect = computeLayout();
	}

	/**
	 * Must come before any call other than the constructor. The matrix and image rectangle are
	 * copied, but cropRect is stored itself, so moves and grows edit the caller's RectF. The cross
	 * proportions follow the default display size read here.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect,
			boolean maintainAspectRatio) {
		portraitRectF = new RectF();
		landscapeRectF = new RectF();
		screenSize = new Point();
		WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getSize(screenSize);
		
		scaleX = 1;
		scaleY = 1;
		// Example: a 1920x1080 screen gives scaleX 1 and scaleY 0.5625.
		if (screenSize.x > screenSize.y) {
			scaleY = (float) screenSize.y / screenSize.x;
		} else {
			scaleX = (float) screenSize.x / screenSize.y;
		}
		
		viewMatrix = new Matrix(m);

		viewCropRect = cropRect;
		viewImageRect = new RectF(imageRect);
		aspectRatio = maintainAspectRatio;
		// Width over height of the initial crop, used by growBy when the ratio is kept.
		startingAspectRatio = viewCropRect.width() / viewCropRect.height();

		
		drawRect = computeLayout();

		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(0xDDAAAAAA);

		alphaPaint.setColor(0x66000000);
		innerAlphaPaint.setColor(0x44000000);
		
		innerOutlinePaint.setStrokeWidth(3F);
		innerOutlinePaint.setStyle(Paint.Style.STROKE);
		innerOutlinePaint.setAntiAlias(true);
		innerOutlinePaint.setColor(0xDDBBBBBB);

		activeMode = ModifyMode.None;
		init();
	}
}
