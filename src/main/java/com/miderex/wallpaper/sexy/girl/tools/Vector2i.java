package com.miderex.wallpaper.sexy.girl.tools;

/**
 * A two-component int vector, used for bitmap dimensions.
 */
public class Vector2i {
    public int x;
    public int y;

    public Vector2i(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
