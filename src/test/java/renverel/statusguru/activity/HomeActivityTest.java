/*
 * Robolectric tests of HomeActivity. The saved-video fragment must land in the container, and the
 * status button must start ImageListing. The fragment's grid lists only the .mp4 files of the save
 * folder, or gives way to the no_status text when there are none.
 */
package renverel.statusguru.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import renverel.statusguru.MyApp;
import renverel.statusguru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsSavedVideosAndOpensStatusImages() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // setup runs the activity through to resumed, by which point the committed fragment
        // transaction has run and can be queried.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SavedVideoFragment);
        activity.findViewById(R.id.btn_status).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageListing.class.getName(), started.getComponent().getClassName());
    }

    GridView savedVideosGrid(HomeActivity activity) {
        // The grid is looked up inside the container, where the fragment's layout is inflated.
        return (GridView) activity.findViewById(R.id.container).findViewById(R.id.gridview);
    }

    @Test
    public void savedVideosGridListsVideosOfSaveFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saveFolder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        saveFolder.mkdirs();
        // Two .mp4 files and one .jpg, so the grid must count 2 because VideoExtra matches mp4
        // only.
        for (String name : new String[]{"one.mp4", "two.mp4", "three.jpg"}) {
            new File(saveFolder, name).createNewFile();
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(2, savedVideosGrid(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_status).getVisibility());
    }

    @Test
    public void noSavedVideoShowsNoStatusText() {
        // Unmounted storage makes VideoExtra look in the internal files directory, where this test
        // makes no folder, so the list is empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(View.GONE, savedVideosGrid(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_status).getVisibility());
    }
}
