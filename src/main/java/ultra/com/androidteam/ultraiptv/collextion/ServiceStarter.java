/*
 * Reacts to any broadcast it is registered for by opening LoginPage in a new task, unless the
 * stored run flag is false. Failures are reported to the user with both a toast and an error
 * dialog.
 */
package ultra.com.androidteam.ultraiptv.collextion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import ultra.com.androidteam.ultraiptv.ui.activities.LoginPage;

public class ServiceStarter extends BroadcastReceiver {

  private static final String IS_RUN = "IS_RUN";
  private static final String M_PREF = "MY_PREF";

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      SharedPreferences sharedPreferences = context.getSharedPreferences(M_PREF, Context.MODE_PRIVATE);
      // A missing flag counts as true, so the login screen opens until something stores false
      // under this key.
      if (sharedPreferences.getBoolean(IS_RUN, true)) {
        Intent mainActivity = new Intent(context, LoginPage.class);
        // The receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK or the call throws.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivity);
      }
    } catch (Exception e) {
      Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
      NDialog.getInstance().show(context, "ERROR", e.getMessage() + " " + e.getCause());
      e.printStackTrace();
    }
  }
}
