package renverel.statusguru.helperguru;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the status images that WhatsApp leaves on external storage, and the screen width for the
 * grids.
 */
public class ImageExtra {

    Context mContext;

    public ImageExtra(Context context) {
        mContext = context;
    }

    public ArrayList<String> getFilePathsWs() {
        File directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        return getFilePaths(directory, "jpg", "jpeg", "png");
    }

    /**
     * Absolute paths of the files in directory whose extension is one of extensions, ignoring
     * case; an empty list when the directory is missing.
     */
    ArrayList<String> getFilePaths(File directory, String... extensions) {
        ArrayList<String> filePaths = new ArrayList<String>();
        File[] files = directory.listFiles();
        if (files == null) {
            return filePaths;
        }
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (file.isFile() && Arrays.asList(extensions).contains(extension)) {
                filePaths.add(file.getAbsolutePath());
            }
        }
        return filePaths;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
