/*
 * Static helpers for java.io paths: listing, copying, reading and writing bytes or text, creating
 * and deleting directories, plus small path and MIME-type utilities. Most methods report failure
 * by returning false or null and print the exception; copyFile instead throws IOException. Paths
 * are plain strings joined with File.separator, and copyDirectory combines listFiles with
 * copyFileTo to mirror a tree.
 */
package com.obsadex.android.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.UUID;

public class FileUtils 
{
	public static File filesDir(Context context)
	{
		return (context != null) ? context.getFilesDir() : null;
	}
	
	/**
	 * Appends the paths of files under folderPath (never of directories) to list, recursing when
	 * asked. filterString is a regex that must match the whole path; the first match of the
	 * stripString regex is removed. folderPath must be a listable directory, since File.list()
	 * returns null otherwise.
	 */
	public static ArrayList listFiles(ArrayList list, String stripString, String folderPath, String filterString, boolean includeSubfolders)
	{
		if(list == null)
			list = new ArrayList();
			
		File myFile = new File(folderPath);
		String [] fileList = myFile.list();
		String currentFile = null;
		for(int i = 0; i < fileList.length; i++)
		{
			currentFile = folderPath + File.separator + fileList[i];
			if(FileUtils.isDirectory2(currentFile))
			{
				if(includeSubfolders)
					list = listFiles(list, stripString, folderPath + File.separator + fileList[i], filterString, includeSubfolders);
			}
			else
			{
				boolean pass = true;
				if(filterString != null) 
				{
					pass = (currentFile.matches(filterString));
				}
			   		
				if(pass == true)
				{
					if(stripString != null)
					{
						currentFile = currentFile.replaceFirst(stripString, "");
					}
				    list.add(currentFile);
				}
			}				
		}
		return list;
	}
	
	/**
	 * Copies the whole file through a channel transfer, replacing dst's content; both channels are
	 * closed even when the transfer throws.
	 */
	public static void copyFile(File src, File dst) throws IOException {
	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = new FileOutputStream(dst).getChannel();
	    try
	    {
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	    }
	    finally
	    {
	        if (inChannel != null)
	            inChannel.close();
	        if (outChannel != null)
	            outChannel.close();
	    }
	}
	
	/**
	 * Copies the stream into toFile in 4 KB chunks until read returns -1, replacing any existing
	 * file. The input stream stays open for the caller to close.
	 */
	public static boolean writeStream(InputStream stream, File toFile)
	{
		int n;
		byte [] buffer;		
		try 
		{
			if(toFile.exists() == true)
				toFile.delete();
				
			OutputStream output = new FileOutputStream(toFile);
		 					
			try
			{
				buffer = new byte[4096];
				while((n = stream.read(buffer)) >= 0)
				{
					output.write(buffer, 0, n);
				}
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				output.close();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static boolean ensureDirectory(String folderPath)
	{
		if(!FileUtils.isDirectory2(folderPath))
		{
			new File(folderPath).mkdirs();
			if(!FileUtils.isDirectory2(folderPath))
				return false;
		}
		return true;
	}
		
	/**
	 * Creates dest's parent folders, then copies in 1 KB chunks; any exception gives false.
	 */
	public static boolean copyFileTo(String src, String dest)
	{
		FileUtils.ensureDirectory(FileUtils.getParentPath(dest));
		
		if(FileUtils.isDirectory2(FileUtils.getParentPath(dest)))
		{
			try 
			{
				FileInputStream fis = new FileInputStream(new File(src));
				FileOutputStream fos = new FileOutputStream(new File(dest));
				
				byte[] buffer = new byte[1024];
				int len;
				while ((len = fis.read(buffer)) > 0)
				{
					fos.write(buffer, 0, len);
				}
	
				fis.close();
				fos.close();
				return true;
			}
			catch(Exception e){}
		}		
		return false;
	}
	
	/**
	 * Overwrites from the start under an exclusive lock, then truncates to the bytes written, so a
	 * 10-byte file written with 4 bytes ends 4 bytes long. The file is created if missing.
	 */
	public static boolean writeBytes(String filePath, byte [] bytes)
	{
		if(bytes == null)
			return false;
			
		try 
		{		
			RandomAccessFile rfile = new RandomAccessFile(filePath, "rw");
			FileLock lock = rfile.getChannel().lock();
			rfile.seek(0);		
			rfile.write(bytes);
			rfile.getChannel().truncate(rfile.getFilePointer());
			lock.release();
			rfile.getChannel().force(true);
			rfile.getChannel().close();
			rfile.close();
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getFilesDirPath(Context context)
	{
		return (FileUtils.filesDir(context) != null) ? FileUtils.filesDir(context).getAbsolutePath() : null;
	}
	
	/**
	 * Creates a folder named with a random UUID under parentPath, or returns null if it cannot be
	 * created.
	 */
	public static String createUniqueDirectory(String parentPath)
	{
		String unique = parentPath + File.separator + UUID.randomUUID().toString();
		if(FileUtils.ensureDirectory(unique) == false)	
			return null;//error creating directory
		else
			return unique;
	}
	
	/**
	 * Copies each file to the same relative path under to: with from "/a" and to "/b",
	 * "/a/x/y.png" goes to "/b/x/y.png". from also acts as a regex. Continues after a failure and
	 * returns false if any copy failed.
	 */
	public static boolean copyDirectory(String from, String to)
	{
		ArrayList files = FileUtils.listFiles(null, from, from, null, true);
		boolean ret = true;
		for(int i = 0; i < files.size(); i++)
		{
			if(FileUtils.copyFileTo(from + (String)files.get(i), to + (String)files.get(i)) ==  false)
				ret = false;
		}
		return ret;
	}
	
	/**
	 * Returns the temp folder inside the files dir, creating that one level if missing.
	 */
	public static File getTempDirectory(Context context)
	{
		File tmpFile = new File(FileUtils.filesDir(context),"temp");
		if(!tmpFile.exists())
		{
			tmpFile.mkdir();
		}
		return tmpFile;
	}
	
	/**
	 * A path that cannot be opened for reading counts as already deleted; after the delete,
	 * success means it can no longer be opened.
	 */
	public static boolean deleteFile(String filePath)
	{			
		if(canOpen(filePath))
		{		
			new File(filePath).delete();	
			if(canOpen(filePath) == true)//can still open?
				return false;
			else
				return true;
		}
		return true;
	}
	
	/**
	 * Adds a trailing newline and encodes with the platform default charset.
	 */
	public static boolean writeText(String filePath, String text)
	{
		text += "\n";
		byte[] bytes = text.getBytes();
		return FileUtils.writeBytes(filePath, bytes);		
	}
	
	/**
	 * Deletes children depth first, then the path itself; the result is true whenever the path is
	 * no longer a directory.
	 */
	public static boolean deleteRecursive(String fileOrDirectory) 
	{
	    File file = new File(fileOrDirectory);
	    
		if (file.isDirectory())
	    {
	    	File [] files = file.listFiles();
	    	if(files != null)
		    	for(int i = 0; i < files.length; i++)
		    	{
		    			deleteRecursive(files[i].getAbsolutePath());
		    	}
		}
		
		file.delete();
		
		return (!FileUtils.isDirectory2(fileOrDirectory));
	}
	
	public static boolean canOpen(String filePath)
	{
		try
		{
			RandomAccessFile fis = new RandomAccessFile(filePath, "r"); 
			fis.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return false;
	}
	
	public static boolean isDirectory2(String path)
	{
		File file = new File(path);
		return file.isDirectory();
	}
	
	public static String getEncoding(String fileName)
	{
		return "UTF-8";
	}
	
	public static String getFileName(String filePath)
	{
		if(filePath == null)
			return null;
		// Returns the text after the last separator, or the whole path if there is none (index -1
		// plus 1 is 0).
		return filePath.substring(filePath.lastIndexOf(File.separatorChar)+1);
	}		
	
	public static String getParentPath(String filePath)
	{
		// Needs at least one separator: "/a/b/c.txt" gives "/a/b".
		return filePath.substring(0,filePath.lastIndexOf(File.separatorChar));
	}	
	
	/**
	 * Checks substrings in order and the last match wins, so "x.js.png" gives image/png and
	 * "data.json" gives application/javascript; anything else is text/html.
	 */
	public static String getMimeType(String filePath)
	{
		String type = "text/html";
		
		if(filePath.contains(".js"))
			type = "application/javascript";
		if(filePath.contains(".css"))
			type = "text/css";
		if(filePath.contains(".png"))
			type = "image/png";
		if(filePath.contains(".jpg"))
			type = "image/jpg";
		if(filePath.contains(".gif"))
			type = "image/gif";
		
		return type;
	}	

	public static byte[] readBytes(String filePath)
	{
		RandomAccessFile rfile;
		byte [] bytes;		
		try 
		{
			rfile = new RandomAccessFile(filePath, "r");		
			// Reads the whole file into memory, with its length cast to int.
			bytes = new byte[(int)rfile.length()];		            
			rfile.readFully(bytes);	
			rfile.close();
			
		} catch (Exception e) 
		{	
			e.printStackTrace();
			return null;
		}
		return bytes;
	}
	
	public static String readText(String filePath)
	{
		byte[] bytes = readBytes(filePath);
		return (bytes != null) ? new String(bytes) : null;
	}
}
