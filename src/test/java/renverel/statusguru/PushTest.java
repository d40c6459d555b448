/*
 * Robolectric tests of the push handling set up by MyApp and NotificationExtenderBareBonesExample.
 * Opening a push goes through OneSignal.handleNotificationOpen and is judged by the next activity
 * the application starts. Receiving one is driven through the extender and judged by the default
 * shared preferences it writes. push() builds the payload that both paths share.
 */
package renverel.statusguru;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.UUID;

import renverel.statusguru.activity.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each test gets the application Robolectric builds from the manifest; the cast fails if that
     * is not MyApp.
     */
    MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    /** A push as OneSignal delivers it: the alert, and the additional data under custom.a. */
    static JSONObject push(JSONObject additionalData) throws Exception {
        // A random id keeps each push distinct. custom is stored as a JSON string, not an object,
        // which is why open re-parses it to read the id back.
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", additionalData);
        return new JSONObject().put("alert", "A new version").put("custom", custom.toString());
    }

    /** Opens the push through OneSignal, which hands it to the handler that MyApp registered. */
    Intent open(JSONObject additionalData) throws Exception {
        JSONObject payload = push(additionalData);
        OneSignal.handleNotificationOpen(app, new JSONArray().put(payload), false,
                new JSONObject(payload.getString("custom")).getString("i"));
        // Returns null when nothing was started, so the tests that dereference it need an activity
        // launch.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushWithLinkOpensItsStorePage() throws Exception {
        Intent started = open(new JSONObject().put("link", "com.example.app"));

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.app", started.getDataString());
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
    }

    @Test
    public void openedPushFallsBackToWebStoreOrHome() throws Exception {
        // Only the web page resolves: no store app takes market: links.
        String web = "http://play.google.com/store/apps/details?id=com.example.app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checking on, starting an intent that nothing resolves throws. The market: intent
        // therefore fails, and only the registered web page intent can start.
        shadowOf(app).checkActivities(true);

        assertEquals(web, open(new JSONObject().put("link", "com.example.app")).getDataString());
        // A push without a link is expected to open HomeActivity instead.
        Intent home = open(new JSONObject().put("update", "1"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void receivedPushStoresItsFields() throws Exception {
        NotificationExtenderBareBonesExample extender = Robolectric.buildService(NotificationExtenderBareBonesExample.class).create().get();
        Intent work = new Intent()
                .putExtra("json_payload", push(new JSONObject().put("update", "force").put("link", "com.example.app")
                        .put("version", "2.0").put("msg", "Please update")).toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        // onHandleWork is protected in OneSignal's package, so reflection runs the service's work
        // as a queued job would, with the payload under json_payload and a timestamp in seconds.
        Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(extender, work);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("force", prefs.getString("update_type", null));
        assertEquals("com.example.app", prefs.getString("package_name", null));
        assertEquals("2.0", prefs.getString("version", null));
        assertEquals("Please update", prefs.getString("msg", null));
        // Processing returned true, so OneSignal shows nothing itself.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushMissingAKeyKeepsEarlierFieldsAndReturnsFalse() throws Exception {
        // Building the result by hand calls onNotificationProcessing directly and skips payload
        // parsing; only additionalData is set.
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = new OSNotificationPayload();
        received.payload.additionalData = new JSONObject().put("update", "soft").put("link", "com.example.app").put("msg", "Hi");
        NotificationExtenderBareBonesExample extender = Robolectric.buildService(NotificationExtenderBareBonesExample.class).create().get();

        assertFalse(extender.onNotificationProcessing(received));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("soft", prefs.getString("update_type", null));
        assertEquals("com.example.app", prefs.getString("package_name", null));
        // Update and link are both present and stored. Version is absent, and msg stays unset even
        // though it is present, so the test expects storing to stop once a key is missing.
        assertNull(prefs.getString("version", null));
        assertNull(prefs.getString("msg", null));
    }
}
