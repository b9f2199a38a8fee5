/*
 * Drives widget installation against a download service and the widget manifest cache. The
 * one-argument constructor resumes the first pending download the service lists, and the
 * three-argument constructor normalizes the base URL and fetches its manifest.xml into a temp
 * file. promptInstall compares a manifest with the cached copy and opens an install or update
 * dialog, and its confirm button leads to downloadUpdate, which opens a service session and sends
 * a get command. Service replies return through onReply, which routes each state to a handler, and
 * failure and final replies end the session with releaseDownload. serviceClient and receiver hold
 * one session at a time, so opening another session replaces them.
 */
package com.obsadex.android.guopi.widgets;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.obsadex.android.guopi.cache.ManifestFetcher;
import com.obsadex.android.guopi.service.client.GuopiClient;
import com.obsadex.android.guopi.service.client.ReplyListener;
import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class WidgetInstaller implements ReplyListener {

	/**
	 * Action for the broadcast sent after a widget download finishes. It is also passed to the
	 * service as the download's intent and matched again in onDownloadFinished.
	 */
	public static String widgetIntentAction = "com.obsadex.android.guopi.service.GuopiService.WIDGET";
	Handler taskHandler = null;
	String baseUrl = "";
	Context context = null;
	private String[] files = null;
	private String guid = "";
	private String installDir = null;
	private boolean silent = false;
	private BroadcastReceiver receiver = null;
	private String appDataDir = null;
	private GuopiClient serviceClient = null;
	private String tempDir = null;
	
	Handler mainHandler;
	
	public WidgetInstaller(Context context){
		if(mainHandler == null){
			// CatalogPollTask builds this on its own thread, which has no Looper
			mainHandler = new Handler(Looper.getMainLooper());
		}
		this.context = context;
		// Only the list request follows, so tempDir stays null for an installer built this way.
		appDataDir = FileUtils.getFilesDirPath(this.context);
		requestDownloadList();
	}
	
	/**
	 * Fetches the manifest file for this app for installation
	 * @param context
	 * @param baseUrl
	 */
	public WidgetInstaller(Context context, String baseUrl){
		if(mainHandler == null){
			mainHandler = new Handler();
		}
		this.context = context;
		this.baseUrl = baseUrl;
		
		appDataDir = FileUtils.getFilesDirPath(this.context);
		// Manifests fetched for inspection are written under this temp directory.
		tempDir = appDataDir + "/temp";
		downloadManifest();
	}
	
	/**
	 * Given a baseUrl to an online guopi repository, this will fetch the manifest file
	 * at the baseUrl and inspect it
	 * @param context
	 * @param baseUrl
	 * @param silent
	 */
	public WidgetInstaller(Context context, String baseUrl, boolean silent){
		// With a null URL the constructor returns before setting context or directories, so no
		// other method can work on such an instance.
		if(baseUrl == null){
			//We need a baseUrl to work with
			return;
		}else{
			if(mainHandler == null){
				mainHandler = new Handler();
			}
			this.context = context;
			this.baseUrl = baseUrl;
			if(!this.baseUrl.substring(this.baseUrl.length()-1).contentEquals("/")){
				//Ensures that baseUrl always ends with '/'
				//this way we can guarentee that no unnecessary '/'
				//is appended to any baseUrl variable
				this.baseUrl += "/";
			}
			
			appDataDir = FileUtils.getFilesDirPath(this.context);
			tempDir = appDataDir + "/temp";
			
			this.silent = silent;
			
			//Takes the specified baseUrl and inspects it to see if
			//a GuoPi application is running at that location
			startInstall();
		}
	}
	
	/**
	 * Takes manifest XML text. The install dialog appears only when the manifest's own base URL
	 * equals baseUrl and no cached manifest exists. An identical cached manifest gives an
	 * up-to-date toast, and a differing one with the same guid and base URL gives an update
	 * dialog. Anything else shows the unable-to-install toast.
	 */
	final void promptInstall(String manifest){
		HashMap<String,String> installManifest = ManifestParser.parseManifestXml(manifest);
		String name = ManifestParser.getLocalizedValue("manifest.widget.name", installManifest);
		String guid = installManifest.get("manifest.widget.guid");
		String intendedBaseUrl = installManifest.get("manifest.widget.baseurl");
		if(intendedBaseUrl != null && baseUrl.contentEquals(intendedBaseUrl)){
			
			//Check if already installed
			ManifestFetcher fetcher = new ManifestFetcher(context);
			// The cache path comes from manifest URL, guid and base URL, the same inputs
			// downloadUpdate uses, so both look at one file.
			String localManifest = fetcher.toCachePath(intendedBaseUrl+"manifest.xml", guid, intendedBaseUrl);
						
			if(!FileUtils.canOpen(localManifest)){
				new AlertDialog.Builder(context)
				.setTitle(String.format(context.getResources().getString(R.string.widgetinstall_installprompt_title), name))
				.setMessage(String.format(context.getResources().getString(R.string.widgetinstall_installprompt_caption), name, intendedBaseUrl))
				.setNegativeButton(context.getResources().getString(R.string.widgetinstall_installprompt_negative), new DismissDialogListener(this))
				.setPositiveButton(context.getResources().getString(R.string.widgetinstall_installprompt_positive), new InstallConfirmListener(this,name,manifest))
				.create()
				.show();
			}else{
				String localManifestContent = FileUtils.readText(localManifest);
				// Exact text equality, not the version number, decides that the widget is up to
				// date.
				if(manifest.contentEquals(localManifestContent)){
					showToast(String.format(context.getResources().getString(R.string.widgetinstall_widget_installedanduptodate), name));
				}else {
					HashMap<String,String> local_installManifest = ManifestParser.parseManifestXml(localManifestContent);
					String local_guid = local_installManifest.get("manifest.widget.guid");
					String local_baseUrl = local_installManifest.get("manifest.widget.baseurl");
					
					if(guid.contentEquals(local_guid) && intendedBaseUrl.contentEquals(local_baseUrl)){
						new AlertDialog.Builder(context)
						.setTitle(String.format(context.getResources().getString(R.string.widgetinstall_updateprompt_title), name))
						.setMessage(String.format(context.getResources().getString(R.string.widgetinstall_updateprompt_caption), name, intendedBaseUrl))
						.setNegativeButton(context.getResources().getString(R.string.widgetinstall_updateprompt_negative), new DismissClickListener(this))
						.setPositiveButton(context.getResources().getString(R.string.widgetinstall_updateprompt_positive), new InstallClickListener(this,name, manifest))
						.create()
						.show();
					}else{
						showToast(context.getResources().getString(R.string.widgetinstall_widget_unabletoinstall));
					}
					if(fetcher != null){
						fetcher.close();
					}
				}
			}
		}else{
			showToast(context.getResources().getString(R.string.widgetinstall_widget_unabletoinstall));
		}
	}
	
	final void showToast(String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public void downloadManifest(){
		if(taskHandler == null){
			taskHandler = new Handler();
		}
		String filenameBase = baseUrl.replaceAll("http://", "")
				.replaceAll("https://", "")
				.replaceAll("/$", "")
				.replaceAll("/", ".");
		FileDownloader.downloadWithCallback(baseUrl+"/manifest.xml", tempDir+"/"+filenameBase+".xml", new PostingCallback(this));
	}
	
	public void downloadUpdate(String manifest){
		HashMap<String,String> manifestData = ManifestParser.parseManifestXml(manifest);
		if(manifestData != null){
			String baseUrl = manifestData.get("manifest.widget.baseurl");
			ManifestFetcher fetcher = new ManifestFetcher(this.context);
			String localManifestPath = fetcher.toCachePath(baseUrl+"manifest.xml", manifestData.get("manifest.widget.guid"), baseUrl);
			String localManifestText = FileUtils.readText(localManifestPath);
			boolean shouldUpdate = false;
			String localVersion = ManifestParser.getVersion(localManifestText);
			String version = ManifestParser.getVersion(manifest);
			// Versions are compared as Strings, character by character. An equal or lower-sorting
			// version returns early without contacting the service.
			if(version.compareTo(localVersion)>0){
				shouldUpdate = true;
			}
			
			if(!shouldUpdate){
				return;
			}else{
				// manifest.xml is added as the last line so the manifest is downloaded with the
				// static resources, one name per line.
				files = (manifestData.get("manifest.resources.static") + "\nmanifest.xml").split("\\n");
				guid = manifestData.get("manifest.widget.guid");
				installDir = appDataDir+"/install/"+guid;
				// Rejects an empty guid and any guid or file entry whose canonical path leaves its
				// parent, such as ../../x. If any check fails, nothing is sent to the service.
				boolean pathsValid = guid.trim().length()>0 && isWithinDir(appDataDir+"/install", installDir);
				if(pathsValid){
					for(String file : files){
						if(!isWithinDir(installDir, installDir+"/"+file)){
							pathsValid = false;
							break;
						}
					}
				}
				if(pathsValid){
					serviceClient = new GuopiClient(context);
					serviceClient.startGuopiService();
					String id = serviceClient.addTarget("download");
					serviceClient.startTarget(id);
					// The reply receiver is registered for this id before the command is sent, so
					// replies reach onReply. It is kept in a field for releaseDownload.
					receiver = serviceClient.registerReply(id, this);
					KeyValueMap args = new KeyValueMap();
					args.put("baseurl", this.baseUrl);
					args.put("destination", installDir);
					args.put("intent", widgetIntentAction);
					args.put("extra", guid);
					args.put("files", CryptoUtils.joinArray(files, "\n"));
					serviceClient.sendCommand(id, "get", args.toString());
				}
			}
			if(fetcher != null){
				fetcher.close();
			}
		}
	}
	
	/**
	 * Both paths are made canonical, so .. segments are resolved before comparing. Appending
	 * File.separator stops a sibling such as install/abc2 from passing as inside install/abc. An
	 * IOException counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, String path){
		try{
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	public void onDownloadComplete(String id, KeyValueMap args) {	
		// On success the service is told to move the files, and the session stays open for the
		// final reply. On failure the download is paused and the session ended.
		boolean success = args.getBoolean("success");
		if(success){
			serviceClient.sendCommand(id, "move", "");
		}else{
			serviceClient.sendCommand(id, "pause", "");
			releaseDownload(id);
		}
	}

	@Override
	public void onReply(String id, String keyvalues) {
		// Each state is checked separately, and a state that matches none of them is ignored.
		KeyValueMap kv = new KeyValueMap(keyvalues);
		String state = kv.getString("state");
		Log.d("GuopiDebug.WidgetInstaller","onServiceReply:"+state);
		if(state.equals("list")){
			onDownloadList(id,kv);
		}
		if(state.equals("resume")){
			onResumeReply(id,kv);
		}
		if(state.equals("delete")){
			onDeleted(id,kv);
		}
		if(state.equals("start")){
			onStartReply(id,kv);
		}
		if(state.equals("downloading")){
			//Download progress
			onDownloading(id,kv);
		}
		if(state.equals("complete")){
			//Download complete, now processing/sorting/installing/etc.
			onDownloadComplete(id,kv);
		}
		if(state.equals("final")){
			//Result of a completed download
			onDownloadFinished(id,kv);
		}
	}

	public void startInstall(){
		inspectManifest();
	}
	/**
	 * Reverses the session setup: stop listening for replies, then stop and remove the target.
	 */
	public void releaseDownload(String id){
		serviceClient.unregisterReply(receiver);
		serviceClient.stopTarget(id);
		serviceClient.removeTarget(id);
	}

	public void onDeleted(String id, KeyValueMap args) {
		args.getString("downloadid");
		args.getString("success");
		releaseDownload(id);
	}

	public void inspectManifest(){
		String filenameBase = (this.baseUrl != null ? this.baseUrl : "").replaceAll("http://", "")
				.replaceAll("https://", "")
				.replaceAll("/$", "")
				.replaceAll("/", ".");
		try{
			// The toast is wrapped so that a missing context or string does not stop the manifest
			// download below.
			String message = String.format(this.context.getResources().getString(R.string.widgetinstall_inspecting),baseUrl);
			showToast(message);
		}catch(Exception e){
			e.printStackTrace();
		}
		// No slash is inserted here, which relies on the trailing slash the constructor adds.
		FileDownloader.downloadWithCallback(baseUrl+"manifest.xml", tempDir+"/"+filenameBase+".xml", new InstallCallback(this));
	}

	public void onDownloading(String id, KeyValueMap args) {

	}

	/**
	 * Asks the download service for pending downloads, the first one is resumed
	 */
	public void requestDownloadList(){
		// Opens a session in the same order as downloadUpdate, and the list reply arrives in
		// onDownloadList.
		serviceClient = new GuopiClient(context);
		serviceClient.startGuopiService();
		String id = serviceClient.addTarget("download");
		serviceClient.startTarget(id);
		receiver = serviceClient.registerReply(id, this);
		serviceClient.sendCommand(id, "list", "");
	}

	public void onDownloadFinished(String id,KeyValueMap args) {
		boolean success = args.getBoolean("success");
		// Only downloads tagged with this action trigger the broadcast, which carries the guid and
		// base URL stored with the download.
		if(success && args.getString("intent").equals(widgetIntentAction)){
			String guid = args.getString("extra");
			String storedBaseUrl = args.getString("baseurl");
			Intent i = new Intent(widgetIntentAction);
			i.putExtra("guid", guid);
			i.putExtra("baseurl", storedBaseUrl);
			context.sendBroadcast(i);
		}
		// A failed download is paused before the session is released.
		if(!success){
			serviceClient.sendCommand(id, "pause", "");
		}
		releaseDownload(id);
	}

	public void onDownloadList(String id,KeyValueMap args) {
		String list = args.getString("list");
		if(!list.isEmpty()){
			// Only the first listed download id is resumed, and the others stay pending.
			String[] lines = list.split("\n");
			if(lines.length > 0){
				KeyValueMap kv = new KeyValueMap();
				kv.put("downloadid", lines[0]);
				serviceClient.sendCommand(id, "resume", kv.toString());
			}else{
				releaseDownload(id);
			}
		}else{
			releaseDownload(id);
		}
	}

	public void onResumeReply(String id,KeyValueMap args) {
		args.getString("downloadid");
		boolean success = args.getBoolean("success");
		// A successful resume keeps the session open for the progress and completion replies that
		// follow.
		if(!success){
			releaseDownload(id);
		}
	}

	public void onStartReply(String id,KeyValueMap args) {
	}

}
