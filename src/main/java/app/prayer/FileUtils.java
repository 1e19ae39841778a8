/*
 * Copies, verifies and deletes file trees, and chooses storage directories on the app's external
 * volumes or in internal storage. moveToSecondary and moveToPrimary combine these: for each of the
 * "ses", "png" and "svg" subtrees, copyTo copies it into the other volume's external files root,
 * isCopied compares it file by file by length, and deleteRecursively removes the source only after
 * that check passes. Copy errors are printed and swallowed, so isCopied is the only success
 * signal. Which directory is used depends on the API level and the write-permission check.
 */
package app.prayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Puts the source under destinationPath with its own name, so copying /a/ses into /b gives
     * /b/ses. Directories are recreated and walked recursively, and a missing source does nothing.
     * Exceptions are printed rather than thrown, so callers must check the result themselves, as
     * the move methods do with isCopied.
     */
    public static void copyTo(String sourcePath, String destinationPath) {
        try {
            File source = new File(sourcePath);
            if (source.exists()) {
                File destination = new File(destinationPath, source.getName());
                if (source.isDirectory()) {
                    // The mkdirs result is ignored; if the directory already exists it is reused
                    // and the copied files are merged into it.
                    destination.mkdirs();
                    String[] contents = source.list();
                    for (String item : contents) {
                        File node = new File(source, item);
                        copyTo(node.getPath(), destination.getPath());
                    }
                } else {
                    // Regular files go through copyFile with the full destination path already
                    // built.
                    copyFile(source, destination);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces destination with the bytes of source through file channels. Opening a
     * FileOutputStream truncates an existing file, so old content never survives past the copied
     * length.
     */
    public static void copyFile(File source, File destination) {
        try {
            if (!destination.exists()) {
                destination.createNewFile();
            }
            FileChannel src = null;
            FileChannel dst = null;
            try {
                src = new FileInputStream(source).getChannel();
                dst = new FileOutputStream(destination).getChannel();
                // Copies src.size() bytes into dst, starting at position 0.
                dst.transferFrom(src, 0, src.size());
            } finally {
                if (src != null) {
                    src.close();
                }
                if (dst != null) {
                    dst.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks a copy by structure and size only. Every regular file under source must exist as a
     * file at the matching path under destination with the same length; contents are not compared.
     * A directory whose listing returns null gives false. An empty source directory gives true
     * whatever the destination holds.
     */
    private static boolean isCopied(File source, File destination) {
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null) {
                return false;
            }
            for (File child : children) {
                if (!isCopied(child, new File(destination, child.getName()))) {
                    return false;
                }
            }
            return true;
        }
        // A non-directory source passes when the destination is a file of equal length. A source
        // that does not exist has length 0, so it matches an empty destination file.
        return destination.isFile() && destination.length() == source.length();
    }

    /**
     * Deletes the children before the directory itself, because File.delete removes only empty
     * directories. Each delete result is ignored.
     */
    public static void deleteRecursively(File target) {
        if (target.isDirectory()) {
            for (File child : target.listFiles()) {
                deleteRecursively(child);
            }
        }
        target.delete();
    }

    /**
     * Returns a path with a trailing "/". Below API 33 without write permission, it uses
     * internal storage. With isSound, it prefers the second external dir when mounted, then the
     * primary one, then internal.
     */
    public static String getStorageDirPath(Context context, String subDir, boolean isSound) {
        // On API 33 (TIRAMISU) and above this permission check is skipped and the external
        // directories are tried directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return getInternalDirPath(context, subDir);
        }
        // getExternalFilesDirs returns one entry per shared storage volume, with the primary
        // first, so index 1 exists only when a second volume is present.
        File[] dirs = context.getExternalFilesDirs(subDir);
        // Only isSound callers can get the second volume. Everyone else gets the primary volume,
        // or internal storage when the primary is not mounted.
        if (dirs.length > 1 && isSound && "mounted".equals(Environment.getStorageState(dirs[1]))) {
            return dirs[1].getAbsolutePath() + "/";
        } else if ("mounted".equals(Environment.getStorageState(dirs[0]))) {
           return dirs[0].getAbsolutePath() + "/";
        }
        return getInternalDirPath(context, subDir);
    }

    public static String getInternalDirPath(Context context, String subDir) {
        // Only "ses" is renamed, to "sesler". For example, subDir "png" gives the files dir path
        // followed by "/png/".
        if (subDir.equals("ses")) {
            subDir = "sesler";
        }
        return context.getFilesDir().getPath() + ("/" + subDir + "/");
    }

    /**
     * Returns true only when the permission rule allows external storage and a second external
     * files dir exists and is mounted. Any exception gives false.
     */
    public static boolean hasSecondaryStorage(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs.length > 1) {
                if ("mounted".equals(Environment.getStorageState(dirs[1]))) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Runs only when both volumes are mounted. Each of the three subtrees is handled
     * independently: a subtree that fails isCopied stays on the primary volume, and the next
     * subtree is still tried.
     */
    public static void moveToSecondary(Context context) {
        if (hasSecondaryStorage(context)) {
            File[] dirs = context.getExternalFilesDirs(null);
            if ("mounted".equals(Environment.getStorageState(dirs[1])) && "mounted".equals(Environment.getStorageState(dirs[0]))) {
                String dest = dirs[1].getAbsolutePath();
                File[] sesRoot = context.getExternalFilesDirs("ses");
                // copyTo appends the source's own name to dest, which is the same path that
                // isCopied checks on the next line.
                copyTo(sesRoot[0].getAbsolutePath(), dest);
                if (isCopied(sesRoot[0], new File(dest, sesRoot[0].getName()))) {
                    deleteRecursively(sesRoot[0]);
                }
                File[] pngRoot = context.getExternalFilesDirs("png");
                copyTo(pngRoot[0].getAbsolutePath(), dest);
                if (isCopied(pngRoot[0], new File(dest, pngRoot[0].getName()))) {
                    deleteRecursively(pngRoot[0]);
                }
                File[] svgRoot = context.getExternalFilesDirs("svg");
                copyTo(svgRoot[0].getAbsolutePath(), dest);
                if (isCopied(svgRoot[0], new File(dest, svgRoot[0].getName()))) {
                    deleteRecursively(svgRoot[0]);
                }
            }
        }
    }

    /**
     * Mirror of moveToSecondary. It copies the index-1 (second volume) subtrees into the primary
     * files root and deletes each one only after isCopied confirms it.
     */
    public static void moveToPrimary(Context context) {
        if (hasSecondaryStorage(context)) {
            File[] dirs = context.getExternalFilesDirs(null);
            if ("mounted".equals(Environment.getStorageState(dirs[1])) && "mounted".equals(Environment.getStorageState(dirs[0]))) {
                 String dest = dirs[0].getAbsolutePath();
                File[] sesRoot = context.getExternalFilesDirs("ses");
                copyTo(sesRoot[1].getAbsolutePath(), dest);
                if (isCopied(sesRoot[1], new File(dest, sesRoot[1].getName()))) {
                    deleteRecursively(sesRoot[1]);
                }
                File[] pngRoot = context.getExternalFilesDirs("png");
                copyTo(pngRoot[1].getAbsolutePath(), dest);
                if (isCopied(pngRoot[1], new File(dest, pngRoot[1].getName()))) {
                    deleteRecursively(pngRoot[1]);
                }
                File[] svgRoot = context.getExternalFilesDirs("svg");
                copyTo(svgRoot[1].getAbsolutePath(), dest);
                if (isCopied(svgRoot[1], new File(dest, svgRoot[1].getName()))) {
                    deleteRecursively(svgRoot[1]);
                }
            }
        }
    }
}
