/*
 * Robolectric tests of ImageListing, the status image grid. One test fills the statuses folder and
 * checks the grid's count, its columns and the extras a tap hands to ImageSlideshow. The other
 * makes no folder and checks the alert and the empty grid. It also checks that the banner appears
 * only once an ad loads and that the up arrow finishes the activity.
 */
package renverel.statusguru.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import renverel.statusguru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageListingTest {

    @Test
    public void gridShowsStatusImagesAndOpensViewerAtTappedOne() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        File first = new File(statuses, "a.jpg");
        File second = new File(statuses, "b.png");
        // c.mp4 is created but must not be listed, since only jpg, jpeg and png match.
        for (File file : new File[]{first, second, new File(statuses, "c.mp4")}) {
            file.createNewFile();
        }
        ImageListing activity = Robolectric.buildActivity(ImageListing.class).setup().get();
        // Runs whatever was posted to the main looper before the grid is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        // This is the second cell, so the viewer must start at position 1.
        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideshow.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The paths are compared as sets because listFiles gives no fixed order.
        assertEquals(new HashSet<String>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())),
                new HashSet<String>(viewer.getStringArrayListExtra("images")));
        // The default of true makes this check fail if the extra is missing.
        assertFalse(viewer.getBooleanExtra("issaved", true));
    }

    @Test
    public void noStatusFolderAlertsHiddenBannerAndUpArrow() {
        // This test creates no statuses folder, so the listing finds no images.
        ImageListing activity = Robolectric.buildActivity(ImageListing.class).setup().get();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No story found", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());

        AdView banner = activity.findViewById(R.id.admob_adview_home);
        assertEquals(View.GONE, banner.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
