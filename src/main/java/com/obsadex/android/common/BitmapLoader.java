/*
 * Loads whole bitmaps, image sizes and sub-regions from three kinds of name: "local:" names in a
 * wallpaper folder on external storage, "asset:" names in the app assets, and bare names looked up
 * as drawable resources of a fixed package. The static context must be set first, because each
 * method that needs it returns null or an empty Rect while it is null. decodeRegionInto first
 * measures the source to check that the requested Rect fits inside it, then reopens the source as
 * a stream for BitmapRegionDecoder. decodeImage also accepts plain file paths and URLs. Failures
 * are printed or toasted and come back as null.
 */
package com.obsadex.android.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obsadex.android.guopi.activities.GuopiActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {
	
	/**
	 * Callers must assign this before any load; every method checks it for null and gives up
	 * without it.
	 */
	public static Context context = null;
	
	/**
	 * Decodes the whole image behind the Uri through the context's ContentResolver; on any error
	 * it shows a long toast with the message and returns null.
	 */
	public static Bitmap decodeUri(Uri uri)
    {
        Bitmap ret = null;
        if(uri != null && context != null)
        {                      
            try 
            {
            	ContentResolver resolver = context.getContentResolver();
                ret = BitmapFactory.decodeStream(resolver.openInputStream(uri));
            }
            catch(Exception e)
            {
            	Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return ret;
    }
	
	/**
	 * The sample size is halved before use, so 3 gives inSampleSize 1 (full resolution) and 4
	 * gives 2 (half width and height). Returns null if the file cannot be opened or decoded.
	 */
	public static Bitmap decodeSampled(File imageFile,int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize / 2;
		GuopiActivity.logMessage("WALLPAPER", "Sampling " + imageFile.getName() + " using " + (sampleSize / 2) + " (" + sampleSize + ")");
		BufferedInputStream stream;		
		try {
			stream = new BufferedInputStream(new FileInputStream(imageFile));
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
		
    /**
     * Same as decodeRegionInto with no bitmap to reuse.
     */
    public static Bitmap decodeRegion(String imageName,Rect inputRect)
    {
    	return decodeRegionInto(imageName, inputRect, null);
    }
    
	/**
	 * Returns the pixels inside inputRect, or null when the context, name or rect is missing, the
	 * rect is empty, the image is not found, or the rect does not lie fully inside the image.
	 */
	public static Bitmap decodeRegionInto(String imageName,Rect inputRect,Bitmap intoBitmap)
    {
		Bitmap ret = null;
		if(context != null && imageName != null && inputRect != null && inputRect.isEmpty() == false)
		{
			InputStream stream = null;
			// The prefix may appear anywhere in the name and every occurrence is removed, so
			// "local:a.jpg" becomes a.jpg inside the wallpaper folder.
			if(imageName.indexOf("local:") != -1)
			{
				String guopiLocalDir = Environment.getExternalStorageDirectory() + "/guopi_wallpaper/";
				imageName = imageName.replace("local:", "");
				File file = new File(guopiLocalDir+imageName);
				if(file.exists())
				{				
					// Sample size 3 becomes inSampleSize 1 in decodeSampled, so the measured size
					// matches the full image that the region decoder reads.
					Bitmap imageBitmap = decodeSampled(file, 3);
					Rect imageRect = imageBitmap != null ? new Rect(0,0,imageBitmap.getWidth(),imageBitmap.getHeight()) : new Rect();
					boolean regionContained = imageRect.contains(inputRect);
					
					// This bitmap is needed only for its size, so it is recycled before the region
					// is decoded.
					if(imageBitmap != null){imageBitmap.recycle();}					
					
					if(regionContained)
					{
						ContentResolver resolver = context.getContentResolver();
						try 
						{
							stream = resolver.openInputStream(Uri.fromFile(file));
						} 
						catch (FileNotFoundException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if(imageName.indexOf("asset:") != -1)
			{
				// Sample size 1 becomes inSampleSize 0, which BitmapFactory treats as 1, so the
				// full asset is measured; a fresh stream is then opened because decodeAsset closes
				// its own.
				Bitmap imageBitmap = decodeAsset(context, imageName, 1);
				Rect imageRect = imageBitmap != null ? new Rect(0,0,imageBitmap.getWidth(),imageBitmap.getHeight()) : new Rect();				
				if(imageRect.contains(inputRect))
				{
					stream = openAsset(context,imageName,1);			
				}				
			}
			else
			{
				/*get the resource, so we can get the ID*/
				Resources res = context.getResources();
				int resId = res.getIdentifier(imageName, "drawable", "com.obsadex.guopi");
				if(resId > 0)
				{
					/*load the image size*/
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the dimensions, so the resource is not decoded into memory just
					// to test the rect.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(res, resId, options);
					
					Rect imageRect = new Rect(0,0,options.outWidth,options.outHeight);
					
					/*if the image is valid, and the new rect is contained in the image,
					 * - returns the decoded region*/						
					if(imageRect.contains(inputRect))
					{
						stream = res.openRawResource(resId);			
					}
				}
			}		
			
			/*try and decode the region, if its possible*/
			if(stream != null)
			{
				try 
				{
					 BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);
					 if(decoder != null)
					 {
						 BitmapFactory.Options options = new BitmapFactory.Options();
						 try 
						 {
							 if(intoBitmap != null)
							 {
								 // A supplied bitmap is reused only when its size equals the
								 // region exactly; a 200x100 rect can reuse a 200x100 bitmap but
								 // not a 200x120 one, and then a new bitmap is allocated.
								 if(intoBitmap.getWidth() ==  inputRect.width() && intoBitmap.getHeight() == inputRect.height())
								 {
									 options.inBitmap = intoBitmap;
								 }
							 }
						 } 
						 catch (Exception e)
						 {							
							 e.printStackTrace();
						 }
						 ret = decoder.decodeRegion(inputRect, options);
					 }	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}			
		}
		return ret;
    }
    
    /**
     * Returns Rect(0,0,width,height), or an empty Rect when the context or name is null or the
     * image cannot be found or read; names follow the same prefix rules as decodeRegionInto.
     */
    public static Rect getImageSize(String imageName)
    {
    	Rect ret = new Rect();
    	if(context != null && imageName != null)
		{			
			if(imageName.indexOf("local:") != -1)
			{
				String guopiLocalDir = Environment.getExternalStorageDirectory() + "/guopi_wallpaper/";
				imageName = imageName.replace("local:", "");
				File file = new File(guopiLocalDir+imageName);
				if(file.exists())
				{				
					Bitmap imageBitmap;
					try 
					{
						imageBitmap = decodeSampled(file, 3);
						ret = new Rect(0,0,imageBitmap.getWidth(),imageBitmap.getHeight());					
						imageBitmap.recycle();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}		
				}
			}
			else if(imageName.indexOf("asset:") != -1)
			{
				Bitmap imageBitmap = decodeAsset(context, imageName, 1);
				ret = imageBitmap != null ? new Rect(0,0,imageBitmap.getWidth(),imageBitmap.getHeight()) : ret;									
			}
			else
			{
				/*get the resource, so we can get the ID*/
				Resources res = context.getResources();
				int resId = res.getIdentifier(imageName, "drawable", "com.obsadex.guopi");
				if(resId > 0)
				{
					/*load the image size*/
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(context.getResources(), resId, options);					
					ret = new Rect(0,0,options.outWidth,options.outHeight);													
				}
			}			
		}
    	return ret;    	
    }
    
    /**
     * Removes every "asset:" occurrence and opens that asset; the caller owns and closes the
     * returned stream, which is null on failure.
     */
    public static InputStream openAsset(Context ctx, String imageName,int sampleSize)
    {
    	imageName = imageName.replace("asset:", "");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize / 2;
		GuopiActivity.logMessage("WALLPAPER", "Sampling "  + imageName + " using " + (sampleSize / 2) + " (" + sampleSize + ")");
		try 
		{
			InputStream stream = ctx.getAssets().open(imageName);
			return stream;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Decodes an asset with the sample size halved, as in decodeSampled, and returns null on
     * failure.
     */
    public static Bitmap decodeAsset(Context ctx, String imageName,int sampleSize)
    {
    	imageName = imageName.replace("asset:", "");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize / 2;
		GuopiActivity.logMessage("WALLPAPER", "Sampling "  + imageName + " using " + (sampleSize / 2) + " (" + sampleSize + ")");
		Bitmap assetBitmap = null;
		try 
		{
			InputStream stream = ctx.getAssets().open(imageName);
			assetBitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return assetBitmap;    	
    }
    
    /**
     * Tries, in order: a local: name, an asset: name, a drawable of that name, an existing file at
     * that path, then a valid URL read through its stream. Returns null for a null or empty name,
     * a missing context, no match, or any exception.
     */
    public static Bitmap decodeImage(String imageName)
    {
    	if(imageName != null && imageName.length() > 0 && context != null)
		{
			try
			{
				if(imageName.indexOf("local:") != -1)
				{
					String guopiLocalDir = Environment.getExternalStorageDirectory() + "/guopi_wallpaper/";
					imageName = imageName.replace("local:", "");
					File file = new File(guopiLocalDir+imageName);
					if(file.exists())
					{
						return BitmapFactory.decodeFile(file.getAbsolutePath());
					}
				}
				else if(imageName.indexOf("asset:") != -1)
				{
					return decodeAsset(context,imageName,1);
				}
				else
				{
					/*get the resource, so we can get the ID*/
					Resources res = context.getResources();
					int resId = res.getIdentifier(imageName, "drawable", "com.obsadex.guopi");
					if(resId > 0)
					{
						return BitmapFactory.decodeResource(context.getResources(),resId);
					}
					else
					{
						// Only names with no matching drawable reach the file and URL checks.
						File file = new File(imageName);
						if(file.exists())
						{
							return BitmapFactory.decodeFile(file.getAbsolutePath());
						}
						else if(URLUtil.isValidUrl(imageName))
						{
							URL imageURL = new URL(imageName);
							return BitmapFactory.decodeStream(imageURL.openStream());
						}
					}
				}			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
    }
}
