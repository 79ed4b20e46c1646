/*
 * Prepares what the Robolectric tests here need. start runs the panel HTTP server from the panel
 * data file, sends the JVM's plain HTTP through it, fixes the device id and binds the OpenVPN
 * service. activated records a passed activation: it saves the account, stores the answer and
 * wraps MyApp's ApiController so that goActivate is answered locally. waitUntil, click and texts
 * drive and read the screen the way a user would.
 */
package ultra.com.androidteam.ultraiptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.openvpn.Durai.core.OpenVPNService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import panel.PanelServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ultra.com.androidteam.ultraiptv.api.ApiController;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;

/**
 * The host's part of a run under Robolectric: the panel stand-in behind the JVM's proxy setting,
 * the OpenVPN service's binder for bindService, and the device id.
 */
public final class Host {
    public static final String USER = "viewer";
    public static final String PASS = "viewer-pass";
    /**
     * Kept between calls, so a later start() reuses the running server instead of opening a new
     * port.
     */
    private static HttpServer panel;

    public static OpenVPNService start() throws Exception {
        // Port 0 lets the system pick a free port; the one it picked is read back below.
        if (panel == null) panel = PanelServer.start(0, "stubs/panel/panel-data.json");
        // Java's default proxy selector honours these properties for http URLs, so plain http
        // requests reach the local server whatever their host; https requests are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.getAddress().getPort()));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // setupService runs onCreate. Registering its binder connects the app's bindService for
        // OpenVPNService to this instance, which tests also drive through onStartCommand.
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.onBind(null));
        return service;
    }

    /** What a passed activation leaves: the saved account, and the check's answer for MainPage. */
    public static void activated(String user) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so an activity built right after this reads these keys.
        app.getSharedPreferences("MY_PREF", 0).edit().putString("USER_NAME", user)
                .putString("PASSWORD", PASS).putString("ACTIVE_KEY", "CODE-1").commit();
        // The proxy is installed before putActivate. The answer's id stays 0, so it replaces the
        // one stored activation row.
        ActivateModel answer = answerActivation("{\"status\":\"1\",\"username\":\"" + user
                + "\",\"password\":\"" + PASS + "\",\"exp_date\":\"2028-01-01\"}");
        RealmController.with(app).putActivate(answer);
    }

    /** The test's own answer to the activation check; every other call goes to the panel. */
    @SuppressWarnings("unchecked")
    private static ActivateModel answerActivation(String json) {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        ApiController real = app.requestInterface;
        ActivateModel answer = new Gson().fromJson(json, ActivateModel.class);
        app.requestInterface = (ApiController) Proxy.newProxyInstance(ApiController.class.getClassLoader(),
                new Class<?>[]{ApiController.class}, (proxy, method, args) -> {
                    // Every call other than goActivate is forwarded to the captured interface by
                    // reflection, so package and VPN requests still reach the panel server.
                    if (!method.getName().equals("goActivate")) return method.invoke(real, args);
                    return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                            (call, callMethod, callArgs) -> {
                                // The returned Call supports only enqueue; every other method
                                // throws.
                                if (!callMethod.getName().equals("enqueue")) throw new UnsupportedOperationException();
                                // Posting to the main looper delivers the answer later, as
                                // Retrofit does on Android, so it arrives when the looper runs,
                                // for example inside waitUntil. The request's arguments are
                                // ignored.
                                new Handler(Looper.getMainLooper()).post(() -> ((Callback<ActivateModel>) callArgs[0])
                                        .onResponse((Call<ActivateModel>) call, Response.success(answer)));
                                return null;
                            });
                });
        return answer;
    }

    public static MaterialDialog dialog() {
        // Returns null when no dialog has been shown yet, and throws ClassCastException if the
        // latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, as answers come in from the network. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of queued main-looper work, sleeping 10 ms after each, so
        // background network threads have about ten seconds to post their answers.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Presses the view that shows the string, as a user finds it on the screen. */
    public static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Uses the framework's text search and presses the first match in view-tree order; an
        // empty result throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The texts on the screen, one a line, as a user would read them. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Invisible or gone views drop out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so an empty EditText reads as its hint.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null) texts.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
