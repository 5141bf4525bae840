/*
 * Draws the scene's background as one textured quad that slides horizontally with the wallpaper
 * scroll offset, scaled beyond the screen to leave room for that parallax. onSurfaceChanged must
 * run before init, because init sizes the quad from screenRatio. init reads preferences to choose
 * the bundled compressed texture, a pre-scaled user bitmap, or no background at all; it also
 * builds the mesh buffers and shader handles that draw later binds. onOffsetChanged only moves
 * positionX; update and dispose do nothing.
 */
package com.miderex.wallpaper.sexy.girl.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.util.Log;

import com.miderex.wallpaper.sexy.girl.tools.BitmapTools;
import com.miderex.wallpaper.sexy.girl.tools.GLTools;
import com.miderex.wallpaper.sexy.girl.tools.ShaderProgram;
import com.miderex.wallpaper.sexy.girl.tools.Texture;
import com.miderex.wallpaper.sexy.girl.tools.VertexBufferObject;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class BackgroundImageLayer implements IEntity {


    public static float backgroundParalaxFactor = 0.32f; // how much extra the background image is scaled beyond the other images in the scene
    /**
     * Surface width divided by height, stored by onSurfaceChanged and read by init.
     */
    public float screenRatio;

    public float sizeX;
    public float sizeY;

    public float positionX = 0;
    public float positionY = 0;

    /**
     * set computes positionX from this field, while onOffsetChanged uses its argument and leaves
     * this field unchanged.
     */
    public float offset = 0;
    public float paralax = 0;

    private final Context context;
    private SharedPreferences sharedPreferences;

    private float[] settingsBackgroundColor = new float[4];
    /**
     * Gates draw; false when the background preference is "null".
     */
    public boolean backgroundTexture;

    private int finalCombinedVbo;
    private int finalNumIndices;
    /**
     * Result of loadShaderProgram; element 0 is the program id used for all handle lookups.
     */
    private int[] finalShaderProgram;
    private int finalShaderProgramId;

    private int finalHandlePosition;
    private int finalHandleTexture;
    private int finalHandleTextureId;
    private int finalHandleSize;
    private int finalHandlePos;

    private int finalIndexVbo = 0;

    private int finalTextureId;

    public BackgroundImageLayer(Context context){
        backgroundTexture = false;
        this.context = context;
    }

    // the x position is derived from the current offset and parallax, not from the x argument
    public void set(float x, float y, float sizeX, float sizeY, float offsetFactorX, float offsetFactorY) {
        // Example with paralax 1: offset 0 gives 0.16, 0.5 centres at 0, 1 gives -0.16.
        positionX = -paralax * backgroundParalaxFactor * (offset-0.5f);
        positionY =  y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * Expects screenRatio already set by onSurfaceChanged; calling it again reloads the texture
     * and rebuilds buffers and shader.
     */
    public void init(float paralax) {
        this.paralax = paralax;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        Log.e(getClass().getSimpleName(), "init");

        // Example: paralax 1 gives 1.32, the quad's size on its base axis.
        float actualParalaxSize = (1 + backgroundParalaxFactor * paralax);

        // Example: 1920x1080 (ratio 1.78) gives sizeX 1.32 and sizeY about 2.35; 1080x1920 (ratio
        // 0.5625) gives sizeX about 2.35 and sizeY 1.32.
        if (screenRatio > 1) {
            set(0f, 0f, actualParalaxSize, actualParalaxSize * screenRatio, backgroundParalaxFactor * paralax, 0.0f);
        } else {
            set(0f, 0f, actualParalaxSize / screenRatio, actualParalaxSize, backgroundParalaxFactor * paralax, 0.0f);
        }

        // A missing preference reads as "default", so the bundled texture is used.
        String loaded = sharedPreferences.getString("userSettingsBackgroundImage", "default");
        Log.e("textureladen", "" + loaded);
        if (loaded.equals("default")) {
            finalTextureId = Texture.loadCompressed(context, R.raw.background, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
            Log.e("textureladen", "" + loaded);
            backgroundTexture = true;
        }else if (loaded.equals("null")) { // if there is no image, lets just flag that so we can not draw the background layer
            backgroundTexture = false;
        } else {
            // Any other value loads the user bitmap through BitmapTools; the stored string itself
            // is not passed on.
            finalTextureId = Texture.loadScaledBitmapToGPU(BitmapTools.loadPreScaledBackgroundBitmap(context), GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
            backgroundTexture = true;
        }

        finalCombinedVbo = VertexBufferObject.load(GLTools.meshBufferGenerator(2, 2, 2, 2, 0f, 0f));
        finalIndexVbo = VertexBufferObject.load(GLTools.meshBufferIndexGenerator(2,2));
        // Index count later given to glDrawElements for the 2x2 mesh.
        finalNumIndices = GLTools.meshBufferIndexCountGenerator(2,2);

        finalShaderProgram = ShaderProgram.loadShaderProgram(context,
                R.raw.shader_loadable_background_vertex,
                R.raw.shader_loadable_background_fragment);
        finalShaderProgramId = finalShaderProgram [0];

        // get the shader handles
        finalHandlePosition = GLES20.glGetAttribLocation(finalShaderProgramId, "position");
        finalHandleTexture = GLES20.glGetAttribLocation(finalShaderProgramId, "texture");
        finalHandleTextureId = GLES20.glGetUniformLocation(finalShaderProgramId, "textureId");
        finalHandleSize = GLES20.glGetUniformLocation(finalShaderProgramId, "size");
        finalHandlePos = GLES20.glGetUniformLocation(finalShaderProgramId, "pos");

        // The stored color falls back to the background_color_default resource and is unpacked
        // into settingsBackgroundColor.
        GLTools.loadColor(sharedPreferences.getInt("settingsBackgroundColor",context.getResources().getInteger(R.integer.background_color_default)), settingsBackgroundColor);
    }

    /**
     * Replaces the current texture id with the bundled background and turns drawing back on.
     */
    public void loadDefaultTexture() {
        finalTextureId = Texture.loadCompressed(context, R.raw.background, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
        backgroundTexture = true;
    }

    public void onSurfaceChanged(float width, float height) {
        // Float division, so 1080 by 1920 gives 0.5625 rather than 0.
        this.screenRatio = width / height;
    }

    @Override
    public void draw() {
        if ( backgroundTexture ){
            GLES20.glUseProgram(finalShaderProgramId);

            // load vbo array
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, finalCombinedVbo);

            GLES20.glEnableVertexAttribArray(finalHandlePosition);
            // Position and texture coordinates are interleaved in the same buffer with the same
            // stride; texture data starts at centeredCombinedQuadTextureOffset.
            GLES20.glVertexAttribPointer(finalHandlePosition, GLTools.centeredCombinedQuadComponentCount, GLES20.GL_FLOAT, false, GLTools.centeredCombinedQuadStride, 0);

            GLES20.glEnableVertexAttribArray(finalHandleTexture);
            GLES20.glVertexAttribPointer(finalHandleTexture, GLTools.centeredCombinedQuadComponentCount, GLES20.GL_FLOAT, false, GLTools.centeredCombinedQuadStride, GLTools.centeredCombinedQuadTextureOffset);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, finalTextureId);
            // The sampler reads unit 0, which matches the glActiveTexture call above.
            GLES20.glUniform1i(finalHandleTextureId, 0);

            GLES20.glUniform2f(finalHandleSize, sizeX, sizeY);
            GLES20.glUniform2f(finalHandlePos, positionX, positionY);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, finalIndexVbo);
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, finalNumIndices, GLES20.GL_UNSIGNED_SHORT, 0);
            // Unbinding keeps this index buffer from staying bound for later draws.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

            // Attribute arrays are disabled again so the next layer's program starts from a clean
            // attribute state.
            GLES20.glDisableVertexAttribArray(finalHandlePosition);
            GLES20.glDisableVertexAttribArray(finalHandleTexture);
        }
    }

    public void onOffsetChanged(float offset) {
            // Same formula as set but driven by the argument, e.g. paralax 1 and offset 0.25 give
            // 0.08.
            positionX = -paralax * backgroundParalaxFactor * (offset-0.5f);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void dispose() {

    }
}
