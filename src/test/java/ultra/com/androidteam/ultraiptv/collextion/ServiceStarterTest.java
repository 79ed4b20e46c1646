/*
 * Checks the boot receiver. After BOOT_COMPLETED it opens LoginPage as a new task, and once IS_RUN
 * is saved as false it opens nothing.
 */
package ultra.com.androidteam.ultraiptv.collextion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ultra.com.androidteam.ultraiptv.ui.activities.LoginPage;

@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {

    @Test
    public void bootOpensLoginPageUnlessRunAtBootIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts reach their receivers only when the paused main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required when an activity is started from a non-activity context such as a
        // receiver's.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // No IS_RUN was saved before the first broadcast, so a missing key counts as on.
        app.getSharedPreferences("MY_PREF", 0).edit().putBoolean("IS_RUN", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
