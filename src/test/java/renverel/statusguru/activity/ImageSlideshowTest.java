/*
 * Robolectric tests of ImageSlideshow, started with the same extras ImageAdapter sends. Before
 * each test, three status images with distinct contents are written, and their paths, in creation
 * order, form the list. The tests then cover the page counter and pinch zoom, and saving to the
 * app's folder on external or internal storage. They also cover sharing, reposting, and deleting
 * with confirmation in saved mode.
 */
package renverel.statusguru.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import renverel.statusguru.R;
import renverel.statusguru.helperguru.TouchImageViewZoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSlideshowTest {

    /**
     * Index i is statusN.jpg with N = i + 1, and its bytes spell image N, so a save can be checked
     * byte for byte.
     */
    ArrayList<String> images = new ArrayList<String>();
    ImageSlideshow viewer;

    @Before
    public void makeStatusImages() throws Exception {
        // Mounted storage sends saves to the external app folder unless a test unmounts it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (int i = 1; i <= 3; i++) {
            File image = new File(statuses, "status" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(image);
            out.write(("image " + i).getBytes());
            out.close();
            images.add(image.getAbsolutePath());
        }
    }

    /** Starts the viewer with the extras that ImageAdapter gives. */
    void open(int position, boolean saved) {
        Intent intent = new Intent().putStringArrayListExtra("images", images)
                .putExtra("position", position).putExtra("issaved", saved);
        viewer = Robolectric.buildActivity(ImageSlideshow.class, intent).setup().get();
        // Idling the main looper runs posted work before the test reads views or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String counter() {
        return ((TextView) viewer.findViewById(R.id.txt_page_number)).getText().toString();
    }

    void click(int id) {
        viewer.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an event with one pointer per x value, ids 0 upward, all at y 100, so moving the x
     * values apart makes a pinch.
     */
    static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void counterFollowsPagesAndPinchZoomsShownImage() {
        open(1, false);
        // Position 1 shows as 2/3 because the counter is one-based over the list size.
        assertEquals("2/3", counter());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // false skips the smooth scroll, so the page changes at once.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", counter());

        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        // Stands for the bitmap that Glide decodes from a real status image.
        TouchImageViewZoom image = (TouchImageViewZoom) shown;
        image.setImageDrawable(new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float fitted = scale(image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The second finger goes down as pointer index 1, shifted into the action; the two fingers
        // start 200 pixels apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 350));
        // The span grows from 200 to 300 to 400 pixels, so the detector reports a factor above 1
        // and the image matrix's x scale must rise.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 400));
        assertTrue(scale(image) > fitted);
    }

    static float scale(TouchImageViewZoom image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void downloadCopiesShownImageIntoSaveFolder() throws Exception {
        open(1, false);
        // The shown image is status2.jpg, and it must be copied under its own name into the
        // app-named folder with its bytes unchanged.
        click(R.id.txt_download);

        File saved = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name) + "/status2.jpg");
        assertArrayEquals("image 2".getBytes(), Files.readAllBytes(saved.toPath()));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAgainOrWithoutStorage() throws Exception {
        open(0, false);
        click(R.id.txt_download);
        // A second save of the same image is expected to be refused with a toast.
        click(R.id.txt_download);
        assertEquals("Story Already Saved !", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the copy goes under the internal files directory instead.
        click(R.id.txt_download);
        File saved = new File(viewer.getFilesDir(), viewer.getString(R.string.app_name) + "/status1.jpg");
        assertArrayEquals("image 1".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadOfVanishedStatusReportsErrorAndKeepsNoFile() {
        open(2, false);
        // The source is removed after the viewer opened, so the copy fails, and no partial file
        // may remain.
        new File(images.get(2)).delete();
        click(R.id.txt_download);
        assertEquals("Error while saving", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name) + "/status3.jpg").exists());
    }

    @Test
    public void shareOffersTheFileOrReportsItGone() {
        open(1, false);
        click(R.id.txt_share);
        // getNextStartedActivity consumes the intent, so the later null check sees only what the
        // second tap started.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(new File(images.get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        new File(images.get(1)).delete();
        click(R.id.txt_share);
        // Once the file is gone, sharing must start nothing and toast an error.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertEquals("Error while sharing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repostSendsToWhatsapp() {
        open(0, false);
        click(R.id.txt_repost);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The inner send intent is pinned to the com.whatsapp package, with the shown file as its
        // stream.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(new File(images.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    void confirmDelete() {
        click(R.id.txt_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAfterConfirmRemovesShownImage() {
        File shown = new File(images.get(1));
        // Saved mode is expected to hide the download action.
        open(1, true);
        assertEquals(View.GONE, viewer.findViewById(R.id.txt_download).getVisibility());
        confirmDelete();

        assertFalse(shown.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // With index 1 removed, two images remain and position 1 now holds what was the third, so
        // the counter reads 2/2.
        assertEquals("2/2", counter());
    }

    @Test
    public void deleteGoneFileOrLastImage() {
        // The file is deleted before opening, so the confirmed delete fails and the list and
        // counter stay at 1/3.
        new File(images.get(0)).delete();
        open(0, true);
        confirmDelete();
        assertEquals("Problem occured while deleting", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", counter());

        // A one-item list holding status3 only; deleting it leaves nothing, so the viewer is
        // expected to finish.
        images = new ArrayList<String>(images.subList(2, 3));
        open(0, true);
        confirmDelete();
        assertTrue(viewer.isFinishing());
    }
}
