package com.miderex.wallpaper.sexy.girl.tools;

import static org.junit.Assert.*;

import java.nio.ShortBuffer;

import org.junit.Test;

public class GLToolsTest {

	@Test
	public void theMeshStripJoinsItsRowsWithDegenerateTriangles() {
		ShortBuffer indices = GLTools.meshBufferIndexGenerator(4, 3);
		assertEquals(GLTools.meshBufferIndexCountGenerator(4, 3), indices.remaining());
		short[] all = new short[indices.remaining()];
		indices.get(all);
		assertArrayEquals(new short[] {4, 0, 5, 1, 6, 2, 7, 3, 3, 8, 8, 4, 9, 5, 10, 6, 11, 7}, all);
		// fewer than two nodes a side count as two
		assertEquals(4, GLTools.meshBufferIndexCountGenerator(1, 0));
	}
}
