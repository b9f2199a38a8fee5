/*
 * Worker-thread entry for a resumed download: marks the service active, then runs the saved queue
 * through runDownload.
 */
package com.obsadex.android.guopi.service.workers;

class ResumeDownloadRunnable implements Runnable {

	final DownloadService downloadService;

	ResumeDownloadRunnable(DownloadService parent) {
		downloadService = parent;
	}

	@Override
	public void run() {
		downloadService.active = true;
		downloadService.runDownload();
	}

}
