/*
 * Theme backed by an image file in a directory, WALLPAPER_DIR by default. The theme name is the
 * file's base name with a "downloaded-" prefix. The constructor chooses the .png path, falls back
 * to .jpg when the png is absent, and records the file's modification time as the timestamp.
 * Thumbnail and wallpaper loading decode that file through BitmapUtils and yield null on any
 * error. Deletion is confirmed through a dialog whose RemoveClickListener calls deleteFile.
 * loadAll2 scans the default directory and builds one instance for each jpg or png file it finds.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obsadex.guopi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalWallpaper extends Theme {
    /**
     * Computed once, when the class loads, from the external storage root. It ends in a slash, so
     * file names are appended directly.
     */
    public static final String WALLPAPER_DIR = Environment.getExternalStorageDirectory() + "/guopi_wallpaper/";
    protected String directory;

    private String filePath;

    private String fileName;

    /**
     * Stays 0 if the file is missing at construction, and is not refreshed afterwards.
     */
    private long lastModified = 0;

    public LocalWallpaper(Context context, String name) {
        this(context, WALLPAPER_DIR, name);
    }

    public LocalWallpaper(Context context, String directory, String name) {
        // For name "sea" the theme name is "downloaded-sea", while the file is looked up as
        // sea.png and then sea.jpg.
        super(context, toDownloadName(name));
        this.directory = directory;

        setFilePath(this.directory + name + "." + "png");
        fileName = name + "." + "png";

        // If neither file exists the jpg path is kept, so exists2 reports false and the timestamp
        // stays 0.
        File testFile = new File(getFilePath());
        if (!testFile.exists()) {
            setFilePath(this.directory + name + "." + "jpg");
            fileName = name + "." + "jpg";
        }


        readModifiedTime(getFilePath());

    }

    public static String toDownloadName(String s) {
        return "downloaded-" + s;
    }

    private void readModifiedTime(String path) {
        File file = new File(path);
        if (file.exists()) {
            lastModified = file.lastModified();
        }
    }

    @Override
    public void confirmDelete(ThemeDeleteCallback callback) {
        // One listener serves both buttons: the positive button deletes, the cancel button
        // dismisses.
        RemoveClickListener remove = new RemoveClickListener(this, callback);

        DialogUtils.createDialogWithCancel(context,
                                            context.getString(R.string.theme_wallpaper_remove),
                                            context.getString(R.string.theme_confirm_remove),
                                            context.getString(R.string.ok),
                                            remove,
                                            context.getString(R.string.cancel),
                                            remove);
    }

    @Override
    public boolean isAvailable() {
        // A wallpaper is offered for removal only while it is not the current theme.
        return !isSelected();
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public boolean isSelected() {
        return Theme.getCurrentName(context).equals(themeName);
    }

    public void deleteFile() {
        FileUtils.deleteFile(new File(getFilePath()));
        resetIfApplied();
    }

    public boolean exists2() {
        return (new File(getFilePath())).exists();
    }

    public Bitmap loadThumbnail() {
        Bitmap bmp;
        try {
            // Catching Throwable also catches OutOfMemoryError, so a failed decode with argument 1
            // is retried with argument 2. If the retry also fails, the result is null.
            bmp = BitmapUtils.decodeFilePath(getFilePath(), 1, false);
        }
        catch (Throwable e) {
            try {
                bmp = BitmapUtils.decodeFilePath(getFilePath(), 2, false);
            }
            catch (Throwable e2) {
                bmp = null;
            }
        }
        return bmp;
    }

    public Bitmap loadWallpaper() {
        Bitmap bmp = null;
        try {
            // Decoded once with argument 4 and no retry; any error, including OutOfMemoryError,
            // leaves bmp null.
            bmp = BitmapUtils.decodeFilePath(getFilePath(), 4, false);
        }
        catch (Throwable e) {
        }
        return bmp;
    }

    public long getTimestamp() {
        return lastModified;
    }

    public String getFilePath() {
        return filePath;
    }

    public static List loadAll2(Context context) {
        ArrayList result = new ArrayList();
        // Only WALLPAPER_DIR is scanned, so wallpapers built with another directory are not
        // listed.
        File f = new File(LocalWallpaper.WALLPAPER_DIR);

        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null on an I/O error, and that case is treated as an empty
            // directory.
            for (final File g : files != null ? files : new File[0]) {
                String ext = FilePathUtils.getExtension(g.getName());
                // The extension must equal "jpg" or "png" exactly as FilePathUtils returns it. If
                // both sea.png and sea.jpg exist, two entries are added and both resolve to
                // sea.png.
                if ("jpg".equals(ext) || "png".equals(ext)) {
                    String wpName = FilePathUtils.getBaseName(g.getName());
                    result.add(new LocalWallpaper(context, wpName));
                }
            }
        }
        else if (f.exists()) {
            // A plain file in place of the directory is deleted and a directory is created there;
            // this call still returns an empty list. If nothing exists at the path, no directory
            // is created.
            FileUtils.deleteFile(f);
            f.mkdirs();
        }

        return result;
    }

    public String getFileName() {
        return fileName;
    }
}
