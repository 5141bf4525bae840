/*
 * Records one touch pointer: where it first landed (origin) and where it is now, in screen pixels,
 * plus the grid cell under the landing point and the brush that weights its pull. update clears
 * init after its first pass.
 */
package com.miderex.wallpaper.sexy.girl.model.massspring;

public class PickedMassPoint {
    public Vector2f position;
    public Vector2f origin;
    public int xIndex;
    public int yIndex;
    public Brush brush;
    public boolean init = true;

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " position=" + this.position
                + " origin=" + this.origin + " xIndex=" + this.xIndex
                + " yIndex=" + this.yIndex + " brush=" + this.brush + " init="
                + this.init;
    }
}
