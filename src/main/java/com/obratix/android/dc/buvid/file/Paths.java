/*
 * Builds and checks file locations on shared external storage for a stored identifier file.
 * getExternalCommonPath gives one path in the public Documents directory, while
 * getExternalPackagePaths gives two per package: one in a folder named after the package at the
 * storage root, and one in a Documents subfolder named by the package name's hashCode. Both return
 * null when storage is not mounted or a step throws. Both also create the parent directory as a
 * side effect through getFilePathInDir. deleteExternalFilePaths removes listed files one at a
 * time.
 */
package com.obratix.android.dc.buvid.file;

import android.os.Build;
import android.os.Environment;

import com.android.data.sdk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class Paths {
    private static final String TAG = "biliid.fileutils";

    /**
     * A null list is a no-op. Each path is deleted on its own, so a thrown exception is logged and
     * the loop goes on; a false result from File.delete is ignored.
     */
    public static void deleteExternalFilePaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            try {
                new File(path).delete();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error delete path " + path + " with " + e.getMessage());
            }
        }
    }

    /**
     * The list order is fixed: the package-root path first, then the Documents path, and callers
     * walk it in that order. An element is null when its directory could not be created.
     */
    public static List<String> getExternalPackagePaths(String packageName, String fileName) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            List<String> paths = new ArrayList<>();
            paths.add(getPackagePath(packageName, fileName));
            paths.add(getDocumentsPath(packageName, fileName));
            return paths;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getExternalCommonPath(String fileName) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            return getFilePathInDir(getDocumentsRootFile(), fileName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception, such as from a null path, reads as "does not exist".
     */
    public static boolean filePathExist(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static String getDocumentsPath(String packageName, String fileName) {
        File documentsDir = getDocumentsRootFile();
        // The subfolder name is the decimal hashCode of packageName, so a negative hash gives a
        // folder name starting with "-".
        return getFilePathInDir(new File(documentsDir, String.valueOf(packageName.hashCode())), fileName);
    }

    private static String getPackagePath(String packageName, String fileName) {
        //SD卡内部包目录
        return getFilePathInDir(new File(Environment.getExternalStorageDirectory() + File.separator + packageName), fileName);
    }

    /**
     * Creates dir when missing and returns null when dir is null or cannot be made. The returned
     * path is not checked for an existing file.
     */
    private static String getFilePathInDir(File dir, String fileName) {
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Only MEDIA_MOUNTED passes, so a read-only mounted state fails this check.
     */
    private static boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //SD卡公共文档目录
    @SuppressWarnings("deprecation")
    private static File getDocumentsRootFile() {
        File fp;
        // API 19 and above use the platform's public Documents directory constant, while older
        // releases build a folder of the same name under the storage root by hand.
        if (Build.VERSION.SDK_INT >= 19) {
            fp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            fp = new File(Environment.getExternalStorageDirectory() + "/Documents");
        }
        return fp;
    }
}
