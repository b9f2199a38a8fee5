/*
 * Runnable that passes its source and destination to FileDownloader.download on whichever thread
 * runs it, with no completion report.
 */
package com.obsadex.android.common;

class FileCopyTask implements Runnable {

	private final String source;
	
	private final String destination;
	
	FileCopyTask(String source,String destination)
	{
		this.source = source;
		this.destination = destination;
	}
	
	@Override
	public void run() {
		FileDownloader.download(source,destination);
	}

}
