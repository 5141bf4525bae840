/*
 * Holds the live wallpaper scene: screen size taken from the controller, a background image layer,
 * a mass-spring layer, and the parallax and scroll offset used by them. Surface and frame calls
 * pass through it to the layers: onSurfaceCreated sets the clear colour, onSurfaceChanged sets the
 * viewport and informs both layers, update advances only the mass-spring layer, and draw clears
 * the buffers and then draws the background and the mass-spring layer in that order. init needs
 * the controller's width and height already set, and it reads settings before initialising the
 * layers.
 */
package com.miderex.wallpaper.sexy.girl.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.miderex.wallpaper.sexy.girl.controller.Controller;
import com.miderex.wallpaper.sexy.girl.entity.BackgroundImageLayer;
import com.miderex.wallpaper.sexy.girl.entity.MassSpringLayer;
import com.miderex.wallpaper.sexy.girl.tools.GLTools;
import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

public class SceneModel {
    public Context context;
    public Controller controller;
    public float screenHeight;
    public float screenWidth;
    public float screenRatio;
    public MotionEvent motionEvent;
    public MassSpringLayer massSpringLayer;
    public BackgroundImageLayer backgroundImageLayer;
    private float[] settingsBackgroundColor = new float[4];
    public boolean oneTouchPerTwoFrames = false;
    public float touchTimer = 0f;
    public final float touchTimerLimit = 0.1f;
    public boolean touched = false;
    /**
     * Scale from the stored parallax setting to the factor passed to the background; static, so
     * every instance shares it.
     */
    public static float paralaxRange = 0.005f;
    public float paralax;
    private final SharedPreferences sharedPreferences;
    public boolean offsetChanged = false;
    public boolean initialized = false;
    public float tempOffset = 0.5f;
    /**
     * Last scroll offset, starting at 0.5; kept so that init and onSurfaceChanged can apply it to
     * the background again.
     */
    public float offset=0.5f;

    public SceneModel(Context context, Controller controller) {
        this.context = context;
        this.controller = controller;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The mass-spring layer receives a reference to this model.
        massSpringLayer = new MassSpringLayer(context, this);
        backgroundImageLayer = new BackgroundImageLayer(context);
        Log.e("SceneModel", "constructor");
    }

    public void init() {
        this.screenHeight = controller.height;
        this.screenWidth = controller.width;
        // The cast makes the division floating point: 1080 by 1920 gives 0.5625.
        this.screenRatio = (float) controller.width / controller.height;
        // loadSettings must run first because backgroundImageLayer.init uses the paralax value it
        // computes.
        loadSettings();
        massSpringLayer.init();
        backgroundImageLayer.init(paralax);
        initialized = true;
        backgroundImageLayer.onOffsetChanged(offset);
    }

    public void loadSettings() {
        // Stored setting times 0.005, so a setting of 50 gives 0.25.
        paralax = paralaxRange * sharedPreferences.getInt(StaticsProvider.PARALAX, context.getResources().getInteger(R.integer.paralax_default));
    }

    public void processInput() {

    }

    public void update(float timeElapsed) {
        massSpringLayer.update(timeElapsed);
    }

    public void draw() {
        // Colour and depth are cleared every frame before the layers draw.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        backgroundImageLayer.draw();
        massSpringLayer.draw();
    }

    public void onSurfaceCreated(){
        // load background color from settings
        GLTools.loadColor(sharedPreferences.getInt(StaticsProvider.BACKGROUND_COLOR, context.getResources().getInteger(R.integer.background_color_default)), settingsBackgroundColor);
        // Alpha is fixed at 1 whatever the stored colour holds.
        GLES20.glClearColor(settingsBackgroundColor[0], settingsBackgroundColor[1], settingsBackgroundColor[2], 1f);
    }

    public void onSurfaceChanged(){
        this.screenHeight = controller.height;
        this.screenWidth = controller.width;
        backgroundImageLayer.onOffsetChanged(offset);
        GLES20.glViewport(0, 0, controller.width, controller.height);
        backgroundImageLayer.onSurfaceChanged(controller.width, controller.height);
        massSpringLayer.onSurfaceChanged();
    }

    public void onOffsetChange(float xOffset) {
        // Stored as well as forwarded, so that a later init or surface change can apply the same
        // offset.
        offset = xOffset;
        backgroundImageLayer.onOffsetChanged(offset);
        massSpringLayer.onOffsetChanged();
    }

    public void dispose() {
        Log.e("sceneModel", "disposed");
    }


}
