/*
 * Simulates a grid of masses joined by springs to their neighbours and to their rest place, moved
 * by touch drags, device acceleration and gravity, and wallpaper offset changes. init builds the
 * grid from an alpha bitmap and must run first, and sensor events are ignored until it has.
 * onTouch only queues pointers in addPickedPoints and removePickedPoints. update, holding the same
 * lock, merges them, spreads each drag over the brush, and then computeForces and euler advance
 * one step. Positions are displacements from rest, because the origin spring pulls each point
 * toward zero.
 */
package com.miderex.wallpaper.sexy.girl.model.massspring;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miderex.wallpaper.sexy.girl.entity.MassSpringLayer;

import java.util.HashMap;

public class MassSpringModel implements SensorEventListener,
        View.OnTouchListener {
    /**
     * Added to each point's mass when euler divides force and in the drag limit, so even a point
     * whose alpha is 0 gets a divisor of at least 4.
     */
    public static final float constantMass = 4f;
    /**
     * Fixed step that update hands to euler on every call.
     */
    public final static float constantTimeStep = 0.5f;
    public float forcePerAcceleration;
    public float forcePerGravity;
    public float forcePerGesture;
    public float stiffness;
    public float maxDragForce;
    public float forcePerTouchPixel;
    public float offset;
    public float forceOffset;
    /**
     * Offset last reported through onOffsetChanged; update compares it with offset, the value
     * already applied.
     */
    public float offsetNew;
    public float highlightFactor;
    public int xResolution;
    public int yResolution;
    public Brush brush;
    public float frameCount;
    /**
     * Indexed [x][y], xResolution by yResolution, filled by init.
     */
    public MassPoint[][] massPoints;
    public Vector2f gravityVector = new Vector2f();
    /**
     * Acceleration force from the latest sensor reading; computeForces applies it once and then
     * zeroes it.
     */
    public Vector2f linearVector = new Vector2f();
    public boolean initialized = false;
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, PickedMassPoint> pickedPoints = new HashMap<Integer, PickedMassPoint>();
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, PickedMassPoint> addPickedPoints = new HashMap<Integer, PickedMassPoint>();
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, PickedMassPoint> removePickedPoints = new HashMap<Integer, PickedMassPoint>();

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, PickedMassPoint> highlightPoints = new HashMap<Integer, PickedMassPoint>();

    /**
     * When false, computeForces leaves out gravityVector.
     */
    public boolean gravity = true;
    public MassSpringLayer massSpringLayer;

    public MassSpringModel(MassSpringLayer massSpringLayer) {
        this.massSpringLayer = massSpringLayer;
    }

    /**
     * Each cell samples the bitmap's alpha at the rounded point (x*xd, y*yd) and takes mass =
     * alpha/256 * sqrt(angleFactor) * 0.9 * massFactor, with angleFactor raised to at least 1 and
     * massFactor capped at 1. For alpha 255, angleFactor 4 and massFactor 1 that is about 0.996 *
     * 2 * 0.9 = 1.79. The bitmap is recycled at the end, so the caller can't draw it afterwards.
     */
    public void init(Bitmap alphaBitmap, int xResolution, int yResolution, float angleFactor,
                     float massFactor) {
        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.massPoints = new MassPoint[xResolution][yResolution];
        float xd = alphaBitmap.getWidth() / (float) xResolution;
        float yd = alphaBitmap.getHeight() / (float) yResolution;
        Log.e("MassSpringModel", "Resolution X "+xResolution+" Resolution Y"+yResolution+"Bitmap X"+alphaBitmap.getWidth()+"Bitmap Y"+alphaBitmap.getHeight());
        for (int x = 0; x < xResolution; x++)
            for (int y = 0; y < yResolution; y++) {
                MassPoint m = new MassPoint();
                this.massPoints[x][y] = m;
                if (angleFactor < 1) {
                    angleFactor = 1;
                }
                if (massFactor > 1) {
                    massFactor = 1;
                }
                float mass = (Color.alpha(alphaBitmap.getPixel(Math.round(x * xd),
                        Math.round(y * yd))) / 256f)
                        * (float) Math.sqrt(angleFactor) * 0.9f * massFactor;

                m.mass = mass;
                m.coupleSpring = m.mass;
                // Copies stiffness as it is at this moment, so stiffness must be set before init
                // to take effect.
                m.originSpring = stiffness;
                m.damper = 1.1f;
                m.springDamper = 0.6f;
                // Fully transparent cells get mass 0 and stay fixed, because computeForces and
                // euler skip them.
                if (m.mass > 0)
                    m.movable = true;
                else
                    m.movable = false;
                m.position = new Vector2f();
                m.force = new Vector2f();
                m.velocity = new Vector2f();
                m.userForce = new Vector2f();
            }
        // Links point only right and down, so computeForces visits each spring once, from its left
        // or upper end.
        for (int x = 0; x < xResolution; x++)
            for (int y = 0; y < yResolution; y++) {
                MassPoint m = this.massPoints[x][y];
                if (x + 1 < this.massPoints.length) {
                    m.rightNeighbor = this.massPoints[x + 1][y];
                    m.hasRightNeighbor = true;
                }
                if (y + 1 < this.massPoints[x].length) {
                    m.bottomNeighbor = this.massPoints[x][y + 1];
                    m.hasBottomNeighbor = true;
                }
            }
        alphaBitmap.recycle();
        this.initialized = true;
    }

    /**
     * Samples like init: the index is scaled by bitmap size over resolution and rounded, and the
     * alpha is divided by 256, so results run from 0 to about 0.996.
     */
    public static float decodeAlpha(int xIndex, int yIndex,
                              int xRes, int yRes, Bitmap bitmap) {
        float xd = bitmap.getWidth() / (float) xRes;
        float yd = bitmap.getHeight() / (float) yRes;

        return (Color.alpha(bitmap.getPixel(Math.round(xIndex * xd),
                Math.round(yIndex * yd))) / 256f);
    }

    /**
     * Runs one simulation step. Pointers added by the touch thread are merged in first; update and
     * onTouch hold the model's lock, so touch callbacks never change the pointer maps while they
     * are being merged or iterated.
     */
    public synchronized void update(float deltaSeconds) {
        try {
            // Pointers pressed since the last step join here, so a new touch acts from the next
            // update on.
            pickedPoints.putAll(addPickedPoints);
            addPickedPoints.clear();
            for (int id : pickedPoints.keySet()) {
                PickedMassPoint pickedPoint = pickedPoints.get(id);
                // The brush is centred on the pointer's cell. For a brush 10 wide, xBrush runs
                // from -5 to 4, and xBrushDecoded = xBrush + 5 maps that to columns 0 to 9.
                int xBrushStart = -(pickedPoint.brush.points.length / 2);
                int xBrushEnd = (pickedPoint.brush.points.length / 2);
                int yBrushStart = -(pickedPoint.brush.points[0].length / 2);
                int yBrushEnd = (pickedPoint.brush.points[0].length / 2);

                for (int xBrush = xBrushStart; xBrush < xBrushEnd; xBrush++) {
                    int xIndex = pickedPoint.xIndex + xBrush;
                    int xBrushDecoded = xBrush + (xBrushEnd);
                    // Rows run from yBrushStart up to half of yBrushEnd; for a brush 10 high that
                    // is yBrush -5 to 2, which reads brush rows 0 to 7.
                    for (int yBrush = yBrushStart; yBrush < (yBrushEnd / 2); yBrush++) {
                        int yIndex = pickedPoint.yIndex + yBrush;
                        int yBrushDecoded = yBrush + (yBrushEnd);
                        // Brush cells that fall off the grid are skipped, so a touch near an edge
                        // still moves the cells inside.
                        if (xIndex < 0 || xIndex >= this.xResolution
                                || yIndex < 0 || yIndex >= this.yResolution)
                            continue;
                        MassPoint point = this.massPoints[xIndex][yIndex];
                        // The pull grows with the drag distance in screen pixels and with the
                        // point's mass. A 20 px drag to the right with forcePerTouchPixel 0.1 on
                        // mass 1 gives totalForceX 2, which is then scaled by this cell's brush
                        // weight.
                        float totalForceX = (pickedPoint.position.x - pickedPoint.origin.x)
                                * forcePerTouchPixel * point.mass;
                        float totalForceY = (pickedPoint.position.y - pickedPoint.origin.y)
                                * forcePerTouchPixel * point.mass;
                        point.userForce.x += pickedPoint.brush.points[xBrushDecoded][yBrushDecoded]
                                * totalForceX;
                        point.userForce.y += pickedPoint.brush.points[xBrushDecoded][yBrushDecoded]
                                * totalForceY;
                        // Only at the brush centre is the drag checked against maxDragForce *
                        // (mass + constantMass), comparing squares to avoid a root. With
                        // maxDragForce 1 and mass 1 the limit is 5; a longer pull queues the
                        // pointer for removal, letting go of the grabbed area.
                        if (xBrush == 0 && yBrush == 0) {
                            float maxDragForceMass = maxDragForce
                                    * (point.mass + constantMass);
                            float absTotalForceSquare = (totalForceX * totalForceX + totalForceY
                                    * totalForceY);
                            if (absTotalForceSquare > (maxDragForceMass * maxDragForceMass))
                                removePickedPoints.put(id, pickedPoint);
                        }
                        // A pointer queued for removal, by finger-up or by the limit above, adds a
                        // push away from the brush centre that grows with the cell's offset
                        // (xBrush, yBrush) and its brush weight. This applies to each cell visited
                        // while the pointer is queued; after finger-up that is the whole brush.
                        if (removePickedPoints.containsKey(id)) {
                            point.userForce.x += forcePerGesture
                                    * point.mass
                                    * xBrush
                                    * pickedPoint.brush.points[xBrushDecoded][yBrushDecoded];
                            point.userForce.y += forcePerGesture
                                    * point.mass
                                    * yBrush
                                    * pickedPoint.brush.points[xBrushDecoded][yBrushDecoded];
                        }
                    }
                }
                pickedPoint.init = false;
            }
            // delta is the old offset minus the new one. Only a step under 0.1 pushes every point
            // sideways by forceOffset * delta * mass; larger jumps just update offset. Going from
            // 0.50 to 0.45 gives a delta of 0.05.
            if (offset != offsetNew) {
                float delta = (offset - offsetNew);
                offset = offsetNew;
                if (Math.abs(delta) < 0.1f) {
                    for (MassPoint[] line : massPoints) {
                        for (MassPoint p : line) {
                            p.userForce.x += forceOffset
                                    * delta * p.mass;
                        }
                    }
                }
            }
            // Removal waits until after the loop over pickedPoints, so that map's key set isn't
            // changed while it is iterated.
            for (int id : removePickedPoints.keySet()) {
                pickedPoints.remove(id);
            }
            removePickedPoints.clear();
        } catch (Exception e) {
            // A failing pointer, such as one without a brush, would fail again every frame, so
            // the held pointers are let go.
            Log.e("MassSpringModel", "pointer update failed", e);
            pickedPoints.clear();
            removePickedPoints.clear();
        }
        // The physics step runs even if the pointer pass failed.
        this.computeForces();
        this.euler(constantTimeStep);

    }

    /**
     * Takes the new offset from the layer's model; the force it causes is applied in the next
     * update.
     */
    public void onOffsetChanged() {
        this.offsetNew = massSpringLayer.model.offset;
    }

    /**
     * The first pass rebuilds each movable point's force from scratch: its userForce, linear
     * acceleration and gravity scaled by mass squared, velocity damping, and the origin spring
     * pulling the displacement back to zero. userForce and linearVector are then zeroed, so touch
     * and acceleration pushes last one step, while gravityVector stays until the next reading. The
     * second pass must follow, since it adds onto these totals.
     */
    private void computeForces() {
        for (MassPoint[] line : this.massPoints)
            for (MassPoint p : line) {
                if (!p.movable)
                    continue;
                p.force.x = p.userForce.x;
                p.force.y = p.userForce.y;
                p.force.x += linearVector.x * p.mass * p.mass;
                p.force.y += linearVector.y * p.mass * p.mass;
                if (gravity) {
                    p.force.x += gravityVector.x * p.mass
                            * p.mass;
                    p.force.y += gravityVector.y * p.mass
                            * p.mass;
                }
                p.force.x += -p.velocity.x * p.damper;
                p.force.y += -p.velocity.y * p.damper;
                p.force.x += -p.position.x * p.originSpring;
                p.force.y += -p.position.y * p.originSpring;
                p.userForce.x = 0;
                p.userForce.y = 0;
            }
        linearVector.x = 0;
        linearVector.y = 0;

        for (MassPoint[] line : this.massPoints)
            for (MassPoint p : line) {
                if (!p.movable)
                    continue;
                // Spring plus damper toward the right neighbour, using p's constants, with the
                // opposite force on the neighbour. With p at x 3, the neighbour at 1 and
                // coupleSpring 0.5, p gets -1 and the neighbour +1. A spring is computed only when
                // its left or upper end is movable.
                if (p.hasRightNeighbor) {
                    float forceX = -(p.position.x - p.rightNeighbor.position.x)
                            * p.coupleSpring;
                    float forceY = -(p.position.y - p.rightNeighbor.position.y)
                            * p.coupleSpring;
                    float springDrag;
                    springDrag = -(p.velocity.x - p.rightNeighbor.velocity.x)
                            * p.springDamper;
                    forceX += springDrag;
                    springDrag = -(p.velocity.y - p.rightNeighbor.velocity.y)
                            * p.springDamper;
                    forceY += springDrag;
                    p.force.x += forceX;
                    p.force.y += forceY;
                    p.rightNeighbor.force.x -= forceX;
                    p.rightNeighbor.force.y -= forceY;
                }
                // Same spring and damper toward the lower neighbour.
                if (p.hasBottomNeighbor) {
                    float forceX = -(p.position.x - p.bottomNeighbor.position.x)
                            * p.coupleSpring;
                    float forceY = -(p.position.y - p.bottomNeighbor.position.y)
                            * p.coupleSpring;

                    float springDrag;
                    springDrag = -(p.velocity.x - p.bottomNeighbor.velocity.x)
                            * p.springDamper;
                    forceX += springDrag;
                    springDrag = -(p.velocity.y - p.bottomNeighbor.velocity.y)
                            * p.springDamper;
                    forceY += springDrag;
                    p.force.x += forceX;
                    p.force.y += forceY;
                    p.bottomNeighbor.force.x -= forceX;
                    p.bottomNeighbor.force.y -= forceY;
                }

            }
    }

    /**
     * Applies one spring and damper between a and b using a's constants, equal and opposite on
     * both ends, the same computation as the neighbour blocks in computeForces.
     */
    private void addSpringForce(MassPoint a, MassPoint b) {
        float forceX = -(a.position.x - b.position.x) * a.coupleSpring;
        float forceY = -(a.position.y - b.position.y) * a.coupleSpring;
        float springDrag;
        springDrag = -(a.velocity.x - b.velocity.x) * a.springDamper;
        forceX += springDrag;
        springDrag = -(a.velocity.y - b.velocity.y) * a.springDamper;
        forceY += springDrag;
        a.force.x += forceX;
        a.force.y += forceY;
        b.force.x -= forceX;
        b.force.y -= forceY;
    }

    /**
     * Velocity is updated before position, so the position moves with the new velocity. The
     * divisor is mass + constantMass: force 2, h 0.5 and mass 1 give a velocity change of 2 * 0.5
     * / 5 = 0.2. Fixed points keep their position.
     */
    private void euler(float h) {
        for (MassPoint[] line : this.massPoints)
            for (MassPoint p : line) {

                if (!p.movable)
                    continue;

                p.velocity.x += p.force.x * h
                        / (p.mass + MassSpringModel.constantMass);
                p.velocity.y += p.force.y * h
                        / (p.mass + MassSpringModel.constantMass);

                p.position.x += p.velocity.x * h;
                p.position.y += p.velocity.y * h;
            }

    }

    /**
     * Runs on the touch thread, locked against update. A press creates a PickedMassPoint queued in
     * addPickedPoints, a move changes only pointers already merged into pickedPoints, and a
     * release queues the id in removePickedPoints. Returning true consumes every event.
     */
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_DOWN) {
            // Shifting the action by ACTION_POINTER_ID_SHIFT yields the index of the pointer that
            // went down; for ACTION_DOWN it is 0.
            final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            Vector2f newPosition = new Vector2f(event.getX(pointerIndex),
                    event.getY(pointerIndex));
            // origin is a separate vector, so later moves change only position and the drag
            // distance stays measurable.
            Vector2f origin = new Vector2f(event.getX(pointerIndex),
                    event.getY(pointerIndex));

            PickedMassPoint pickedPoint = new PickedMassPoint();
            pickedPoint.position = newPosition;
            pickedPoint.origin = origin;
            pickedPoint.brush = this.brush;
            // The touch is divided by the controller's width and height before the layer maps it
            // to a grid index.
            pickedPoint.xIndex = massSpringLayer.getXIndex(event.getX(pointerIndex) / massSpringLayer.model.controller.width);
            pickedPoint.yIndex = massSpringLayer.getYIndex(event.getY(pointerIndex) / massSpringLayer.model.controller.height);
            addPickedPoints.put(event.getPointerId(pointerIndex), pickedPoint);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            for (int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                int pointerId = event.getPointerId(pointerIndex);
                // A pointer's position changes here only once update has merged it out of
                // addPickedPoints.
                if (pickedPoints.containsKey(pointerId)) {
                    PickedMassPoint pickedPoint = pickedPoints.get(pointerId);
                    pickedPoint.position.x = event.getX(pointerIndex);
                    pickedPoint.position.y = event.getY(pointerIndex);
                }
            }
        }
        if (action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP) {
            final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            // Only the key matters. The next update gives this pointer's whole brush the release
            // push before dropping it.
            removePickedPoints.put(event.getPointerId(pointerIndex), null);
        }
        return true;
    }

    /**
     * Turns sensor readings into force vectors along the screen axes for controller rotations 0 to
     * 3. Linear acceleration goes to linearVector, which computeForces uses once; gravity goes to
     * gravityVector, which persists.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = 0;
        float y = 0;
        if (!initialized)
            return;
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // In rotations 1 and 3 the axes are swapped so the push follows the screen rather than
            // the device, and rotations 2 and 3 turn both round, as for gravity below.
            float turn = massSpringLayer.model.controller.rotation > 1 ? -1 : 1;
            // In rotation 3, turn is -1, so x becomes -values[1] and y becomes -values[0].
            if (massSpringLayer.model.controller.rotation == 1
                    || massSpringLayer.model.controller.rotation == 3) {
                x = turn * event.values[1];
                y = turn * event.values[0];
            } else {
                x = -turn * event.values[0];
                y = turn * event.values[1];
            }
            linearVector.x = forcePerAcceleration * x;
            linearVector.y = forcePerAcceleration * y;

        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // A rotation outside 0 to 3 leaves x and y at 0, which zeroes gravity. The x component
            // is doubled when stored below.
            switch (massSpringLayer.model.controller.rotation) {
                case 0:
                    x = -event.values[0];
                    y = event.values[1];
                    break;
                case 1:
                    x = event.values[1];
                    y = event.values[0];
                    break;
                case 2:
                    x = event.values[0];
                    y = -event.values[1];
                    break;
                case 3:
                    x = -event.values[1];
                    y = -event.values[0];
                    break;
            }

            gravityVector.x = 2 * x * forcePerGravity;
            gravityVector.y = y * forcePerGravity;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
