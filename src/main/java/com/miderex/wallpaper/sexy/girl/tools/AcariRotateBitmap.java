/*
 * Pairs a bitmap with a rotation in degrees and works out what is needed to draw it turned. When
 * the angle is an odd number of quarter turns, getWidth and getHeight swap the bitmap's sides.
 * getRotateMatrix uses those swapped sizes to centre the turned image in its new bounds.
 */
package com.miderex.wallpaper.sexy.girl.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AcariRotateBitmap {
    private Bitmap rotatedImage = null;
    private int imageRotation = 0;

    public AcariRotateBitmap(Bitmap bitmap) {
        this.rotatedImage = bitmap;
        this.imageRotation = 0;
    }

    public AcariRotateBitmap(Bitmap bitmap, int imageRotation) {
        this.rotatedImage = bitmap;
        // The modulo keeps the angle within -359..359, so 450 becomes 90.
        this.imageRotation = imageRotation % 360;
    }

    public void setRotation(int imageRotation)
    {
        this.imageRotation = imageRotation;
    }

    public int getRotation()
    {
        return imageRotation;
    }

    public Bitmap getBitmap() {
        return rotatedImage;
    }

    public void setBitmap(Bitmap bitmap) {
        rotatedImage = bitmap;
    }

    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (this.imageRotation != 0) {
            int cx = rotatedImage.getWidth() / 2;
            int cy = rotatedImage.getHeight() / 2;
            // The matrix moves the bitmap centre to the origin, rotates about it, then moves it to
            // the centre of the rotated bounds. For a 400x200 bitmap at 90 degrees, centre
            // (200,100) lands on (100,200).
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(imageRotation);
            matrix.postTranslate(getWidth()/2, getHeight()/2);
        }
        return matrix;
    }

    public boolean isOrientationChanged() {
        // Integer division counts whole quarter turns. 90 or 270 gives an odd count and swaps the
        // sides, while 45 gives 0 and does not.
        return (imageRotation / 90) % 2 != 0;
    }

    public int getHeight() {
        return isOrientationChanged() ? rotatedImage.getWidth() : rotatedImage.getHeight();
    }

    public int getWidth() {
        return isOrientationChanged() ? rotatedImage.getHeight() : rotatedImage.getWidth();
    }

    /**
     * After this, getWidth, getHeight and getRotateMatrix need a new bitmap set through setBitmap.
     */
    public void recycle() {
        if (rotatedImage != null) {
            rotatedImage.recycle();
            rotatedImage = null;
        }
    }
}
