/*
 * Drives an OpenGL ES 2.0 wallpaper view that is its own renderer and hands each frame to a
 * SceneModel in the order processInput, update(delta), draw, then sleeps to pad the frame toward
 * 36 ms. While resumed, the scene's mass-spring model listens to the linear-acceleration and
 * gravity sensors; on pause it is unregistered and the scene is disposed. Touch events and,
 * outside preview, wallpaper scroll offsets are forwarded to the scene. Each surface change
 * re-initialises the scene and restarts the frame timer.
 */
package com.miderex.wallpaper.sexy.girl.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.miderex.wallpaper.sexy.girl.model.SceneModel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Controller extends GLSurfaceView implements GLSurfaceView.Renderer{

    final int THREAD_SLEEP = 36; // target frame time in ms
    private final boolean SHOW_FRAMERATE = true;

    private double currentFrameStart; // in nanoseconds
    private double lastFrameTime; // in nanoseconds

    private float fpsCache;
    private float frameRate = 0;
    /**
     * Seconds between the starts of the last two frames, passed to sceneModel.update.
     */
    public float delta = 0;
    /**
     * Whole milliseconds the last frame spent on input, update and draw, before any sleep.
     */
    public int sleepDelta = 0;

    public int height;
    public int width;
    public Context context;
    public SceneModel sceneModel;

    public int rotation;
    public boolean isPreview = false;

    Display display;
    private SensorManager sensorManager;
    Sensor sensorLinear;
    Sensor sensorGravity;

    /**
     * Client version and config chooser are set before setRenderer, as GLSurfaceView requires, and
     * the scene exists before any renderer callback can reach it.
     */
    public Controller(Context contextNew) {
        super (contextNew);

        this.isPreview = false;
        this.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.sceneModel = new SceneModel(contextNew, this);

        this.setRenderer(this);

        display = ((WindowManager) contextNew.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        sensorManager = (SensorManager) contextNew.getSystemService(Context.SENSOR_SERVICE);
        sensorLinear = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sensorGravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    /**
     * The delegated constructor resets isPreview to false, so the flag is applied afterwards.
     */
    public Controller(Context contextNew, boolean isPreviewNew) {
        this(contextNew);
        this.isPreview = isPreviewNew;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Log.e("Controller", "onSurfaceCreated");
        sceneModel.onSurfaceCreated();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both sensors deliver to the same listener object at the game rate.
        sensorManager.registerListener(sceneModel.massSpringLayer.massSpringModel, sensorLinear, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sceneModel.massSpringLayer.massSpringModel, sensorGravity, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(getClass().getSimpleName(), "onPause()");
        sensorManager.unregisterListener(sceneModel.massSpringLayer.massSpringModel, sensorLinear);
        sensorManager.unregisterListener(sceneModel.massSpringLayer.massSpringModel, sensorGravity);
        sceneModel.dispose();
    }

    public void reset(){
        Log.e("Controller", "reset");
    }

    @Override
    public void onDrawFrame(GL10 gl) {


        currentFrameStart = System.nanoTime();


        // Example: frame starts 33,000,000 ns apart give delta 0.033.
        delta = (float) ((currentFrameStart-lastFrameTime) / 1000000000.0);
        lastFrameTime = currentFrameStart;

        sceneModel.processInput();
        sceneModel.update(delta);
        sceneModel.draw();

        sleepDelta = ((int) ((System.nanoTime()-currentFrameStart)/1000000.0));

        // Example: 20 ms of work leaves a 16 ms sleep; at 35 ms or more nothing sleeps, so frames
        // run at most about 28 per second.
        int sleepTimer = THREAD_SLEEP - sleepDelta;
        if (sleepTimer > 1) {
            try {
                Thread.sleep(sleepTimer);
            } catch (InterruptedException e) {
            }
        }
    }

    //touch input, analog
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the first event is stored until the scene clears touched, which onSurfaceChanged
        // also does; every event still reaches the mass-spring model below.
        if (!sceneModel.touched ) {
            sceneModel.motionEvent = e;
            sceneModel.touched = true;
        }
        sceneModel.massSpringLayer.massSpringModel.onTouch(null, e);
        // Returning true consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    public void onOffsetChange(float offset) {
        if (!isPreview) { // scrolls in the preview are ignored
            sceneModel.offset = offset;
            sceneModel.onOffsetChange(offset);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout size; onSurfaceChanged overwrites both with the GL surface size.
        width = w;
        height = h;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        // Display rotation is read again on every surface change.
        rotation = display.getRotation();
        sceneModel.onSurfaceChanged();
        sceneModel.touched = false;
        sceneModel.init();
        // Runs after init so the time spent initialising is not counted in the next frame's delta.
        resetDelta();

    }

    public void resetDelta() {
        lastFrameTime = System.nanoTime();
    }
}
