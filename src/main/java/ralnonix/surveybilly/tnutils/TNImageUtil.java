/*
 * Defines external-storage paths for temporary images and empties the temp folder, FOLDER_PATH,
 * where TNImageCropActivity saves its crops. Deletion runs off the calling thread.
 */
package ralnonix.surveybilly.tnutils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public class TNImageUtil {

    public static final String FOLDER_NAME_WHT = "/SurveyBilly/";
    public static final String FOLDER_NAME = "/TNTemp/";
    public static final String FILE_NAME = "img";
    /**
     * Read once when the class loads, so every path built from it is fixed from then on.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String FOLDER_PATH = SDCARD_PATH + FOLDER_NAME;
    public static final String DEFAULT_PATH = SDCARD_PATH + "/DCIM/Camera/";

    /**
     * Returns at once and deletes on the shared thread pool; the folder itself is removed too, and
     * saveBitmaptoJpeg recreates it with mkdirs.
     */
    public static void clearCache() {
        (new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                DeleteDir(TNImageUtil.FOLDER_PATH);
                return null;
            }
            
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Deletes the directory's contents recursively, then the directory itself
    private static void DeleteDir(String path) {
        File mainFile = new File(path);
        // listFiles gives null when the path is not a readable directory; then only the final
        // delete is tried.
        File files[] = mainFile.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    DeleteDir(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }

        // A directory delete works only once it is empty, and its result is not checked.
        mainFile.delete();
    }
}
