/*
 * Lists the .mp4 files in a folder named after the app: on external storage when it is mounted,
 * otherwise under the app's internal files directory. Case-insensitive matching and the empty
 * result for a missing folder come from ImageExtra.getFilePaths.
 */
package renverel.statusguru.helperguru;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import renverel.statusguru.R;

/**
 * Finds the saved videos in the folder that ImageSlideshow.getFilename saves into.
 */
public class VideoExtra extends ImageExtra {

    public VideoExtra(Context context) {
        super(context);
    }

    public ArrayList<String> getSavedStory(Context context) {
        File directory;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        } else {
            directory = new File(context.getFilesDir(), context.getString(R.string.app_name));
        }
        return getFilePaths(directory, "mp4");
    }
}
