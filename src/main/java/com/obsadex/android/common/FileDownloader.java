package com.obsadex.android.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public static void downloadInBackground(String url, String destFolder) {

        Thread task = new Thread(new FileCopyTask(url, destFolder));
        task.start();
    }

    public static void downloadWithCallback(String url, String destFolder, CopyCallback callback) {

        Thread task = new Thread(new FileCopyTaskWithCallback(url, destFolder, callback));
        task.start();
    }

    public static boolean download(String url, String destFolder){
        return downloadFile(url, destFolder, null);
    }

    /**
     * Blocking call. destBase is the full target file path, and its parent folders are created.
     * Any exception deletes destBase, returns false and calls onComplete() without a path.
     */
    public static boolean downloadFile(String url, String destBase, CopyCallback callback){

        boolean doCopy = true;
        boolean copySuccess = true;

        try {
            String destFolder = FileUtils.getParentPath(destBase);
            File downloadDir = new File(destFolder);
            downloadDir.mkdirs();

            // Is the target path a directory?
            String filename = FileUtils.getFileName(destBase);
            File f = new File(downloadDir, filename);     //new file path
            // When the target is a directory nothing is written, and the result is false.
            if (f.isDirectory()) {
                doCopy = false; // can't write over a directory
                copySuccess = false;
            }

            if (doCopy) {

                // The file is created before connecting, so a failed connection leaves a file for
                // the cleanup below to delete.
                OutputStream outputStream = new FileOutputStream(f);
                InputStream inputStream = null;

                HttpURLConnection connection = null;
                URL fileUrl = new URL(url);
                connection = (HttpURLConnection) fileUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // The body is copied only when there is no error stream; otherwise the result is
                // false and the empty file is deleted below.
                if (connection.getErrorStream() == null) {

                    inputStream = connection.getInputStream();
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    int len = 1024;
                    byte[] buffer = new byte[len];
                    int count = inputStream.read(buffer);

                    while (count != -1) {
                        outputStream.write(buffer, 0, count);
                        count = inputStream.read(buffer);
                    }
                }
                else {
                    copySuccess = false;
                }

                outputStream.close();

                if (inputStream != null)
                    inputStream.close();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            copySuccess = false; //if there is an error set this to false
        }

        if (!copySuccess && doCopy) {
            FileUtils.deleteFile(destBase);
        }

        if (callback != null) {
            if (copySuccess) {
                callback.onCompleteWith(destBase);
            }
            else {
                callback.onComplete();
            }
        }

        return copySuccess;
    }

}
