/*
 * The three values are fixed at construction, so each run call repeats the same transfer with the
 * same callback on whatever thread executes it.
 */
package com.obsadex.android.common;

/**
 * Runnable like FileCopyTask, but passes the callback through to
 * FileDownloader.downloadFile.
 */
class FileCopyTaskWithCallback implements Runnable {
	
	private final String source;
	
	private final String destination;
	
	private final CopyCallback callback;
	
	FileCopyTaskWithCallback(String source, String destination,CopyCallback callback)
	{
		this.source = source;
		this.destination = destination;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		FileDownloader.downloadFile(source,destination,callback);
	}

}
