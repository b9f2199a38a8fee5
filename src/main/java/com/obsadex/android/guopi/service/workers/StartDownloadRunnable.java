/*
 * Worker-thread entry for a new 'get' download: marks the service active so the download loop
 * runs, then calls runDownload.
 */
package com.obsadex.android.guopi.service.workers;

class StartDownloadRunnable implements Runnable {

	final DownloadService downloadService;

	StartDownloadRunnable(DownloadService parent) {
		downloadService = parent;
	}

	@Override
	public void run() {
		downloadService.active = true;
		downloadService.runDownload();
	}

}
