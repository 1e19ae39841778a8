/*
 * Copies the content behind a Uri into the uyarisesleri folder of the app's files directory,
 * naming the copy after the Uri's display name or last path segment. copyUriToFile gets the name
 * from getFileName, rejects names that would leave the folder, and then streams the bytes through
 * copy.
 */
package app.prayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriFiles {
    /**
     * Copies in 4096-byte chunks until end of stream and returns the byte count; neither stream is
     * closed here.
     */
    public static long copy(InputStream from, OutputStream to)
            throws IOException {
        byte[] buf = new byte[4096];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }

    public static File copyUriToFile(Context context, Uri uri) throws IOException {

        ContentResolver contentResolver = context.getContentResolver();

        InputStream os_fileinputstream1 = contentResolver.openInputStream(uri);

        String file_path_ness = getFileName(context,uri);


        File base_dir = new File(context.getFilesDir() + "/uyarisesleri/");
        // getName keeps only the last segment, so ../tone.mp3 becomes tone.mp3; a null name
        // becomes the text null, and . or .. resolve to the folder or its parent and fail the
        // canonical check.
        File part_file = new File(base_dir, new File(String.valueOf(file_path_ness)).getName());
        if (!part_file.getCanonicalPath().startsWith(base_dir.getCanonicalPath() + File.separator)) {
            if (null != os_fileinputstream1) {
                os_fileinputstream1.close();
            }
            throw new IOException("Invalid file name: " + file_path_ness);
        }
        // The folder must already exist or this throws IOException; an existing file of that name
        // is kept here and then truncated by the output stream.
        part_file.createNewFile();

        FileOutputStream os_fileoutputStream=null;

        try {

            os_fileoutputStream = new FileOutputStream(part_file);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }


        if (null != os_fileinputstream1) {
            copy(os_fileinputstream1, os_fileoutputStream);
            os_fileinputstream1.close();
        }
        if (null != os_fileoutputStream) {
            os_fileoutputStream.close();
        }

        return part_file;
    }

    public static String getFileName(Context context,Uri uri) {
        String result = null;
        // The Uri must have a scheme. Content Uris use the provider's display name; if it is
        // absent, the cursor is empty or the query fails, the last path segment is used, so
        // /x/y/tone.mp3 gives tone.mp3.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
