package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    
    /**
     * Uploads an ETC1-compressed raw resource to a new texture id. The RGB/565 arguments are the
     * format used if ETC1 is not supported. Returns -1 if no texture name could be generated or
     * loading failed.
     */
    public static int loadCompressed(
            Context context, int compressedTextureId, 
            int minFilter, int magFilter, int wrapS, int wrapT) {
        
        int[] textureIds = { 0 };
        final int textureId;
        try {
            GLES20.glGenTextures(1, textureIds, 0);
            // glGenTextures never hands out 0, so a value of 0 or less means no id was produced.
            if (textureIds[0] <= 0) {
                Log.e("error", "loading texture");
                return -1;
            }

            textureId = textureIds[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);

            InputStream is = context.getResources().openRawResource(compressedTextureId);
            try {
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, 
                        GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, is);
            } catch (IOException ioe) {
                Log.w("compressed texture", "Could not load texture: " + ioe);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        } catch(Exception e) {
            Log.e(Texture.class.getSimpleName(), "fatal error", e);
            GLES20.glDeleteTextures(1, textureIds, 0);
            return -1;
        }
        Log.e(Texture.class.getSimpleName(), "compressed texture loaded to textureId="+textureIds[0]);
        return textureIds[0];
    }
    
    /**
     *
     * @param context
     * @param resId
     * @param minFilter
     * @param maxFilter
     * @param wrapS
     * @param wrapT
     * @return
     */
    public static int load(Context context, int resId, int minFilter, int maxFilter, int wrapS, int wrapT, int maxSize) {
        // Load bitmap to memory and scale it to maxSize if necessary.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);        

        // Reacts on null Bitmap returned from BitmapFactory.decodeResource, doesn't react on exceptions.
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black, options);
        
        int ret = load(bitmap, minFilter, maxFilter, wrapS, wrapT, maxSize);
        
        // The GPU already holds a copy after texImage2D, so the source bitmap is freed here.
        bitmap.recycle();
        
        return ret;
    }

    /**
     * 
     * @param context
     * @param pathName
     * @param minFilter
     * @param maxFilter
     * @param wrapS
     * @param wrapT
     * @return
     */
    public static int load(Context context, String pathName, int minFilter, int maxFilter, int wrapS, int wrapT, int maxSize) {
        
        // Disable live scaling to scale manually
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        
        // Load bitmap to memory and scale it to maxSize if necessary.
        Log.e("texture", pathName);
        
        // Paths starting with this prefix are read from the APK assets, and the prefix is stripped
        // first; anything else is a file system path.
        String protocol = "assets://";
        
        try { 
        // Load from assets if path starts with "assets://" else from the file system
        if (pathName.startsWith(protocol)) {
            try  {
                String path = pathName.substring(protocol.length());
                Log.e("Texture ", "loading from assets "+path);
                
                try (InputStream asset = context.getAssets().open(path)) {
                    bitmap = BitmapFactory.decodeStream(asset, null, options);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
               bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        
        // Reacts on null Bitmap returned from BitmapFactory.decodeResource, doesn't react on exceptions.
        if (bitmap == null) {
            Log.e("texture", "not found");
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black, options);
        }
      
        } catch(Exception e) {
            Log.e("x", "y", e);
        }
        
        int ret = load(bitmap, minFilter, maxFilter, wrapS, wrapT, maxSize);
        
        bitmap.recycle();
        
        return ret;
    }
    
    /**
     * Same decoding and fallback as load(Context, String, ...). Returns the scaled and vertically
     * flipped bitmap without uploading it, so it can be passed to loadScaledBitmapToGPU.
     */
    public static Bitmap loadScaledBitmap(Context context, String pathName, int minFilter, int maxFilter, int wrapS, int wrapT, int maxSize) {
        // Disable live scaling to scale manually
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        
        // Load bitmap to memory and scale it to maxSize if necessary.
        Log.e("texture", pathName);
        
        String protocol = "assets://";
        
        try { 
        // Load from assets if path starts with "assets://" else from the file system
        if (pathName.startsWith(protocol)) {
            try  {
                String path = pathName.substring(protocol.length());
                Log.e("Texture ", "loading from assets "+path);
                
                try (InputStream asset = context.getAssets().open(path)) {
                    bitmap = BitmapFactory.decodeStream(asset, null, options);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
               bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        
        // Reacts on null Bitmap returned from BitmapFactory.decodeResource, doesn't react on exceptions.
        if (bitmap == null) {
            Log.e("texture", "not found");
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black, options);
        }
      
        } catch(Exception e) {
            Log.e("x", "y", e);
        }
        
        int xClamped = Math.min(maxSize, bitmap.getWidth());
        int yClamped = Math.min(maxSize, bitmap.getHeight());
        
        int xClampedPowered = nearestPowerOf2(xClamped);
        int yClampedPowered = nearestPowerOf2(yClamped);
        
        Matrix m = new Matrix();
        // A negative y scale mirrors the rows. This flips the image vertically (the comment in
        // load calls it a vertical flip). Example: width 300 and maxSize 1024 gives a scale of
        // 512/300 on x.
        m.postScale((float)xClampedPowered/bitmap.getWidth(), - (float)yClampedPowered/bitmap.getHeight());

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }
    
    /**
     * Uploads the bitmap as is. It must already have power-of-two sizes (for example from
     * loadScaledBitmap), and the caller keeps ownership of it.
     */
    public static int loadScaledBitmapToGPU(Bitmap bitmap, int minFilter, int maxFilter, int wrapS, int wrapT) {
        int[] textureIds = { 0 };
        final int textureId;
        try {
            GLES20.glGenTextures(1, textureIds, 0);
            if (textureIds[0] <= 0) {
                Log.e("error", "loading texture");
                return -1;
            }

            textureId = textureIds[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, maxFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);

            GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D, 
                0, 
                bitmap,
                0);
        } catch(Exception e) {
            Log.e(Texture.class.getSimpleName(), "fatal error", e);
            GLES20.glDeleteTextures(1, textureIds, 0);
            return -1;
        }
        return textureIds[0];
    }
    
    /**
     * Loads a given bitmap as Texture
     * @param bitmap
     * @param minFilter
     * @param maxFilter
     * @param wrapS
     * @param wrapT
     * @param maxSize
     * @return
     */
    public static int load(Bitmap bitmap, int minFilter, int maxFilter, int wrapS, int wrapT, int maxSize) {
        int[] textureIds = { 0 };
        
        final int textureId;
        try {
            GLES20.glGenTextures(1, textureIds, 0);
            if (textureIds[0] <= 0) {
                Log.e("error", "loading texture");
                return -1;
            }

            textureId = textureIds[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, maxFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);

            // Scale and flip bitmap so that it fits the size requirements
            int xClamped = Math.min(maxSize, bitmap.getWidth());
            int yClamped = Math.min(maxSize, bitmap.getHeight());
            
            // A texture must have sizes powered of two
            int xClampedPowered = nearestPowerOf2(xClamped);
            int yClampedPowered = nearestPowerOf2(yClamped);
            
            // Build a matrix which contains scale information and a vertical flip.
            Matrix m = new Matrix();
            m.postScale((float)xClampedPowered/bitmap.getWidth(), - (float)yClampedPowered/bitmap.getHeight());
            
            Bitmap scaleFlippedPowered = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            
            GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D, 
                0, 
                scaleFlippedPowered,
                0);

            // The uploaded copy is freed here; the caller's bitmap is left untouched.
            scaleFlippedPowered.recycle();
            Log.e(Texture.class.getSimpleName(), "texture loaded to textureId="+textureIds[0]+
                    " scaled ("+bitmap.getWidth()+","+bitmap.getHeight()+
                    ") => ("+xClampedPowered+","+yClampedPowered+
                    ") memorySize="+(4*xClampedPowered*yClampedPowered)/(1000f*1000f)+"MB"
                    );
        } catch(Exception e) {
            Log.e(Texture.class.getSimpleName(), "fatal error", e);
            GLES20.glDeleteTextures(1, textureIds, 0);
            return -1;
        }
        return textureIds[0];
    }

    /**
     * Smallest power of two that is at least v, with a minimum of 2, because the shift happens
     * before the first comparison. Examples: 1 gives 2, 300 gives 512, 512 gives 512. Anything
     * above 65536 is capped at 65536.
     */
    public static int nearestPowerOf2(int v) {
        int val = 1;
        // gives up at 2^16
        for(int i = 0; i < 16; i++) {
            val = val << 1;
            if (v <= val) {
                break;
            }
        }

        return val;
    }
    
    public static void dispose(int textureId) {
        // 0 is the reserved default texture name, so it is never deleted.
        if (textureId != 0) {
            int[] texturesToDelete = { textureId };
            GLES20.glDeleteTextures(texturesToDelete.length, texturesToDelete, 0);
        }
    }
}
