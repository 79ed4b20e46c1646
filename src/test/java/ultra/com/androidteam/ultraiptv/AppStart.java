package ultra.com.androidteam.ultraiptv;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does (run by the README's start command, not by the tests): MyApp is
 * created, the launcher activity is launched and its screen printed. With -Dcode=CODE, the code is
 * typed and Activate pressed, and the screen printed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + Host.texts(activity.getWindow().getDecorView()));
        String code = System.getProperty("code");
        if (code != null) {
            ((EditText) activity.findViewById(R.id.edtCode)).setText(code);
            Host.click(activity, R.string.activate);
            TextView state = activity.findViewById(R.id.txtState);
            Host.waitUntil(() -> state.length() > 0);
            System.out.println("== after Activate\n" + Host.texts(activity.getWindow().getDecorView()));
        }
    }
}
