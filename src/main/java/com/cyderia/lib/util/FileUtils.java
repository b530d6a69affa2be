/*
 * Resolves app storage directories, using external storage unless it is both unmounted and
 * removable, in which case internal app storage is used instead. getProjectPath, getCachePath and
 * getFilePath share the same storage-state test. The image path is built under the cache path, and
 * the download and log paths under the project path; each is created with a single-level mkdir
 * before it is returned. It also offers quiet closing and a one-shot read of a small file.
 */
package com.cyderia.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 这里需要读取手机(主要是sd卡)中的文件（包括内外sd卡），比如缓存的图片、下载的文件等
 */
public class FileUtils {
    private static final String PROJECT_DIR = "YPT";
    private static final String IMAGE_DIR = "image";
    private static final String DOWNLOAD_DIR = "download";
    private static final String LOG_DIR = "log";

    public static String getProjectPath(Context context) {
        String path;
        // The fallback needs both conditions, so unmounted but non-removable storage still takes
        // the shared external directory branch.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            path = getFilePath(context);
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + PROJECT_DIR;
            File file = new File(path);
            if (!(file.exists() && file.isDirectory())) {
                // mkdir creates only the last path level and its result is ignored, so the path is
                // returned even if creation fails.
                file.mkdir();
            }
        }
        return path;
    }

    public static String getCachePath(Context context) {
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            // getExternalCacheDir can return null when shared storage is unavailable, so internal
            // cache is the second fallback.
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        }
        return cachePath;
    }

    public static String getFilePath(Context context) {
        String filePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            filePath = context.getFilesDir().getPath();
        } else {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                filePath = file.getPath();
            } else {
                filePath = context.getFilesDir().getPath();
            }
        }
        return filePath;
    }

    public static String getImageCachePath(Context context) {
        // The result ends with a separator, e.g. cacheDir + "/image/", so callers can append a
        // file name directly.
        String imagePath = getCachePath(context) + File.separator + IMAGE_DIR + File.separator;
        createDir(imagePath);
        return imagePath;
    }

    public static String getDownloadFilePath(Context context) {
        String downloadPath = getProjectPath(context) + File.separator + DOWNLOAD_DIR + File.separator;
        createDir(downloadPath);
        return downloadPath;
    }

    public static String getLogFilePath(Context context) {
        String logPath = getProjectPath(context) + File.separator + LOG_DIR + File.separator;
        createDir(logPath);
        return logPath;
    }

    public static void createDir(String path) {
        File dir = new File(path);
        // Only one level is created, so getLogFilePath and getDownloadFilePath depend on
        // getProjectPath having made the project directory first.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdir();
        }
    }

    public static void closeSilence(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single read into a 10240-byte buffer caps the result at that size and may return less even
     * for larger files. Bytes decode with the platform default charset. The marker strings for
     * empty files and errors cannot be told apart from real file text.
     */
    public static String readContent(String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = new byte[1024 * 10];
            int length = inputStream.read(bytes);
            if (length > 0) {
                return new String(bytes, 0, length);
            } else {
                return "no content";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "error content";
        } catch (IOException e) {
            e.printStackTrace();
            return "error content";
        } finally {
            // When the constructor threw, inputStream is still null, which closeSilence skips.
            closeSilence(inputStream);
        }
    }
}
