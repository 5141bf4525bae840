/*
 * Turns a bitmap's alpha channel into a grid of weights, alpha/256 per pixel. The mass-spring
 * model uses these weights to spread a touch's pull over the cells around the touched point.
 */
package com.miderex.wallpaper.sexy.girl.model.massspring;

import android.graphics.Bitmap;
import android.util.Log;

public class Brush {
    public float points[][];

    /**
     * Scaling to width by height first, without filtering, ties each weight cell to one pixel:
     * decodeAlpha gets the scaled size as its resolution, so its sampling step is 1. An opaque
     * pixel gives 255/256, about 0.996.
     */
    public static Brush getSchwabbelBrush(Bitmap bitmap, int width,
                                          int height) {
        Brush b = new Brush();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        b.points = new float[scaled.getWidth()][scaled.getHeight()];
        for (int x = 0; x < scaled.getWidth(); x++)
            for (int y = 0; y < scaled.getHeight(); y++)
                b.points[x][y] = MassSpringModel.decodeAlpha(x, y,
                        scaled.getWidth(), scaled.getHeight(), scaled);
        // createScaledBitmap hands back the caller's own bitmap when the size already matches.
        if (scaled != bitmap)
            scaled.recycle();
        Log.e(Brush.class.getSimpleName(), b + " loaded");
        return b;
    }

    @Override
    public String toString() {
        // Until points is set, this falls back to the default Object text.
        if (this.points == null || this.points[0] == null)
            return super.toString();
        return this.getClass().getSimpleName() + " x=" + this.points.length
                + " y=" + this.points[0].length;
    }
}
