/*
 * Application subclass that turns on multidex and starts the OneSignal push SDK when the process
 * starts. Opened notifications go through the inner handler. It reads a "link" value from the
 * notification's additional data. With that value it opens the matching store page, trying the
 * market scheme first and the web store URL if no app handles it. When no link was read, it brings
 * HomeActivity forward instead. Every launch carries NEW_TASK because it starts from the
 * application context, not from an activity.
 */
package renverel.statusguru;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;

import renverel.statusguru.activity.HomeActivity;

public class MyApp extends MultiDexApplication {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs at attach time so the secondary dex files are available before onCreate or anything
        // later loads classes from them.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initOnesignal();
    }


    private void initOnesignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();
    }

    public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // The empty default means a missing key anywhere along the JSON path falls through to
            // the home-screen branch.
            String package_name = "";
            try {
                package_name = result.toJSONObject().getJSONObject("notification").getJSONObject("payload").getJSONObject("additionalData").getString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendNotification(package_name);

        }


        private void sendNotification(String package_name) {

            // Only a non-empty package name takes the store route; an empty one opens the home
            // screen.
            if (!package_name.equals("") && package_name != null) {
                Uri uri = Uri.parse("market://details?id=" + package_name);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // REORDER_TO_FRONT brings an existing store activity forward instead of stacking a
                // new copy.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Started from the application context, so a new task is required
                    Intent goToWeb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + package_name));
                    goToWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToWeb);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }
}
