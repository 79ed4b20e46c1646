/*
 * Gives every screen one shared base that keeps login and device settings in a single private
 * preferences file. When a screen is created, it applies any saved language and full-screen mode
 * and exposes the app's API interface. Subclasses must run onCreate before calling any getter or
 * setter, because the preferences and editor are only set there. They must also assign mContext
 * before calling start or logoutBase. Logout erases stored data but keeps the activation code,
 * then opens the login screen.
 */
package ultra.com.androidteam.ultraiptv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import ultra.com.androidteam.ultraiptv.api.ApiController;
import ultra.com.androidteam.ultraiptv.collextion.NDialog;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.ui.activities.LoginPage;

public class BaseActivity extends AppCompatActivity {
    /**
     * Name of the preferences file; every key below is stored in it.
     */
    private static final String M_PREF = "MY_PREF";
    public static final String LANG = "LANG";
    private static final String USER_KEY = "USER_NAME";
    private static final String PASS_KEY = "PASSWORD";
    private static final String ACTIVE_CODE_KEY = "ACTIVE_KEY";
    private static final String SERIAL_NUM_KEY = "SERIAL_NUM_KEY";
    public static final String IS_RUN = "IS_RUN";
    private static final String EXP_DATE_KEY = "EXP_DATE";
    private static final String MAC_ADD_KEY = "MAC_ADD_KEY";
    protected static final String VPN_PROFILE = "VPN_PROFILE";
    private SharedPreferences mShared;
    /**
     * Must be assigned by the subclass: start throws while it is null, and the logout dialog is
     * shown on it.
     */
    public Context mContext;
    protected ApiController api;
    /**
     * Created once in onCreate and reused by every setter, each of which applies its change
     * asynchronously.
     */
    protected SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShared = getSharedPreferences(M_PREF, MODE_PRIVATE);

        // An empty stored language leaves the system locale as it is; otherwise a saved code such
        // as "fr" becomes the default locale and the base resources are updated so strings resolve
        // in that language.
        if (!getLanguage().isEmpty()) {
            String languageToLoad = getLanguage();
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assumes the application object is MyApp; any other Application class would fail this
        // cast.
        api = ((MyApp) getApplication()).requestInterface;
        editor = mShared.edit();
    }

    protected void setUserName(String userName) {
        editor.putString(USER_KEY, userName).apply();
    }

    public String getUserName() {
        return mShared.getString(USER_KEY, "");
    }

    protected void setPassword(String password) {
        editor.putString(PASS_KEY, password).apply();
    }

    public String getPassword() {
        return mShared.getString(PASS_KEY, "");
    }

    protected void setActiveCode(String activeCode) {
        editor.putString(ACTIVE_CODE_KEY, activeCode).apply();
    }

    public String getActiveCode() {
        return mShared.getString(ACTIVE_CODE_KEY, "");
    }

    protected void setSerialNumber(String serialNumber) {
        editor.putString(SERIAL_NUM_KEY, serialNumber).apply();
    }

    protected String getSerialNumber() {
        return mShared.getString(SERIAL_NUM_KEY, "");
    }

    public void setRunApp(boolean isRun) {
        editor.putBoolean(IS_RUN, isRun).apply();
    }

    /**
     * Defaults to true when the flag was never written, so a fresh install counts as running.
     */
    public boolean isRun() {
        return mShared.getBoolean(IS_RUN, true);
    }

    protected void setExpDate(String expDate) {
        editor.putString(EXP_DATE_KEY, expDate).apply();
    }

    protected String getExpDate() {
        return mShared.getString(EXP_DATE_KEY, "");
    }

    public String getLanguage() {
        return mShared.getString(LANG, "");
    }

    public void setLanguage(String language) {
        editor.putString(LANG, language).apply();
    }

    protected void setMacAddress(String macAddress) {
        editor.putString(MAC_ADD_KEY, macAddress).apply();
    }

    protected String getMacAddress() {
        return mShared.getString(MAC_ADD_KEY, "");
    }

    protected void start(Class className) {
        if (mContext == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        Intent intent = new Intent(mContext, className);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button logs the user out.
     */
    public void logoutBase() {
        NDialog.getInstance().show(mContext,
                R.string.logout, R.string.logoutMsg, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The activation code is read before the clear and written back after it,
                        // so it survives logout while credentials, expiry and every other key are
                        // erased.
                        String code = getActiveCode();
                        RealmController.with(BaseActivity.this).clearUserData();
                        // commit writes synchronously, so the clear is stored before
                        // setActiveCode's apply queues the restored code.
                        editor.clear().commit();
                        setActiveCode(code);
                        // finish runs before the login screen starts, so pressing back from login
                        // does not return to this screen.
                        finish();
                        start(LoginPage.class);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setVPN_ProfileTxt(String vpnProfile) {
        editor.putString(VPN_PROFILE, vpnProfile).apply();
    }

    public String getVpnProfile() {
        return mShared.getString(VPN_PROFILE, "");
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Reports only whether an active network exists, not whether it actually reaches the
        // internet.
        return cm.getActiveNetworkInfo() != null;
    }
}
