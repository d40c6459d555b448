package renverel.statusguru.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SavedVideoFragment);
        activity.findViewById(R.id.btn_status).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageListing.class.getName(), started.getComponent().getClassName());
    }
}
