/*
 * Builds the direct, native-order buffers and GL objects used for OpenGL ES 2.0 drawing. It makes
 * a grid mesh of interleaved position and texture coordinates, an index buffer that draws the grid
 * as one triangle strip, and a texture attached to a framebuffer for off-screen rendering. The
 * mesh and index generators must get the same node counts, since indices address vertices row by
 * row as y*nodesX+x. The GL methods need a current GL context on the calling thread.
 */
package com.miderex.wallpaper.sexy.girl.tools;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLTools {
	
	public static final int BYTES_PER_FLOAT = Float.SIZE/8;
	public static final int BYTES_PER_SHORT = Short.SIZE/8;
	/**
	 * Each vertex holds x, y then s, t as floats, so the stride is 16 bytes and texture
	 * coordinates start 8 bytes in.
	 */
	public static final int centeredCombinedQuadComponentCount = 2;
	public static final int centeredCombinedQuadTextureOffset = BYTES_PER_FLOAT * 2;
	public static final int centeredCombinedQuadStride = BYTES_PER_FLOAT * 4;
	public static final int quadCoordinateCount = 4;
	
    public static void loadColor(int sourceColor,float[] destinationColor) {
		// Scales 0..255 channels to the 0..1 floats GL uses. The destination needs at least four
		// elements and is filled in RGBA order.
		destinationColor[0] = Color.red(sourceColor) / 255.0f;
		destinationColor[1] = Color.green(sourceColor) / 255.0f;
		destinationColor[2] = Color.blue(sourceColor) / 255.0f;
		destinationColor[3] = Color.alpha(sourceColor) / 255.0f;
	}
    
	public static FloatBuffer meshBufferGenerator(int nodesX, int nodesY,
			float width, float height, float centerX, float centerY) {
		// Fewer than two nodes per side would leave no cell and would divide by zero below.
		if (nodesX<2)
			nodesX = 2;
		if (nodesY<2)
			nodesY = 2;
		int size = nodesX * nodesY;
		FloatBuffer returnBuffer = ByteBuffer
				.allocateDirect(
						centeredCombinedQuadStride * size)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Nodes are spaced so the first and last in a row sit on the edges. Three nodes across
		// width 2 centred at 0 give x = -1, 0, 1 and s = 0, 0.5, 1.
		float scaleX = (width / (nodesX - 1));
		float scaleY = (height / (nodesY - 1));
		float scaleS = (1.0f /  (nodesX - 1));
		float scaleT = (1.0f /  (nodesY - 1));
		float x0 = centerX - (width / 2.0f);
		float x = x0;
		float y = centerY - (height / 2.0f);
		for (int yI = 0; yI < nodesY; yI++) {
			for (int xI = 0; xI < nodesX; xI++) {
				returnBuffer.put(x);
				returnBuffer.put(y);
				returnBuffer.put(scaleS * xI);
				returnBuffer.put(scaleT * yI);
				x += scaleX;
			}
			x = x0;
			y += scaleY;
		}
		((Buffer) returnBuffer).position(0);
		return returnBuffer;
	}
	
	public static int meshBufferIndexCountGenerator(int nodesX, int nodesY) {
		if (nodesX<2)
			nodesX = 2;
		if (nodesY<2)
			nodesY = 2;
		// Each of the nodesY-1 strips takes 2 indices per column, plus 2 degenerate joins between
		// consecutive strips. A 3x3 grid needs 3*2*2+2*1 = 14.
		int totalRequiredIndices = (nodesX) * 2 * (nodesY - 1)
				+ 2 * (nodesY - 2);
		return totalRequiredIndices;
	}
	
	public static ShortBuffer meshBufferIndexGenerator(int nodesX, int nodesY) {
		if (nodesX<2)
			nodesX = 2;
		if (nodesY<2)
			nodesY = 2;
		int totalRequiredIndices = (nodesX) * 2 * (nodesY - 1)
				+ 2 * (nodesY - 2);
		ShortBuffer indexBuffer = ByteBuffer
				.allocateDirect(
						totalRequiredIndices * BYTES_PER_SHORT)
						.order(ByteOrder.nativeOrder())
						.asShortBuffer();
		// Each strip zigzags between row y+1 and row y. The casts to short limit the grid to
		// vertex indices that fit in 16 bits.
		for (int y = 0; y < nodesY - 1; y++) {
			if (y != 0) {
				// degenerate triangles joining this row's strip to the previous one
				indexBuffer.put((short) ((nodesX - 1) + (y - 1) * nodesX));
				indexBuffer.put((short) (y * nodesX + (nodesX)));
			}
			for (int x = 0; x < nodesX; x++) {
				indexBuffer.put((short) (x + (y + 1) * nodesX));
				indexBuffer.put((short) (x + y * nodesX));
			}
		}
		((Buffer) indexBuffer).rewind();
		return indexBuffer;
	}
    
    /**
     * Copies the array into direct native-order memory, as GL vertex pointers need, and rewinds it
     * so reads start at the first float.
     */
    public static FloatBuffer getFloatBuffer(float[] a)
	{
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(a.length * BYTES_PER_FLOAT);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer verticesBuffer = byteBuffer.asFloatBuffer();
		verticesBuffer.put(a);
		((Buffer) verticesBuffer).position(0);
		return verticesBuffer;
	}
	
	/**
	 * Allocates an empty RGBA texture of the given size as a render target, with filterA as the
	 * min filter and filterB as the mag filter. The texture is left bound.
	 */
	public static int createTargetTexture(int desired_x_pixels, int desired_y_pixels, int filterA, int filterB) {
		int textureHandle[] = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		int textureId = textureHandle[0];
		
		GLES20.glBindTexture (GLES20.GL_TEXTURE_2D,  textureId);
	     
	    GLES20.glTexImage2D (GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, desired_x_pixels, desired_y_pixels, 0,
	            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	    
	    GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterA);
	    GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterB);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	    return textureId;
	}
	
	/**
	 * Attaches the texture as the colour target and throws, with the status in hex, if the
	 * framebuffer is incomplete. It then rebinds framebuffer 0, so later drawing goes to the
	 * default target until the caller binds the returned id.
	 */
	public static int createFrameBuffer(int textureHandle) {
		int[] frameBufferHandle = new int[1];
		GLES20.glGenFramebuffers(1, frameBufferHandle, 0);
		int frameBufferId = frameBufferHandle[0];
		GLES20
				.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
						frameBufferId);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				textureHandle, 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (GLES20.GL_FRAMEBUFFER_COMPLETE != status) 			
    		throw new RuntimeException("Framebuffer is not complete: " + Integer.toHexString(status));
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
				0);
		return frameBufferId;
	}
}
