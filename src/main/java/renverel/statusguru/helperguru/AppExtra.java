package renverel.statusguru.helperguru;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * App-wide helpers: toasts, stored push fields and the interstitial's counters.
 */
public class AppExtra {

    // Viewer opens and page changes; ImageSlideshow tries the interstitial once it passes 10.
    public static int adCounter = 0;
    // True until the interstitial opens or closes, so it shows at most once.
    public static boolean isAdOpened = true;

    public static void displayToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void setStringPref(Context context, String value, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
