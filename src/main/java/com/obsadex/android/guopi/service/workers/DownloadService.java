/*
 * Download worker module driven by text commands. 'get' queues files relative to a base URL and
 * downloads them on a background thread into a temporary folder under the app's downloads
 * directory. 'move' copies the results to their destination, while 'pause', 'list', 'resume' and
 * 'delete' manage saved jobs, and each step reports back with sendReply. Job state lives in the
 * fields; saveState writes it to '<downloadId>.log' while a job runs or to '<downloadId>.paused'
 * when it is paused, and resume rebuilds the fields from the paused file. The worker loop and stop
 * coordinate through the active, cancelled and running flags, and start2 must run first to set
 * downloadsDir.
 */
package com.obsadex.android.guopi.service.workers;

import android.content.Context;
import android.util.Log;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.common.ThreadUtils;
import com.obsadex.android.guopi.service.core.ServiceModule;
import com.obsadex.android.guopi.service.core.ServiceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadService implements ServiceModule {

	private String name = "download";

	private boolean initialized = false;
	private boolean finished = false;
	/**
	 * Set true by the start and resume runnables on the worker thread and cleared when runDownload
	 * finishes; stop waits on it.
	 */
	boolean active = false;
	private boolean cancelled = false;
	/**
	 * Cleared by pause(), which makes the download loop sleep in 1 s steps instead of fetching.
	 */
	private boolean running = true;

	private String baseUrl = "";
	private String downloadId = "";
	private String tempFolder = "";
	private String destination = "";
	private String intentAction = "";
	private String extra = "";
	private String startTime = "";

	private String serviceId = "";

	private String downloadsDir = "";

	/**
	 * Attempts per file: a file is given up after this many failed tries.
	 */
	private int maxRetries = 3;

	/**
	 * Relative file paths still to fetch, head first; a file leaves only after a successful
	 * download or once its retries are used up.
	 */
	ArrayList<String> queue;
	ArrayList<String> failedFiles;

	private Context context = null;

	/**
	 * Compares canonical paths, so '..' segments and symlinks are resolved first. The target must
	 * lie strictly below baseDir, so baseDir itself, a sibling such as 'downloads2', or an
	 * unresolvable path all give false.
	 */
	private static boolean isWithin(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * With saving true the running '.log' file is deleted and the same snapshot goes to '.paused'
	 * instead, which is the file that list and resume look for. The queue and failed lists are
	 * stored newline-joined.
	 */
	private void saveState(boolean saving) {
		String metaFile = downloadsDir + File.separator + downloadId + ".log";
		if (saving) {
			FileUtils.deleteFile(metaFile);
			metaFile = downloadsDir + File.separator + downloadId + ".paused";
		}
		KeyValueMap savePoint = new KeyValueMap();
		savePoint.put("m_baseurl", baseUrl);
		savePoint.put("m_downloadid", downloadId); 
		savePoint.put("m_tempfolder", tempFolder); 
		savePoint.put("m_destination", destination); 
		savePoint.put("m_intent", intentAction); 
		savePoint.put("m_extra", extra); 
		savePoint.put("m_time", startTime); 
		savePoint.put("m_queue", CryptoUtils.joinList(queue, "\n")); 
		savePoint.put("m_failed", CryptoUtils.joinList(failedFiles, "\n")); 
		FileUtils.writeText(metaFile, savePoint.toString());
	}

	@Override
	public void handleCommand(String command, String data) {

		boolean resumable = false;

		if (command.equals("get")) {
	    	
			KeyValueMap initializeMap = new KeyValueMap(data);
			
			if (initializeMap.isNull()) {
				// 错误判定
				return;
			}

			destination = initializeMap.getString("destination");

			baseUrl = initializeMap.getString("baseurl");
			
	    	if (!baseUrl.contains("downloads.example")) {
	    	}

			intentAction = initializeMap.getString("intent");

			extra = initializeMap.getString("extra");

			startTime = Long.toString(System.currentTimeMillis());

			// slap queue together out of list of files/folders
			String[] files = initializeMap.getString("files").split("\n");

			queue = new ArrayList<String>();

			for (int i = 0; i < files.length; i += 1) {
				queue.add(files[i]);
			}

			failedFiles = new ArrayList<String>();

			// start downloading
			StartDownloadRunnable start = new StartDownloadRunnable(this);
			// Downloading runs on its own thread so handleCommand returns at once; progress
			// arrives later as 'start' and 'complete' replies.
			Thread t = new Thread(start);
			t.start();

		}

		// move downloaded files from the temp folder to the destination
		if (command.equals("move")) {
			// Each listed name is appended directly to tempFolder and destination, so both copies
			// use the same relative layout.
			ArrayList<String> fileList = FileUtils.listFiles(null,
					tempFolder, tempFolder, null, true);
			boolean success = true;
			for (int i = 0; i < fileList.size(); i += 1) {
				if (!FileUtils.copyFileTo(tempFolder
						+ fileList.get(i), destination
						+ fileList.get(i))) {
					success = false;
				}
			}
			// Cleanup only happens when every copy succeeded; otherwise the temp folder is kept
			// and state is rewritten to the '.log' file.
			if (success) {
				if (!FileUtils.deleteRecursive(tempFolder)) {
					success = false;
				}
				if (!FileUtils.deleteFile(downloadsDir
						+ File.separator + downloadId + ".log")) {
					success = false;
				}
			}
			if (!success) {
				saveState(false);
			}
			KeyValueMap reply = new KeyValueMap();
			reply.put("state", "final");
			reply.put("intent", intentAction);
			reply.put("extra", extra);
			reply.put("baseurl", baseUrl);
			reply.put("success", success ? "true" : "false");
			ServiceUtils.sendReply(context, serviceId, reply.toString());
		}

		if (command.equals("pause")) {
			saveState(true);
		}

		if (command.equals("list")) {
			String list = "";
			if (FileUtils.isDirectory2(downloadsDir)) {
				ArrayList<String> files =
					FileUtils.listFiles(
						null,
						downloadsDir,
						downloadsDir,
						".*\\.paused",
						false);

				if (files != null && files.size() > 0) {
					list = CryptoUtils.joinList(files, "\n");
				}
				// Stripping slashes and the extension turns each paused file name into the
				// download Id that 'resume' and 'delete' expect.
				list = list.replaceAll("/", "").replaceAll(".paused", "");
			}
			KeyValueMap reply = new KeyValueMap();
			reply.put("state", "list");
			reply.put("list", list);
			ServiceUtils.sendReply(context, serviceId, reply.toString());
		}
		
		if (command.equals("resume")) {
			
			KeyValueMap initializeMap = new KeyValueMap(data);
			
			String existingDownloadId = initializeMap.getString("downloadid");
			
			// load the pause point (meta data)
			String metaFile = downloadsDir
					+ File.separator
					+ existingDownloadId
					+ ".paused";
			
			// The Id comes from the caller, so the path must resolve inside downloadsDir before
			// the file is read.
			boolean canRun = isWithin(downloadsDir, metaFile)
					&& FileUtils.canOpen(metaFile);
			
			if (canRun) {
				
				KeyValueMap savePoint = null;
				
				savePoint =
					new KeyValueMap(FileUtils.readText(metaFile));
				// The paused file is consumed here; from now on progress is saved to '.log' again.
				FileUtils.deleteFile(metaFile);
				
				// get save point info
				baseUrl = savePoint.getString("m_baseurl");
				downloadId = savePoint.getString("m_downloadid");
				tempFolder = savePoint.getString("m_tempfolder");
				destination = savePoint.getString("m_destination");
				intentAction = savePoint.getString("m_intent");
				extra = savePoint.getString("m_extra");
				startTime = savePoint.getString("m_time");
				
				queue = new ArrayList<String>();
				failedFiles = new ArrayList<String>();
				
				long currentTime = System.currentTimeMillis();
				long existingDownloadStartTime = Long.parseLong(startTime);
				long existingDownloadRunningtime = currentTime - existingDownloadStartTime;
				long day24Hour = 86400000;
				// Jobs first started more than 24 h ago are dropped. For example, a job started
				// 90,000,000 ms ago exceeds 86,400,000, so its temp folder is deleted and a failed
				// 'resume' reply is sent.
				if (existingDownloadRunningtime > day24Hour) {
					// 如果距离首次下载时间超过24小时，则删除本次下载
					Log.d("GuopiDebug.DownloadService", "deleting stale download job " + downloadId + " " + baseUrl);
					String tempDownloadDir = downloadsDir + File.separator + existingDownloadId;
					if (isWithin(downloadsDir, tempDownloadDir)) {
						FileUtils.deleteRecursive(tempDownloadDir);
					}
					KeyValueMap reply = new KeyValueMap();
					reply.put("state", "resume");
					reply.put("downloadid", downloadId);
					reply.put("intent", intentAction);
					reply.put("extra", extra);
					reply.put("time", startTime);
					reply.put("success", "false");
					ServiceUtils.sendReply(context, serviceId, reply.toString());
					return;
				}
				
				// push any queue item
				if (savePoint.get("m_queue") != null
						&& !savePoint.getString("m_queue").isEmpty()) {
					String[] queueItems = savePoint.getString("m_queue")
							.split("\n");
					if (queueItems.length > 0) {
						for (int i = 0; i < queueItems.length; i += 1) {
							queue.add(queueItems[i]);
						}
					}
				}
				
				// push any failed item back to queue as well
				if (savePoint.get("m_failed") != null
						&& !savePoint.getString("m_failed").isEmpty()) {
					String[] failedItems = savePoint.getString("m_failed")
							.split("\n");
					if (failedItems.length > 0) {
						for (int i = 0; i < failedItems.length; i += 1) {
							queue.add(failedItems[i]);
						}
					}
				}
				
				String msg = CryptoUtils.joinList(queue, "|");
				
				resumable = true;
			} else {
				resumable = false;
			}
			
			KeyValueMap reply = new KeyValueMap();
			
			reply.put("state", "resume");
			reply.put("downloadid", downloadId);
			
			// pass the message along
			reply.put("intent", intentAction);
			reply.put("extra", extra);
			reply.put("time", startTime);
			reply.put("success", resumable ? "true" : "false");
			
			ServiceUtils.sendReply(context, serviceId, reply.toString());
			
			if (resumable) {
				// start download
				ResumeDownloadRunnable resume = new ResumeDownloadRunnable(this);
				Thread t = new Thread(resume);
				t.start();
			}
		}
		if (command.equals("delete")) {
			KeyValueMap initializeMap = new KeyValueMap(data);
			
			String existingDownloadId = initializeMap.getString("downloadid");
			
			// load the pause point (meta data)
			String metaFile = downloadsDir
					+ File.separator
					+ existingDownloadId
					+ ".paused";
			boolean canRemovePauseFile = false;
			boolean canRemoveDir = false;
			
			if (isWithin(downloadsDir, metaFile) && FileUtils.canOpen(metaFile)) {
				canRemovePauseFile = FileUtils.deleteFile(metaFile);
				
				String tempDownloadDir = downloadsDir + File.separator + existingDownloadId;
				if (isWithin(downloadsDir, tempDownloadDir)) {
					canRemoveDir = FileUtils.deleteRecursive(tempDownloadDir);
				}
			}
			
			// Success means neither the paused file nor the job folder exists afterwards, so
			// deleting an unknown Id also reports true.
			boolean success = FileUtils.canOpen(metaFile) ? false : true;
			
			if ( FileUtils.isDirectory2(downloadsDir + File.separator + existingDownloadId) ) {
				success = false;
			}
			
			KeyValueMap reply = new KeyValueMap();
			reply.put("state", "delete");
			reply.put("downloadid", existingDownloadId);
			
			// pass the message along
			reply.put("intent", intentAction);
			reply.put("extra", extra);
			reply.put("success", success ? "true" : "false");
			
			ServiceUtils.sendReply(context, serviceId, reply.toString());
		}
	}

	@Override
	public void start2(Context appContext, String id) {
		// Only the first start2 takes effect; downloadsDir is the app files directory plus
		// 'downloads'.
		if (!initialized) {
			initialized = true;
			context = appContext;
			serviceId = id;

			downloadsDir = FileUtils.getFilesDirPath(context) + File.separator
					+ "downloads";
		}
	}

	@Override
	public String getType() {
		return name;
	}

	@Override
	public String getKey() {
		return serviceId;
	}

	@Override
	public boolean isFinished() {
		return this.finished;
	}

	@Override
	public boolean isIdle() {
		return this.running;
	}

	@Override
	public void pause() {
		this.running = false;
		
	}

	@Override
	public void stop() {
		if (initialized) {
			initialized = false;
			// If a download is running, it is cancelled and this thread polls every 10 ms until
			// runDownload clears active. The job is then saved as '.paused' so it can be resumed.
			if (active) {
				cancelled = true;
				while (active) {
					ThreadUtils.sleepMillis(10);
				}
				saveState(true);
			}
		}
	}

	public void runDownload() {
		int remainingSteps = queue.size();
		String currentFile = "";

		boolean failed = false;

		// An empty tempFolder means a new job: a unique directory is created under downloadsDir
		// and its name becomes the download Id. A resumed job keeps its saved folder and Id.
		if (tempFolder != null && tempFolder.isEmpty()) {
			// temp folder inside the downloads dir
			tempFolder = FileUtils.createUniqueDirectory(downloadsDir);
		}

		// A null folder ends the job at once with an unsuccessful 'complete' reply.
		if (tempFolder != null) {

			if (downloadId.isEmpty()) {
				downloadId = FileUtils.getFileName(tempFolder);
			}

			// send start download message for download id
			KeyValueMap reply = new KeyValueMap();
			reply.put("state", "start");
			reply.put("downloadid", downloadId);
			ServiceUtils.sendReply(context, serviceId, reply.toString());

			// iterate through files and get them
			int retryCount = 0;

			while (active && !cancelled) {
				if (running) {
					if (cancelled) {
						break;
					} else if (queue.isEmpty()) {
						break;
					} else {
						// retryCount 0 means the head file has not been tried yet. Trace with
						// maxRetries 3: tries one to three fail and raise it to 3. The next pass
						// records the file as failed, removes it and takes the new head, so each
						// file gets three attempts.
						if (retryCount == 0 || retryCount >= maxRetries) {
							if (retryCount != 0) {
								// couldn't get it - record and move on
								failedFiles.add(currentFile);
								queue.remove(0);
								if (queue.size() == 0) {
									// done with queue
									break;
								}
							}
							// reset and get next
							retryCount = 0;
							currentFile = queue.get(0);
						}
						// try to download the current file
						String url = baseUrl + currentFile;
						String dest = tempFolder + File.separator + currentFile;
						// A name that resolves outside the temp folder counts as a failed download
						// and is never fetched.
						if (isWithin(tempFolder, dest)
								&& FileDownloader.download(url,
								dest)) {
							// success
							queue.remove(0);
						} else {
							retryCount += 1;
						}
						// save state for every file
						saveState(false);
					}
				} else {
					ThreadUtils.sleepMillis(1000);
				}
			}

			// The job fails if any file was given up or, after a cancel, files remain queued.
			if (failedFiles.size() != 0) {
				failed = true;
			}

			if (queue.size() != 0) {
				failed = true;
			}

			saveState(false);
			// Clearing active here releases stop's wait loop.
			active = false;

			reply = new KeyValueMap();
			reply.put("state", "complete");
			reply.put("success", failed ? "false" : "true");
			ServiceUtils.sendReply(context, serviceId, reply.toString());
		} else {
			this.active = false;
			KeyValueMap reply = new KeyValueMap();
			reply.put("state", "complete");
			reply.put("success", "false");
			ServiceUtils.sendReply(context, serviceId, reply.toString());
		}
	}
}
