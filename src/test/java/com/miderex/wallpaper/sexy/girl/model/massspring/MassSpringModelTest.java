package com.miderex.wallpaper.sexy.girl.model.massspring;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MassSpringModelTest {

	private MassSpringModel model;

	@Before
	public void opaqueGrid() {
		model = new MassSpringModel(null);
		model.stiffness = 10f;
		model.forcePerTouchPixel = 0.001f;
		model.maxDragForce = 1f;
		model.forceOffset = 5f;
		Bitmap opaque = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		opaque.eraseColor(Color.WHITE);
		model.init(opaque, 8, 8, 1f, 1f);
		Bitmap brush = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		brush.eraseColor(Color.WHITE);
		model.brush = Brush.getSchwabbelBrush(brush, 4, 4);
	}

	private PickedMassPoint pick(int xIndex, int yIndex, float dragX) {
		PickedMassPoint picked = new PickedMassPoint();
		picked.origin = new Vector2f(0, 0);
		picked.position = new Vector2f(dragX, 0);
		picked.brush = model.brush;
		picked.xIndex = xIndex;
		picked.yIndex = yIndex;
		model.addPickedPoints.put(1, picked);
		return picked;
	}

	@Test
	public void aBrushAtTheGridsEdgeMovesTheCellsInside() {
		pick(0, 0, 50f);
		model.update(0.036f);
		// the brush's cells left of and above the corner fall outside and are passed over
		assertTrue(model.massPoints[0][0].position.x > 0);
		assertTrue(model.massPoints[1][0].position.x > 0);
		assertEquals(1, model.pickedPoints.size());
	}

	@Test
	public void aPullPastTheLimitIsReleased() {
		pick(4, 4, 50f);
		model.update(0.036f);
		assertEquals(1, model.pickedPoints.size());
		model.pickedPoints.get(1).position.x = 50000f;
		model.update(0.036f);
		assertTrue(model.pickedPoints.isEmpty());
	}

	@Test
	public void aBrushOfItsBitmapsOwnSizeLeavesTheBitmapToItsCaller() {
		Bitmap decoded = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		Brush.getSchwabbelBrush(decoded, 4, 4);
		assertFalse(decoded.isRecycled());
	}

	@Test
	public void onlyAnOffsetStepBelowATenthPushes() {
		model.offset = 0.5f;
		model.offsetNew = 0.6f;
		model.update(0.036f);
		assertEquals(0f, model.massPoints[4][4].position.x, 0f);
		assertEquals(0.6f, model.offset, 0f);
		model.offsetNew = 0.65f;
		model.update(0.036f);
		assertTrue(model.massPoints[4][4].position.x < 0);
	}
}
