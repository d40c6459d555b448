/*
 * Runs for each incoming OneSignal notification before it is displayed. It copies four
 * additionalData fields (update, link, version and msg) into preferences through AppExtra, one
 * fixed name per field, passed as the third argument. Returning true tells OneSignal the
 * notification was handled, so it is not displayed. If any field is missing, getString throws and
 * false is returned, which lets the default display happen. Fields read before the missing one
 * stay stored.
 */
package renverel.statusguru;

import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

import renverel.statusguru.helperguru.AppExtra;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        boolean isSuccess;
        try {

            String update_type = receivedResult.payload.additionalData.getString("update");
            AppExtra.setStringPref(getApplicationContext(), update_type, "update_type");
            Log.e("insta", "update_type" + update_type);
            String package_name = receivedResult.payload.additionalData.getString("link");
            AppExtra.setStringPref(getApplicationContext(), package_name, "package_name");
            Log.e("insta", "package_name" + package_name);
            String newVersion = receivedResult.payload.additionalData.getString("version");
            AppExtra.setStringPref(getApplicationContext(), newVersion, "version");
            Log.e("insta", "version" + newVersion);
            String msg = receivedResult.payload.additionalData.getString("msg");
            AppExtra.setStringPref(getApplicationContext(), msg, "msg");

            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
