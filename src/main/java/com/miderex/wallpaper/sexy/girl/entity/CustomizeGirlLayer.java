package com.miderex.wallpaper.sexy.girl.entity;

import static android.opengl.GLES20.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.miderex.wallpaper.sexy.girl.model.SceneModel;
import com.miderex.wallpaper.sexy.girl.model.StaticsProvider;
import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.tools.GLTools;
import com.miderex.wallpaper.sexy.girl.tools.ShaderProgram;
import com.miderex.wallpaper.sexy.girl.tools.Texture;
import com.miderex.wallpaper.sexy.girl.tools.VertexBufferObject;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view of the position screen, its own renderer: draws the background and, over it, the
 * current mode's figure where the user places and zooms it. Thumb-only, it draws one frame, saves
 * it as the custom preset's thumbnail and finishes the activity.
 */
public class CustomizeGirlLayer extends GLSurfaceView implements GLSurfaceView.Renderer {

	/** Same extent as MassSpringLayer gives the figure: 2.5 times its bleed scale of 1.5. */
	private static final float FIGURE_SIZE = 2.5f * 1.5f;

	public float positionX, positionY;
	public boolean portrait;
	public float offsetXPortrait, offsetYPortrait, offsetXLandscape, offsetYLandscape;
	public float layerScalePortrait, layerScaleLandscape;

	private final Activity activity;
	private final boolean thumbOnly;
	private final SharedPreferences sharedPreferences;
	private final BackgroundImageLayer backgroundImageLayer;
	private final int imageIndex;
	private final float textureRatio;
	private int width, height;
	private boolean thumbSaved = false;

	private int shaderProgramId, handlePosition, handleTexture, handleTextureId, handleTextureAlphaId,
			handleSize, handlePos;
	private int quadVbo, indexVbo, indexCount, textureId, textureAlphaId;

	public CustomizeGirlLayer(Activity activity, boolean thumbOnly) {
		super(activity);
		this.activity = activity;
		this.thumbOnly = thumbOnly;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		Resources resources = activity.getResources();
		offsetXLandscape = sharedPreferences.getFloat("customizeOffsetXLandscape", Float.parseFloat(resources.getString(R.string.position_x_land_default)));
		offsetYLandscape = sharedPreferences.getFloat("customizeOffsetYLandscape", Float.parseFloat(resources.getString(R.string.position_y_land_default)));
		layerScaleLandscape = sharedPreferences.getFloat("customizeZoomLandscape", Float.parseFloat(resources.getString(R.string.zoom_land_default)));
		offsetXPortrait = sharedPreferences.getFloat("customizeOffsetXPortrait", Float.parseFloat(resources.getString(R.string.position_x_port_default)));
		offsetYPortrait = sharedPreferences.getFloat("customizeOffsetYPortrait", Float.parseFloat(resources.getString(R.string.position_y_port_default)));
		layerScalePortrait = sharedPreferences.getFloat("customizeZoomPortrait", Float.parseFloat(resources.getString(R.string.zoom_port_default)));

		imageIndex = sharedPreferences.getInt(StaticsProvider.MODE, resources.getInteger(R.integer.background_mode_default));
		// The figure keeps the aspect of its mass map, as in MassSpringLayer.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, modeResource(R.array.modeMasses, R.raw.mode1_mass), bounds);
		textureRatio = (float) bounds.outWidth / bounds.outHeight;

		DisplayMetrics metrics = resources.getDisplayMetrics();
		setOrientation(metrics.widthPixels, metrics.heightPixels);
		backgroundImageLayer = new BackgroundImageLayer(activity);

		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
	}

	private int modeResource(int arrayId, int fallbackId) {
		TypedArray typedArray = getResources().obtainTypedArray(arrayId);
		int resourceId = typedArray.getResourceId(imageIndex, fallbackId);
		typedArray.recycle();
		return resourceId;
	}

	/** The figure is drawn at minus the stored offset of the current orientation. */
	private void setOrientation(int surfaceWidth, int surfaceHeight) {
		width = surfaceWidth;
		height = surfaceHeight;
		portrait = surfaceHeight > surfaceWidth;
		positionX = -(portrait ? offsetXPortrait : offsetXLandscape);
		positionY = -(portrait ? offsetYPortrait : offsetYLandscape);
	}

	/** Keeps the work in progress under the customize keys. */
	public void saveActivityState() {
		sharedPreferences.edit()
				.putFloat("customizeOffsetXLandscape", offsetXLandscape)
				.putFloat("customizeOffsetYLandscape", offsetYLandscape)
				.putFloat("customizeZoomLandscape", layerScaleLandscape)
				.putFloat("customizeOffsetXPortrait", offsetXPortrait)
				.putFloat("customizeOffsetYPortrait", offsetYPortrait)
				.putFloat("customizeZoomPortrait", layerScalePortrait)
				.commit();
	}

	/** Stores the position and zoom where the wallpaper's MassSpringLayer reads them. */
	public void saveSettings() {
		sharedPreferences.edit()
				.putFloat(StaticsProvider.POSITION_X_LAND, offsetXLandscape)
				.putFloat(StaticsProvider.POSITION_Y_LAND, offsetYLandscape)
				.putFloat(StaticsProvider.ZOOM_LAND, layerScaleLandscape)
				.putFloat(StaticsProvider.POSITION_X_PORT, offsetXPortrait)
				.putFloat(StaticsProvider.POSITION_Y_PORT, offsetYPortrait)
				.putFloat(StaticsProvider.ZOOM_PORT, layerScalePortrait)
				.commit();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		float[] color = new float[4];
		GLTools.loadColor(sharedPreferences.getInt(StaticsProvider.BACKGROUND_COLOR, getResources().getInteger(R.integer.background_color_default)), color);
		glClearColor(color[0], color[1], color[2], 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
		setOrientation(surfaceWidth, surfaceHeight);
		glViewport(0, 0, surfaceWidth, surfaceHeight);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

		backgroundImageLayer.onSurfaceChanged(surfaceWidth, surfaceHeight);
		backgroundImageLayer.init(SceneModel.paralaxRange * sharedPreferences.getInt(StaticsProvider.PARALAX, getResources().getInteger(R.integer.paralax_default)));
		backgroundImageLayer.onOffsetChanged(0.5f);

		quadVbo = VertexBufferObject.load(GLTools.meshBufferGenerator(2, 2, 2, 2, 0f, 0f));
		indexVbo = VertexBufferObject.load(GLTools.meshBufferIndexGenerator(2, 2));
		indexCount = GLTools.meshBufferIndexCountGenerator(2, 2);
		textureId = Texture.loadCompressed(getContext(), modeResource(R.array.modeTexture, R.raw.mode1), GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE, GL_CLAMP_TO_EDGE);
		textureAlphaId = Texture.loadCompressed(getContext(), modeResource(R.array.modeAlpha, R.raw.mode1_alpha), GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE, GL_CLAMP_TO_EDGE);
		shaderProgramId = ShaderProgram.loadShaderProgram(getContext(), R.raw.customize_girl_vertex, R.raw.customize_girl_fragment)[0];
		handlePosition = glGetAttribLocation(shaderProgramId, "position");
		handleTexture = glGetAttribLocation(shaderProgramId, "texture");
		handleTextureId = glGetUniformLocation(shaderProgramId, "textureId");
		handleTextureAlphaId = glGetUniformLocation(shaderProgramId, "textureAlphaId");
		handleSize = glGetUniformLocation(shaderProgramId, "size");
		handlePos = glGetUniformLocation(shaderProgramId, "pos");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
		backgroundImageLayer.draw();

		float scale = portrait ? layerScalePortrait : layerScaleLandscape;
		float screenRatio = (float) width / height;
		glUseProgram(shaderProgramId);
		glBindBuffer(GL_ARRAY_BUFFER, quadVbo);
		glEnableVertexAttribArray(handlePosition);
		glVertexAttribPointer(handlePosition, GLTools.centeredCombinedQuadComponentCount, GL_FLOAT, false, GLTools.centeredCombinedQuadStride, 0);
		glEnableVertexAttribArray(handleTexture);
		glVertexAttribPointer(handleTexture, GLTools.centeredCombinedQuadComponentCount, GL_FLOAT, false, GLTools.centeredCombinedQuadStride, GLTools.centeredCombinedQuadTextureOffset);
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, textureId);
		glUniform1i(handleTextureId, 0);
		glActiveTexture(GL_TEXTURE1);
		glBindTexture(GL_TEXTURE_2D, textureAlphaId);
		glUniform1i(handleTextureAlphaId, 1);
		glUniform2f(handleSize, FIGURE_SIZE * scale * textureRatio / screenRatio, FIGURE_SIZE * scale);
		glUniform2f(handlePos, positionX, positionY);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexVbo);
		glDrawElements(GL_TRIANGLE_STRIP, indexCount, GL_UNSIGNED_SHORT, 0);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glDisableVertexAttribArray(handlePosition);
		glDisableVertexAttribArray(handleTexture);

		if (thumbOnly && !thumbSaved) {
			thumbSaved = true;
			saveThumb();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}

	/** Reads the centred square of the frame back and saves it as the custom preset's thumbnail. */
	private void saveThumb() {
		int side = Math.min(width, height);
		ByteBuffer pixels = ByteBuffer.allocateDirect(side * side * 4).order(ByteOrder.nativeOrder());
		glReadPixels((width - side) / 2, (height - side) / 2, side, side, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
		Bitmap frame = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(pixels);
		// GL rows run bottom-up, so the read-back is flipped while it is scaled to the thumbnail.
		Matrix matrix = new Matrix();
		matrix.postScale((float) BitmapTools.THUMBSIZE / side, -(float) BitmapTools.THUMBSIZE / side);
		Bitmap thumb = Bitmap.createBitmap(frame, 0, 0, side, side, matrix, true);
		BitmapTools.saveBitmapToData(getContext(), thumb, StaticsProvider.GIRL_THUMB_TEMP_FILENAME);
		frame.recycle();
		thumb.recycle();
	}
}
