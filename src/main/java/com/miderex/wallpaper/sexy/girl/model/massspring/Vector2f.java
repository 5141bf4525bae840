package com.miderex.wallpaper.sexy.girl.model.massspring;

/**
 * A mutable two-component float vector, used for positions, velocities and forces.
 */
public class Vector2f {
    public float x;
    public float y;

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
