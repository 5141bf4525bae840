package com.miderex.wallpaper.sexy.girl.settings;

import static org.junit.Assert.*;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcariHighlightViewTest {

	@Test
	public void theCropKeepsItsMinimumSizeAndStaysInsideTheImage() {
		AcariHighlightView highlight = new AcariHighlightView(new View(RuntimeEnvironment.getApplication()));
		highlight.setup(new Matrix(), new Rect(0, 0, 1000, 600), new RectF(300, 100, 700, 500), true);
		// the left edge dragged far inwards shrinks the square no further than 250
		highlight.handleMotion(AcariHighlightView.GROW_LEFT_EDGE, 1000, 0);
		assertEquals(250, highlight.getCropRect().width());
		assertEquals(250, highlight.getCropRect().height());
		highlight.handleMotion(AcariHighlightView.MOVE, -5000, 5000);
		assertEquals(new Rect(0, 350, 250, 600), highlight.getCropRect());
		assertEquals(AcariHighlightView.MOVE, highlight.getTouched(100, 450));
		assertEquals(AcariHighlightView.GROW_NONE | AcariHighlightView.GROW_RIGHT_EDGE, highlight.getTouched(260, 450));
	}
}
