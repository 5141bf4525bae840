/*
 * Uploads float vertex data or short index data into GL buffer objects and deletes them by id, all
 * through the static methods, which must run on a thread with a current GL context; the static
 * methods never touch the instance's own id.
 */
package com.miderex.wallpaper.sexy.girl.tools;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VertexBufferObject
{
	private int vertexBufferId = 0;

	public static final int BYTES_PER_FLOAT = 4;
	public static final int BYTES_PER_SHORT = 2;

	public void bind()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
	}

	public void bindElement()
	{
		// Binds the same id as an index buffer. vertexBufferId stays 0 in this class, which
		// unbinds the index target.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vertexBufferId);
	}

	public static int load(FloatBuffer verticesBuffer)
	{
		final int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);

		// The new buffer stays bound to GL_ARRAY_BUFFER after this method returns.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		// The byte size comes from capacity, not remaining, so 12 floats give 48 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesBuffer.capacity() * BYTES_PER_FLOAT, verticesBuffer, GLES20.GL_STATIC_DRAW);
		Log.e(VertexBufferObject.class.getSimpleName(), "float vbo loaded vboId=" + buffers[0]);
		return buffers[0];
	}

	public static int load(ShortBuffer indicesBuffer)
	{
		final int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		// The size is counted in shorts here, so 6 indices give 12 bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, indicesBuffer.capacity() * BYTES_PER_SHORT, indicesBuffer, GLES20.GL_STATIC_DRAW);
		Log.e(VertexBufferObject.class.getSimpleName(), "float vbo loaded vboId=" + buffers[0]);
		return buffers[0];
	}

	public static void dispose(int vboId)
	{
		// glDeleteBuffers takes an array, so the single id is wrapped in one.
		final int[] buffers = new int[] { vboId };
		GLES20.glDeleteBuffers(buffers.length, buffers, 0);
	}

}
