/*
 * Loads, saves and downsamples bitmaps for a background image kept as background_image.png and a
 * thumbnail in the app's private files directory. resetThumbAndBackground overwrites both files
 * with one drawable, which loadPreScaledBackgroundBitmap also uses as its fallback. The stream and
 * path decoders read only the bounds first, get a sample size from calculateInSampleSize and then
 * decode at that size. Two pure helpers scale a width and height pair to fit a size limit.
 */
package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {
	
    public static final int DEVICE_SIZE = 2048;
    public static final int THUMBSIZE = 256;
    /**
     * Android ignores the quality value for PNG, since that format is lossless.
     */
    public static final int PNG_IMAGE_QUALITY = 70;
    
    /**
     * Returns null when the file is absent or cannot be decoded, and any exception is swallowed.
     */
    public static Bitmap loadBitmapFromData(Context context, String fileName){
		Bitmap b = null;
		String dataPath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
		try
		{
			b = BitmapFactory.decodeFile(dataPath);
		} catch (Exception e) {}
		return b;
	}
    
    /**
     * Replaces any existing private file of that name, and returns false on any exception.
     */
    public static boolean saveBitmapToData(Context context, Bitmap b, String fileName){
    	boolean savedSuccessfully; 
    	try
        {
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, PNG_IMAGE_QUALITY, out);
            out.close();
			savedSuccessfully = true;
        } catch (Exception e)
        {
            savedSuccessfully = false;
        }
    	return savedSuccessfully;
    	
    }
    
    /**
     * Writes the same decoded drawable as both thumbnail and full background. It returns false as
     * soon as a write fails, so the thumbnail may already be replaced when only the second write
     * fails.
     */
    public static boolean resetThumbAndBackground(Context context){
    	
    	boolean savedSuccessfully = false;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.black);
		
        try
        {
            FileOutputStream out = context.openFileOutput("background_image_thumb.png", Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, PNG_IMAGE_QUALITY, out);
            out.close();
        } catch (Exception e)
        {
            Log.e("saveToInternalStorage()", e.getMessage());
            return savedSuccessfully;
        }
        
        try
        {
            FileOutputStream out = context.openFileOutput("background_image.png", Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, PNG_IMAGE_QUALITY, out);
            out.close();
        } catch (Exception e)
        {
            Log.e("saveToInternalStorage()", e.getMessage());
            return savedSuccessfully;
        }
        
        // The bitmap is only needed for the two writes, so its pixels are freed before returning.
        b.recycle();
		savedSuccessfully = true;
		return savedSuccessfully;
    }
    
    public static Bitmap loadPreScaledBackgroundBitmap(Context context){
    	
		BitmapFactory.Options options = new BitmapFactory.Options();
		// These options reach only the fallback resource decode. Turning off inScaled stops
		// density scaling, so the drawable keeps its pixel size.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b = BitmapTools.loadBitmapFromData(context, "background_image.png");
        if (b == null){
        	Log.e("texture", "not found");
        	b = BitmapFactory.decodeResource(context.getResources(), R.drawable.black, options);
        }
        Log.e("textureSize", "x: " + b.getWidth() + ", y: " + b.getHeight());
		return b;
    }
    
    /**
     * Returns null if the file cannot be opened or decoded, and try-with-resources closes the
     * stream either way.
     */
    public static Bitmap loadSampledBitmapFromFileSystem(String absImagePathAndFileName, int targetSize){
    	Bitmap b = null;
    	File f = new File(absImagePathAndFileName);
    	try (InputStream is = new FileInputStream(f)) {
			b = decodeSampledBitmapFromResourceMemOpt(is, targetSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return b;
    }
    
    /**
     * The stream is copied fully into memory so it can be decoded twice, once for bounds and once
     * for pixels, which a one-pass stream cannot do.
     */
    public static Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream is, int targetSize) {
    	Bitmap b = null;
        byte[] byteArr = new byte[0];
        byte[] buffer = new byte[1024];
        int len;
        int count = 0;

        try {
            // read the whole stream into a growing array
            while ((len = is.read(buffer)) > -1) {
                if (len != 0) {
                    if (count + len > byteArr.length) {
                        // The array grows to twice the needed length. If each read fills the
                        // buffer, a 3000-byte stream grows it 0, 2048, then 6000 bytes.
                        byte[] newbuf = new byte[(count + len) * 2];
                        System.arraycopy(byteArr, 0, newbuf, 0, count);
                        byteArr = newbuf;
                    }

                    System.arraycopy(buffer, 0, byteArr, count, len);
                    count += len;
                }
            }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeByteArray(byteArr, 0, count, options);
        options.inSampleSize = calculateInSampleSize(options, targetSize);
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Returns null if the bytes are not a decodable image.
        b = BitmapFactory.decodeByteArray(byteArr, 0, count, options);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    	return b;
	}
    
    /**
     * Decodes in two passes like the stream version, but reads the file twice instead of buffering
     * it.
     */
    public static Bitmap decodeSampledBitmapFromSd(String file, int targetSize) {
		Bitmap b = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
    	Log.e("size", "h: " + options.outHeight + " w " + options.outWidth);
        options.inJustDecodeBounds = false;
		// on out-of-memory, retry with a larger sample size
		for (int i = 0; i < 10; i++) {
			try {
	  		    // Each OutOfMemoryError adds one to the sample size, for at most ten attempts. If
	  		    // all ten fail, b stays null.
	  		    options.inSampleSize = calculateInSampleSize(options, targetSize) + i;
				b = BitmapFactory.decodeFile(file, options);
				break;
			} catch (OutOfMemoryError e) {
				Log.e("BitmapTools", "reducing image size");
			}
		}
		return b;
    }
    
    public static Vector2i scaleToMatchMaxBitmapSize(Vector2i dims, int maxSize){
		int width = dims.x;
		int height = dims.y;
		// The limit applies to width plus height, and the ratio makes the sum equal 2*maxSize. For
		// 4000x2000 with maxSize 2048, the ratio is 4096/6000, giving about 2731x1365. Smaller
		// images are scaled up.
		int maxBitmapSize4Surfaces = maxSize * 2;
		float downScaleRatio = ((float)(maxBitmapSize4Surfaces)/(width+height));
		int resizedWidth = Math.round(width * downScaleRatio);
		int resizedHeight = Math.round(height * downScaleRatio);
		return new Vector2i(resizedWidth, resizedHeight);
    }
    
    public static Vector2i scaleToMatchMaxSide(Vector2i dims,
			int maxSize) {
		int sizeGLES_X = maxSize;
		int sizeGLES_Y = maxSize;
		float scaleGLES_X = ((float)(sizeGLES_X)/dims.x);
		float scaleGLES_Y = ((float)(sizeGLES_Y)/dims.y);
		int tempX = 1;
		int tempY = 1;
		// The smaller ratio wins, so the longer side becomes maxSize. 4000x2000 with 2048 uses
		// 0.512 and gives 2048x1024.
		if (scaleGLES_X<=scaleGLES_Y){
			tempX = Math.round(dims.x * scaleGLES_X);
			tempY = Math.round(dims.y * scaleGLES_X);
		} else {
			tempX = Math.round(dims.x * scaleGLES_Y);
			tempY = Math.round(dims.y * scaleGLES_Y);
		}
		return new Vector2i(tempX, tempY);
	}
   
	public static int calculateInSampleSize(BitmapFactory.Options options, int targetSize) {
		int sampleSize = 1;
		// Width plus height is compared to the target, so 1000x800 against 2048 stays at sample
		// size 1.
		int approxiWidth = options.outHeight + options.outWidth;
	    if (approxiWidth > targetSize){
			// For 4000x3000 and target 2048, total is 12,000,000 and the divisor is 2,097,153. The
			// root of about 5.72 truncates to 2. A very narrow image can yield 0, which
			// BitmapFactory treats like 1.
			int total = options.outWidth * options.outHeight;
			// the sample size divides each side, so it is the root of the area ratio
			sampleSize = (int) Math.sqrt((double) total / ((targetSize * targetSize + 2)/2));
			Log.e("sampleSize", "" + sampleSize);
		}
		return sampleSize;
	}
}
