/*
 * Downloads the wallpaper at one position of the activity's wallpapers list, writing it to a cache
 * file while also buffering every byte in memory, then decodes the buffer into a bitmap. Results
 * go back through WallpaperOnlinePreviewActivity.sendDownloadMessage: code 2 with the file path or
 * the bitmap, 3 when stopDownload is called, and 4 when run catches an exception. The UI thread
 * can poll getBytesWritten and getContentLength for progress. The whole transfer holds
 * activity.lock, so downloads sharing that activity run one after another.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperOnlinePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadThread extends Thread {
    final WallpaperOnlinePreviewActivity activity;

    /**
     * Cleared from another thread through stopDownload; the read loop, the write and the decode
     * all check it.
     */
    private volatile boolean enabled;

    /**
     * Size reported by the server; also the number of buffered bytes handed to the decoder.
     */
    private int contentLength;

    private String filePath;

    /**
     * Counts only the bytes written to the file, so it stays 0 when storage is not mounted; it is
     * compared with contentLength to decide whether the file is complete.
     */
    private volatile int bytesWritten;

    private final int position;
    

    /**
     * s is the target file path; when it is empty, run substitutes the wallpaper's cache path.
     */
    public DownloadThread(
            WallpaperOnlinePreviewActivity wallpaperonlinepreviewactivity1, int i, String s) {
        super();
        activity = wallpaperonlinepreviewactivity1;
        contentLength = 0;
        bytesWritten = 0;
        enabled = true;
        position = i;
        filePath = s;
    }

    private void downloadFile(String s1, String s2) throws IOException {
        synchronized(activity.lock){
	        try {
	            URL url = new URL(s1);
	            NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	            // On mobile networks a system proxy is looked up and the connection is opened
	            // through it; otherwise the direct connection below is used.
	            URLConnection urlconnection = null;
	            if (networkInfo != null
	            		&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
	            	String host = Proxy.getHost(activity);
	            	int port = Proxy.getPort(activity);
	            	if ( !TextUtils.isEmpty(host) && port > 0 ) {
	            		InetSocketAddress addr = new InetSocketAddress(host, port);
	            		// If opening through the proxy throws, urlconnection stays null and a
	            		// direct connection is opened below.
	            		try {
	            			urlconnection = url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, addr) );
	            		} catch ( IOException e ) {
	            			e.printStackTrace();
	            		}
	            	}
	            }
	            
	            if (urlconnection == null) {
	                urlconnection = url.openConnection();
	            }
	            urlconnection.connect();
				// getContentLength returns -1 when the size is unknown; that value and 0 both
				// raise a RuntimeException, which run turns into message 4.
				contentLength = urlconnection.getContentLength();	
	            if (contentLength <= 0) {
	                throw new RuntimeException("file size is wrong");
	            }
	            
	            InputStream inputstream = urlconnection.getInputStream();    
	            if (inputstream == null) {
	                throw new RuntimeException("stream is null");
	            }
	            byte byteData[] = null;
	            FileOutputStream output = null;
	            if (StorageUtils.isMounted()) 
	            {    
	                output = new FileOutputStream(s2);
	                byteData = new byte[1024];  
	                bytesWritten = 0;       
	            }
	            
	            int count = -1;
	            
	            // Starts at 10 KB and grows to hold the whole response, so the bitmap is decoded
	            // from memory rather than from the saved file.
	            ByteArrayBuffer mByteArrayBuffer = new ByteArrayBuffer(1024 * 10);
	            try{
	                while (enabled && (count = inputstream.read(byteData)) != -1)
	                {
	                    // Clearing enabled stops both file writing and reading.
	                    if (output != null && enabled) {  
	                        output.write(byteData, 0, count);   
	                        bytesWritten += count;   
	                    }   
	                    mByteArrayBuffer.append(byteData, 0, count);
	                    if(count < 0) break;
	                }    
	                
	                // This branch reports the saved file path with no bitmap and returns before
	                // the decode and the stream closing below.
	                if(enabled && contentLength == bytesWritten
	                		&& (mByteArrayBuffer == null
	                		|| mByteArrayBuffer.toByteArray() == null
	                		|| mByteArrayBuffer.toByteArray().length <= 0
	                		|| contentLength <= 0)){
	                	WallpaperOnlinePreviewActivity.sendDownloadMessage(activity, 2, s2, position, null);
	                	return;
	                }
	            }catch (IOException e) {
	            	// A read error after a partial write removes the file before rethrowing, so no
	            	// truncated image stays in the cache.
	            	if(contentLength != bytesWritten){
	            		File file2 = new File(s2);
	            		file2.delete();
	            	}
	            	throw e;
	            }
	            
	            Bitmap bitmap = null;
	            BitmapFactory.Options options = null;
	            // Skipped once stopped. On OutOfMemoryError a collection is requested and the
	            // decode is retried once; if that also fails, only a log line is written and no
	            // message is sent.
	            if (enabled) {
	            try{
		            options = new BitmapFactory.Options();
		            options.inDither = true;
		            options.inPurgeable = true;
		            options.inInputShareable = true;
		    		bitmap = BitmapFactory.decodeByteArray(mByteArrayBuffer.toByteArray(), 0, contentLength,options);
		    		WallpaperOnlinePreviewActivity.sendDownloadMessage(activity, 2, null, position, bitmap);
	            }catch(OutOfMemoryError e){
	            	System.gc();
	                Log.e("Launcher.Theme.AbsWallpaperPreviewActivity", "Warning! out of memory, try again");
	            	try{
			            bitmap = BitmapFactory.decodeByteArray(mByteArrayBuffer.toByteArray(), 0, contentLength,options);
			    		WallpaperOnlinePreviewActivity.sendDownloadMessage(activity, 2, null, position, bitmap);
	            	}catch(OutOfMemoryError e2){
	            		System.gc();
		                Log.e("Launcher.Theme.AbsWallpaperPreviewActivity", "Warning! out of memory, abandon decode");
	            	}
	            	
	            }catch (Exception e) {
	            	Log.e("Launcher.Theme.AbsWallpaperPreviewActivity", e.toString());
				}
	            }
	            
	            // Example: with a content length of 500000 and a stop after 200000 bytes, the
	            // sizes differ and the file is deleted after the streams close.
	            if(inputstream != null){
	            	try{
		            	inputstream.close();
		            	if (output != null) {
		                    output.flush();
		                    output.close();
		                }
		            	// Drop an incomplete file
		            	if(contentLength != bytesWritten){
		            		File file2 = new File(s2);
		            		file2.delete();
		            	}
	            	}catch(Exception e){
	            		
	            	}
	            }
	            
	            
	        } catch (MalformedURLException e) {    
	            // A malformed URL is only printed here, so run sends no failure message for it.
	            e.printStackTrace();  
	        }
        }
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Passing false ends the read loop at its next check. The partial file is deleted when the
     * sizes differ and a path is known, and message 3 is sent with position -1 in every case.
     */
    public void stopDownload(boolean enabled) {
        this.enabled = enabled;
        if(contentLength != bytesWritten && !TextUtils.isEmpty(filePath)){
        	File file2 = new File(filePath);
    		file2.delete();
        }
        WallpaperOnlinePreviewActivity.sendDownloadMessage(activity, 3, null, -1, null);
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public void run() {
    	// With storage mounted and no path given, the wallpaper's cache path is used and its
    	// parent directories are created; without storage, the download runs with no file.
    	try{
	        OnlineTheme wallpaper1 = (OnlineTheme) activity.wallpapers
	                .get(position);
	        String s = wallpaper1.getUrl();
	        if (StorageUtils.isMounted()) {
	            String s1 = filePath;
	            if (TextUtils.isEmpty(s1)){
	            	s1 = wallpaper1.getCachePath();
	            	File file = new File(s1).getParentFile();
		            if(!file.exists()){
		            	file.mkdirs();
		            }
	            }
	            if (null == s1 || s1.equals(""))
	                return;
	            filePath = s1;
	            downloadFile(s, s1);
	        } else 
	        {
	            downloadFile(s, null);
	        }
    	}catch (Exception e) {
			// Any exception from the lookup or the download, including the size and stream checks,
			// becomes message 4 with position -1.
			WallpaperOnlinePreviewActivity.sendDownloadMessage(activity, 4, null, -1, null);
		}
    }
}
