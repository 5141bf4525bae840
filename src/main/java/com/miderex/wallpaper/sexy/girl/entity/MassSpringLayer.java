/*
 * Runs one deformable image layer. It reads user settings, fits and crops the mass bitmap to the
 * screen, builds a mass-spring grid through MassSpringModel, and draws the deformed grid with a
 * shader that samples a colour texture and an alpha texture. init needs a live GL context and must
 * run before draw, because it allocates the vertex buffer, textures and shader handles that draw
 * reads. update advances the simulation, and draw copies each mass point's position and mass into
 * the vertex buffer every frame. onOffsetChanged shifts the layer horizontally with the
 * home-screen offset, and getXIndex/getYIndex map event coordinates onto grid cells.
 */
package com.miderex.wallpaper.sexy.girl.entity;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miderex.wallpaper.sexy.girl.model.SceneModel;
import com.miderex.wallpaper.sexy.girl.model.massspring.Brush;
import com.miderex.wallpaper.sexy.girl.model.massspring.MassPoint;
import com.miderex.wallpaper.sexy.girl.model.massspring.MassSpringModel;
import com.miderex.wallpaper.sexy.girl.tools.GLTools;
import com.miderex.wallpaper.sexy.girl.tools.ShaderProgram;
import com.miderex.wallpaper.sexy.girl.tools.Texture;
import com.miderex.wallpaper.sexy.girl.tools.VertexBufferObject;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MassSpringLayer implements IEntity {
	private final Context context;
	private final SharedPreferences sharedPreferences;
	public AssetManager assetManager;
	public final MassSpringModel massSpringModel;
	public final SceneModel model;
	public int massId;
	/**
	 * These tuning ranges are multiplied by percentage settings in
	 * loadSettingsFromSharedPreferences. Because they are public static, changing one affects
	 * every instance at its next settings load.
	 */
	public static float forcePerTouchPixelRange = 0.0009f;
	public static float forcePerAccelerationRange = 0.04f;
	public static float forcePerOffsetChangeRange = 0.64f;
	public static float forcePerGravityRange = 0.12f;
	public static float forcePerGestureRange = 0.12f;
	public static float maxDragForceRange = 0.23f;
	public static float stiffnessRange = 24f;
	public static float highlightFactorRange = .13f;
	public static float brushSizeRange = 2f;
	/**
	 * resolution is the grid size along the longer side; init derives modelResolutionX/Y from it,
	 * and imageIndex selects the entry in the mode resource arrays.
	 */
	public int modelResolutionX, modelResolutionY, resolution, imageIndex;
	public float layerScale, loadedPosOffsetX, loadedPosOffsetY, grabSize,
			brushSizeX, brushSizeY;
	public final float layerParalax = .5f;
	public float bleedScale = 1.5f;
	/**
	 * The textureCoord fields hold the cropped sub-rectangle in 0..1 texture space, which is sent
	 * to the shader as textureLive. sizeX/sizeY are the drawn quad size, capped at 2.5 *
	 * bleedScale. finalPosition is position plus the home-screen parallax shift.
	 */
	public float textureCoordXLeft = 0, textureCoordYTop = 0,
			textureCoordSizeX = 0, textureCoordSizeY = 0, sizeX = 0, sizeY = 0,
			finalPositionX = 0, finalPositionY = 0, positionX = 0,
			positionY = 0, layerHomeScreenOffsetX = 0, layerHomeScreenOffsetY = 0;
	float imageRatio, imageToScreenRatio;

	private int textureResourceId, textureAlphaResourceId;
	private int finalHandleTextureLive, finalHandleTextureAlphaId,
			finalHandleTextureId, finalHandleSize, finalHandlePos;

	private int[] finalShaderProgram;
	private int finalShaderProgramId, finalHandleTexture, finalHandlePosition;
	private int finalTextureId, finalTextureAlphaId;
	int textureVbo;
	private FloatBuffer vertexBuffer;
	float[] quadCoordinates;
	private ShortBuffer indices;
	static final int
	FLOAT_SIZE = 4,
			COORDS_PER_TEXTURE = 2, COORDS_PER_VERTEX = 3, TEXTURE_STRIDE = 8,
			VERTEX_STRIDE = 12;

	/**
	 * Makes no GL calls, so construction can happen before a GL context exists.
	 */
	public MassSpringLayer(Context context, SceneModel model) {
		this.sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		this.assetManager = context.getAssets();
		this.model = model;
		this.context = context;
		massSpringModel = new MassSpringModel(this);
	}

	public void onOffsetChanged() {
		// Parallax shift: offset 0.5 leaves positionX unchanged, offset 0 adds 0.25, and offset 1
		// subtracts 0.25.
		finalPositionX = positionX - (model.offset - 0.5f) * .5f;
		massSpringModel.onOffsetChanged();

	}

	/**
	 * Sets the viewport, depth testing with LEQUAL and standard alpha blending. It then zeroes the
	 * gravity and linear sensor vectors so forces from before the surface change do not carry
	 * over.
	 */
	public void onSurfaceChanged() {

		glViewport(0, 0, model.controller.width, model.controller.height);
		glEnable(GL_DEPTH_TEST);
		glClearDepthf(1.0f);
		glDepthFunc(GL_LEQUAL);
		glDepthMask(true);

		// blending
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		if (massSpringModel != null) {
			massSpringModel.gravityVector.x = 0;
			massSpringModel.gravityVector.y = 0;
			massSpringModel.linearVector.x = 0;
			massSpringModel.linearVector.y = 0;
		}

	}

	public void init() {
		// Must run first, because imageIndex, layerScale and resolution are all read below.
		loadSettingsFromSharedPreferences();
		TypedArray pickedTypedArray = context.getResources().obtainTypedArray(
				R.array.modeMasses);
		massId = pickedTypedArray.getResourceId(imageIndex, R.raw.mode1_mass);
		pickedTypedArray.recycle();
		
		Bitmap massBitmap = BitmapFactory.decodeResource(
				context.getResources(), massId);

		float textureWidth = massBitmap.getWidth();
		float textureHeight = massBitmap.getHeight();

		float textureRatio = textureWidth / textureHeight;
		float screenHeight = model.screenHeight;
		float screenWidth = model.screenWidth;

		float screenRatio = screenWidth / screenHeight;
		// Example: a 1000x2000 texture (ratio 0.5) on a 1080x1920 screen (0.5625) gives about
		// 0.889.
		float textureToScreenRatio = textureRatio / screenRatio;
		// resolution is resolution_min plus the user setting, so this factor is exactly 1 when the
		// setting is at its default.
		float resolutionFactor = ((float) (context.getResources().getInteger(
				R.integer.resolution_min) + context.getResources().getInteger(
				R.integer.resolution_default))) / resolution;

		// These are the layer sizes before any cropping; 2.5 * bleedScale is the largest size
		// actually drawn.
		float realTextureSizeX = 2.5f * layerScale * bleedScale
				* textureToScreenRatio;
		float realTextureSizeY = 2.5f * layerScale * bleedScale;

		textureCoordXLeft = 0f;
		textureCoordYTop = 0f;
		textureCoordSizeX = 1;
		textureCoordSizeY = 1;

		// x
		if (realTextureSizeX > 2.5f * bleedScale) {
			// use texture cropping
			textureCoordSizeX = 1f / layerScale / textureToScreenRatio;
			// When zoomed beyond the cap, only the visible fraction of the texture is sampled and
			// the quad is held at the cap. Example: layerScale 2, ratio 1, bleedScale 1.5 gives
			// realTextureSizeX 7.5 > 3.75, textureCoordSizeX 0.5 and offsetMaxX 0.25.
			sizeX = 2.5f * bleedScale;

			float offsetMaxX = (1 - textureCoordSizeX) / 2f;

			// The crop window can slide only offsetMaxX * realTextureSizeX. Beyond that it is
			// pinned to an edge and the remainder moves the quad instead. Example: a limit of
			// 1.875 with an offset of 2.0 gives positionX -0.125 and textureCoordXLeft 0.5.
			if (Math.abs(loadedPosOffsetX) > offsetMaxX * realTextureSizeX) {
				if (loadedPosOffsetX < 0) {
					positionX = -loadedPosOffsetX - offsetMaxX * realTextureSizeX;
					textureCoordXLeft = 0;
				} else {
					positionX = -loadedPosOffsetX + offsetMaxX * realTextureSizeX;
					textureCoordXLeft = 1 - textureCoordSizeX;
				}
			} else {
				positionX = 0;
				// Within range, the quad stays centred and the window slides; offset 0 gives left
				// 0.25, which centres a half-width crop.
				textureCoordXLeft = ((loadedPosOffsetX / realTextureSizeX) + offsetMaxX);
			}
		} else {
			// No cropping is needed here: the whole texture is drawn at its real size and the
			// offset moves the quad.
			sizeX = realTextureSizeX;
			positionX = -loadedPosOffsetX;
		}

		// y
		if (realTextureSizeY > 2.5f * bleedScale) {
			// use texture cropping
			textureCoordSizeY = 1f / layerScale;
			// Only layerScale enters here, because realTextureSizeY carries no
			// textureToScreenRatio factor.
			sizeY = 2.5f * bleedScale;

			float offsetMaxY = (1 - textureCoordSizeY) / 2f;

			// Same clamping as for x, but the pinned edge is reversed because texture y runs downward.
			if (Math.abs(loadedPosOffsetY) > offsetMaxY * realTextureSizeY) {
				if (loadedPosOffsetY < 0) {
					positionY = -loadedPosOffsetY - offsetMaxY * realTextureSizeY;
					textureCoordYTop = 1 - textureCoordSizeY;
				} else {
					positionY = -loadedPosOffsetY + offsetMaxY * realTextureSizeY;
					textureCoordYTop = 0;

				}
			} else {
				positionY = 0;
				// The sign is flipped relative to x, but offset 0 still yields offsetMaxY, the
				// centred window.
				textureCoordYTop = -(loadedPosOffsetY / realTextureSizeY)
						+ offsetMaxY;
			}
		} else {
			sizeY = realTextureSizeY;
			positionY = -loadedPosOffsetY;
		}
		float sizeRatio;
		// The grid keeps its longer side at resolution and shrinks the other by sizeRatio.
		// Example: resolution 40 with sizeRatio 2 gives 20 by 40; sizeRatio 0.5 gives 40 by 20.
		if (screenRatio < 1f) {
			sizeRatio = (sizeY / sizeX) / screenRatio;

			if (sizeRatio > 1) {
				modelResolutionX = (int) (resolution / sizeRatio);
				modelResolutionY = resolution;
			} else {
				modelResolutionX = resolution;
				modelResolutionY = (int) (resolution * sizeRatio);
			}
		} else {
			sizeRatio = (sizeY / sizeX) / screenRatio;
			if (sizeRatio > 1) {
				modelResolutionX = (int) (resolution / sizeRatio);
				modelResolutionY = resolution;
			} else {
				modelResolutionX = resolution;
				modelResolutionY = (int) (resolution * sizeRatio);
			}
		}
		Log.e("MassSpringLayer", " modelResolutionX " + modelResolutionX
				+ " modelResolutionY " + modelResolutionY + " sizeRatio "
				+ sizeRatio);
		Log.e("", " loadedPosOffsetX " + loadedPosOffsetX
				+ " loadedPosOffsetY " + loadedPosOffsetY + " textureCoordYTop "
				+ textureCoordYTop + " textureCoordXLeft " + textureCoordXLeft
				+ " positionY " + positionY + " positionX " + positionX);
		// Uses the same parallax formula as onOffsetChanged, so the first frame matches later
		// offset updates.
		finalPositionX = positionX - (.5f * (model.offset - 0.5f));
		finalPositionY = positionY;
		// Crops the mass bitmap to the same rectangle the shader samples, so the masses line up
		// with the visible part. If createBitmap throws, for instance when a truncated width or
		// height is zero, the uncropped bitmap is passed on.
		try {
			massBitmap = Bitmap.createBitmap(massBitmap,
					(int) (textureCoordXLeft * massBitmap.getWidth()),
					(int) (textureCoordYTop * massBitmap.getHeight()),
					(int) (textureCoordSizeX * massBitmap.getWidth()),
					(int) (textureCoordSizeY * massBitmap.getHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		pickedTypedArray = context.getResources().obtainTypedArray(
				R.array.modeTexture);
		textureResourceId = pickedTypedArray.getResourceId(imageIndex,
				R.raw.mode1);
		pickedTypedArray.recycle();

		pickedTypedArray = context.getResources().obtainTypedArray(
				R.array.modeAlpha);
		// When the array has no entry at imageIndex, this falls back to the same resource as the
		// colour texture.
		textureAlphaResourceId = pickedTypedArray.getResourceId(imageIndex,
				R.raw.mode1);

		pickedTypedArray.recycle();
	

		int maxModelResolution = modelResolutionX < modelResolutionY ? modelResolutionY
				: modelResolutionX;

		// Brush size is brushSizeRange * the longest grid side * the screen's short-to-long ratio
		// * (0.11 + g squared), where g is the grab-size percentage / 100; it is also multiplied
		// by layerScale when zoomed in. Example: portrait 0.5625, side 40, g 0.5 gives
		// 2*40*0.5625*0.36 = 16.2.
		if (layerScale > 1) {
			if (screenRatio > 1) {
				brushSizeX = ((brushSizeRange)
						* (maxModelResolution) / screenRatio
						* (.11f + getSettingFloat("settingsGrabSize",
								R.integer.grab_size_default)
								* getSettingFloat("settingsGrabSize",
										R.integer.grab_size_default))*layerScale);
			} else {
				brushSizeX = ((brushSizeRange)
						* (maxModelResolution) * screenRatio * (.11f + getSettingFloat(
						"settingsGrabSize", R.integer.grab_size_default)
						* getSettingFloat("settingsGrabSize",
								R.integer.grab_size_default))*layerScale);
			}
		} else {
			if (screenRatio > 1) {
				brushSizeX = ((brushSizeRange)
						* (maxModelResolution) / screenRatio * (.11f + getSettingFloat(
						"settingsGrabSize", R.integer.grab_size_default)
						* getSettingFloat("settingsGrabSize",
								R.integer.grab_size_default)));
			} else {
				brushSizeX = ((brushSizeRange)
						* (maxModelResolution) * screenRatio * (.11f + getSettingFloat(
						"settingsGrabSize", R.integer.grab_size_default)
						* getSettingFloat("settingsGrabSize",
								R.integer.grab_size_default)));
			}
		}

		Bitmap brushBitmap = BitmapFactory.decodeResource(
				context.getResources(),
				R.raw.brush);
		massSpringModel.init(massBitmap, modelResolutionX, modelResolutionY,
				layerScale, resolutionFactor);
		// The brush is square, using brushSizeX for both sides, truncated to int.
		massSpringModel.brush = Brush.getSchwabbelBrush(brushBitmap,
				(int) brushSizeX, (int) brushSizeX);
		for (int y = 0; y < modelResolutionY; y++) {
			for (int x = 0; x < modelResolutionX; x++) {
				// Gives each point its three-float slot in row-major order (x fastest), matching
				// the vertex layout that the mesh index buffer addresses. massPoints is indexed
				// [x][y].
				massSpringModel.massPoints[x][y].coordinatesIndex = (y * modelResolutionX + x)
						* 3;

			}
		}
		// load data into buffers
		vertexBuffer = ByteBuffer
				.allocateDirect((modelResolutionY * modelResolutionX) * 3
						* FLOAT_SIZE).order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		// The buffer is direct and in native order because GL reads it as a client-side pointer in
		// draw; quadCoordinates is the staging array of the same length.
		quadCoordinates = new float[((modelResolutionY * modelResolutionX) * 3)];
		// Static mesh whose four floats per vertex are read in draw with the texture coordinates
		// at float offset 2.
		textureVbo = VertexBufferObject.load(GLTools.meshBufferGenerator(
				modelResolutionX, modelResolutionY, 1.0f, 1.0f, 0, 0));
		indices = GLTools.meshBufferIndexGenerator(modelResolutionX, modelResolutionY);
		Log.e("mesh triangle index count", indices.remaining() + "");
		// load final shader
		finalTextureId = Texture.loadCompressed(context,
				textureResourceId, GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE,
				GL_CLAMP_TO_EDGE);
		finalTextureAlphaId = Texture.loadCompressed(context,
				textureAlphaResourceId, GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE,
				GL_CLAMP_TO_EDGE);
		// Only the program id, element 0 of the returned array, is used. The attribute and uniform
		// names below must match the shader sources.
		finalShaderProgram = ShaderProgram.loadShaderProgram(
				context, R.raw.shader_schwabbel_vertex,
				R.raw.shader_schwabbel_fragment);
		
		finalShaderProgramId = finalShaderProgram[0];

		finalHandlePosition = glGetAttribLocation(finalShaderProgramId,
				"position");
		finalHandleTexture = glGetAttribLocation(finalShaderProgramId,
				"texture");

		finalHandleTextureId = glGetUniformLocation(finalShaderProgramId,
				"textureId");
		finalHandleTextureAlphaId = glGetUniformLocation(finalShaderProgramId,
				"textureAlphaId");

		finalHandleSize = glGetUniformLocation(finalShaderProgramId, "size");
		finalHandlePos = glGetUniformLocation(finalShaderProgramId, "pos");
		finalHandleTextureLive = glGetUniformLocation(finalShaderProgramId,
				"textureLive");

	}

	@Override
	public void draw() {

		// Each point writes x, y and its mass; the mass becomes the third component of the
		// position attribute.
		for (MassPoint[] massPointsArray : massSpringModel.massPoints) {
			for (MassPoint massPoint : massPointsArray) {
				quadCoordinates[massPoint.coordinatesIndex] = massPoint.position.x;
				quadCoordinates[massPoint.coordinatesIndex + 1] = massPoint.position.y;
				quadCoordinates[massPoint.coordinatesIndex + 2] = massPoint.mass;
			}
		}

		// clear then rewind, so GL reads from index 0 over exactly the values just written.
		vertexBuffer.clear();
		vertexBuffer.put(quadCoordinates);
		vertexBuffer.rewind();

		glUseProgram(finalShaderProgramId);
		// The texture coordinates come from the VBO, which is then unbound because the position
		// attribute uses a client-side buffer and that requires no ARRAY_BUFFER binding.
		glBindBuffer(GL_ARRAY_BUFFER, textureVbo);
		glEnableVertexAttribArray(finalHandleTexture);
		glVertexAttribPointer(finalHandleTexture, COORDS_PER_TEXTURE, GL_FLOAT,
				false, 4 * FLOAT_SIZE, 2 * FLOAT_SIZE);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
		glEnableVertexAttribArray(finalHandlePosition);
		glVertexAttribPointer(finalHandlePosition, COORDS_PER_VERTEX,
				GL_FLOAT, false, 0, vertexBuffer);

		// The colour texture goes on unit 0 and the alpha texture on unit 1, matching the sampler
		// uniforms set alongside.
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, finalTextureId);
		glUniform1i(finalHandleTextureId, 0);

		glActiveTexture(GL_TEXTURE1);
		glBindTexture(GL_TEXTURE_2D, finalTextureAlphaId);
		glUniform1i(finalHandleTextureAlphaId, 1);

		// Passes the crop rectangle so the shader maps mesh coordinates into the cropped region; a
		// new array is allocated every frame.
		glUniform4fv(finalHandleTextureLive, 1, new float[] {
				textureCoordXLeft, textureCoordYTop, textureCoordSizeX,
				textureCoordSizeY }, 0);
		glUniform2f(finalHandleSize, sizeX, sizeY);
		glUniform2f(finalHandlePos, finalPositionX, finalPositionY);

		// The count comes from indices.remaining(), so the index buffer's position must stay at 0.
		glDrawElements(GL_TRIANGLE_STRIP, indices.remaining(),
				GL_UNSIGNED_SHORT, indices);

		// Disables both attributes so later draws by other entities do not inherit them.
		glDisableVertexAttribArray(finalHandlePosition);
		glDisableVertexAttribArray(finalHandleTexture);

	}

	@Override
	public void update(float deltaSeconds) {
		// All simulation state lives in MassSpringModel; this layer only forwards the frame time.
		massSpringModel.update(deltaSeconds);
	}

	@Override
	public void dispose() {

	}

	/**
	 * Position and zoom use separate landscape and portrait keys, chosen by model.screenRatio.
	 */
	public void loadSettingsFromSharedPreferences() {
		imageIndex = sharedPreferences.getInt("settingsMode",
				context.getResources().getInteger(
						R.integer.background_mode_default));
		
		if (model.screenRatio > 1) {
			loadedPosOffsetX = sharedPreferences.getFloat(
					"settingsPositionXLand", Float.parseFloat(context
							.getResources().getString(
									R.string.position_x_land_default)));
			loadedPosOffsetY = sharedPreferences.getFloat(
					"settingsPositionYLand", Float.parseFloat(context
							.getResources().getString(
									R.string.position_y_land_default)));
			layerScale = sharedPreferences.getFloat("settingsZoomLand",
					Float.parseFloat(context.getResources().getString(
							R.string.zoom_land_default)));
		} else {
			loadedPosOffsetX = sharedPreferences.getFloat(
					"settingsPositionXPort", Float.parseFloat(context
							.getResources().getString(
									R.string.position_x_port_default)));
			loadedPosOffsetY = sharedPreferences.getFloat(
					"settingsPositionYPort", Float.parseFloat(context
							.getResources().getString(
									R.string.position_y_port_default)));
			layerScale = sharedPreferences.getFloat("settingsZoomPort",
					Float.parseFloat(context.getResources().getString(
							R.string.zoom_port_default)));
		}
		resolution = context.getResources().getInteger(
				R.integer.resolution_min)
				+ sharedPreferences.getInt("settingsResolution", context
						.getResources().getInteger(
								R.integer.resolution_default));

		// Forces are damped when zoomed in: layerScale 2 gives 0.5, while any layerScale below 1
		// gives 1.
		float scaleMod = layerScale < 1 ? 1 : (1 / layerScale);

		massSpringModel.stiffness = 0.2f +
				(getSettingFloat("settingsStiff", R.integer.stiff_default));
		massSpringModel.forcePerTouchPixel = 2f
				* massSpringModel.stiffness
				* forcePerTouchPixelRange
				* getSettingFloat("settingsFactor", R.integer.factor_default)
				* scaleMod;

		massSpringModel.maxDragForce = maxDragForceRange
				* getSettingFloat("settingsFactor", R.integer.factor_default)
				* getSettingFloat("settingsMaxDrag",
						R.integer.max_drag_default) * scaleMod;

		// Centred on the midpoint: a setting of 50 gives 0, 100 gives 0.13 and 0 gives -0.13.
		massSpringModel.highlightFactor = highlightFactorRange
				* 2f
				* (-.5f + getSettingFloat("settingsHighlightFactor",
						R.integer.highlight_factor_default));

		massSpringModel.forcePerGesture = massSpringModel.stiffness
				* forcePerGestureRange
				* getSettingFloat("settingsGesture", R.integer.gesture_default)
				* scaleMod;

		massSpringModel.forcePerAcceleration = massSpringModel.stiffness
				* forcePerAccelerationRange
				* getSettingFloat("settingsSensorLinear",
						R.integer.gravity_default) * scaleMod;

		massSpringModel.forcePerGravity = massSpringModel.stiffness
				* 1f
				* forcePerGravityRange
				* getSettingFloat("settingsGravity", R.integer.gravity_default)
				* scaleMod;

		massSpringModel.stiffness = stiffnessRange * massSpringModel.stiffness;

		massSpringModel.forceOffset = massSpringModel.stiffness
				* forcePerOffsetChangeRange
				* getSettingFloat("settingsForceOffset",
						R.integer.force_offset_default) * scaleMod;
	}

	/**
	 * Settings are stored as integer percentages; 75 returns 0.75.
	 */
	public float getSettingFloat(String key, int defaultResourceId) {
		return sharedPreferences.getInt(key,
				context.getResources().getInteger(defaultResourceId)) / 100f;
	}

	/**
	 * offsetX is the quad's left edge in event space. With sizeX 2 and finalPositionX 0 it is 0,
	 * so eventPosX 0.5 at resolution 40 gives 20. The result is not clamped and can fall outside
	 * 0..modelResolutionX-1.
	 */
	public int getXIndex(float eventPosX) {
		float offsetX = (2 - sizeX) / 4f - .5f * (-finalPositionX);
		return Math.round(((eventPosX - offsetX) * (2f / sizeX) * modelResolutionX));
	}

	/**
	 * Same mapping as getXIndex, but finalPositionY enters with the opposite sign to
	 * finalPositionX.
	 */
	public int getYIndex(float eventPosY) {
		float offsetY = (2 - sizeY) / 4f - .5f * (finalPositionY);
		return Math.round(((eventPosY - offsetY) * (2f / sizeY) * modelResolutionY));
	}
}
