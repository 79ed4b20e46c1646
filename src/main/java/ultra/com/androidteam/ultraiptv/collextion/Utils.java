/*
 * Builds a device identifier string. It tries the secure Android ID first, then the telephony
 * device ID, then the subscriber ID, and finally the ro.serialno system property read through
 * reflection. getMacAddress wraps the same lookup and reads the Wi-Fi address only when that
 * lookup throws.
 */
package ultra.com.androidteam.ultraiptv.collextion;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class Utils {

  /**
   * Returns the first non-empty value found. The catch block runs both when a telephony call
   * throws and when every source came back empty. If the reflected lookup also fails and the
   * Android ID is still empty, IllegalArgumentException reaches the caller.
   */
  public static String getSerialNum(Context context) {
    String serial = null;
    /*Check for the  android_id*/
    try {
      serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (serial == null || serial.isEmpty()) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        if ((imei != null && !imei.isEmpty())) {
          serial = imei;
        } else if (imsi != null && !imsi.isEmpty()) {
          serial = imsi;
        } else {
          serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          if (serial == null || serial.isEmpty()) {
            throw new IllegalArgumentException("Fuck This shit");
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      try {
        Class c = Class.forName("android.os.SystemProperties");
        Method get = c.getMethod("get", String.class, String.class);
        // An unset property returns the default "unknown". That value is non-empty, so it becomes
        // the result.
        String serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        if (serialnum == null || serialnum.isEmpty()) {
          throw new IllegalArgumentException("Fuck again");
        }
        serial = serialnum;
      } catch (Exception ignored) {
        serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (serial == null || serial.isEmpty()) {
          throw new IllegalArgumentException("Fuck This shit");
        }
      }
    }
    return serial;
  }

  /**
   * The result is normally the value from getSerialNum. The Wi-Fi address is used only if that
   * call throws. If the Wi-Fi path also fails, getSerialNum runs once more, and any exception it
   * throws then goes to the caller.
   */
  public static String getMacAddress(Context context) {
    String mac;
    try {
      mac = getSerialNum(context);
    } catch (Exception e) {
      e.printStackTrace();
      try {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mac = wm.getConnectionInfo().getMacAddress();
        if (mac == null || mac.isEmpty()) {
          throw new IllegalArgumentException("what a fuck");
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        mac = getSerialNum(context);
      }
    }
    return mac;
  }
}
