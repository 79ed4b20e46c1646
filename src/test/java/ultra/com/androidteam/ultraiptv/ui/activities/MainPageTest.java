/*
 * Drives MainPage end to end against the local panel server. It covers the package and channel
 * lists after a passed activation, the offline and refused-activation states, the VOD tab and
 * favourites. It also covers the VPN tab with OpenVPN, settings, reset and the back button.
 * openActivated saves an activation and waits for the list fragment, idle advances the paused
 * looper, and launch does Android's part in starting the VPN service, since Robolectric does not
 * run started services by itself.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.openvpn.Durai.Constants;
import com.openvpn.Durai.LaunchVPN;
import com.openvpn.Durai.core.OpenVPNService;
import com.openvpn.Durai.core.ProfileManager;

import io.realm.Realm;

import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;
import ultra.com.androidteam.ultraiptv.Host;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.ui.fragments.MyFragment;
import ultra.com.androidteam.ultraiptv.ui.fragments.VpnConfigFragment;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private Application app;
    private OpenVPNService vpn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned service is the one bindService connects to; launch and the getManagement
        // checks use it.
        vpn = Host.start();
    }

    /** MainPage behind a passed check, once it shows the panel's packages. */
    static MainPage openActivated(String user) throws Exception {
        Host.activated(user);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Waits through the network round trip; the idle after it lets the list's posted work run.
        Host.waitUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.mFrame) instanceof MyFragment);
        idle();
        return page;
    }

    static void idle() {
        // idleFor moves the looper's clock 200 ms ahead and runs the delayed tasks that fall due
        // in that time, not only the ones queued now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static MyFragment list(MainPage page) {
        return (MyFragment) page.getSupportFragmentManager().findFragmentById(R.id.mFrame);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void startStoresThePanelsPackagesAndListsLiveCategoriesInNumericOrder() throws Exception {
        MyFragment list = list(openActivated(Host.USER));

        assertNotNull(RealmController.getInstance().getPackages());
        // Seven channels in all are stored for this user from the panel data.
        assertEquals(7, RealmController.getInstance().getRealm().where(Channels.class).findAll().size());
        // Favorites is the first row, ahead of the panel's live categories.
        assertEquals("Favorites\nNews\nSports\nKids\n", Host.texts(list.mPackageRecycler));
        assertEquals("Business Today\nWorld News\n", Host.texts(list.mChannelsRecycler));

        // Row 2 is Sports, since row 0 is Favorites and row 1 is News.
        list.mPackageRecycler.getChildAt(2).performClick();
        idle();
        assertEquals("Sports One\n", Host.texts(list.mChannelsRecycler));
    }

    @Test
    public void withoutNetworkItSaysSoInRed() {
        // No active network, and no activation saved for this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        TextView status = page.findViewById(R.id.txtStatus);
        assertEquals(page.getString(R.string.no_internet), status.getText().toString());
        // 0xffff0000 is opaque red in ARGB.
        assertEquals(0xffff0000, status.getCurrentTextColor());
    }

    @Test
    public void refusedActivationShowsExpiryThenAsksToLogOut() throws Exception {
        // Account prefs are saved but Host.activated is not called, so goActivate goes to the
        // panel server, which answers with the expiry.
        prefs().edit().putString("USER_NAME", Host.USER).putString("ACTIVE_KEY", "CODE-1").commit();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        String expired = page.getString(R.string.expireCode);
        // The wait checks the dialog's text, not only that some dialog exists.
        Host.waitUntil(() -> Host.dialog() != null && expired.equals(Host.dialog().getContentView().getText().toString()));

        // Accepting the expiry notice leads straight to the logout question.
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(page.getString(R.string.logoutMsg), Host.dialog().getContentView().getText().toString());
    }

    @Test
    public void panelAnswerWithoutChannelsShowsAnError() throws Exception {
        // The panel data has no channels for this user, so an error dialog appears and nothing is
        // stored.
        Host.activated("stranger");
        Robolectric.buildActivity(MainPage.class).setup();
        Host.waitUntil(() -> Host.dialog() != null);
        assertEquals(app.getString(R.string.error), Host.dialog().getTitleView().getText().toString());
        assertNull(RealmController.getInstance().getPackages());
    }

    @Test
    public void vodTabListsMovieCategoriesAndOpensTheStreamWithItsExtension() throws Exception {
        MainPage page = openActivated(Host.USER);
        // vidImg switches both lists to movie categories and their streams.
        page.findViewById(R.id.vidImg).performClick();
        idle();
        MyFragment list = list(page);
        assertEquals("Favorites\nAction\nDrama\n", Host.texts(list.mPackageRecycler));
        assertEquals("The Long Road\nFast Lane\n", Host.texts(list.mChannelsRecycler));

        // Row 1 is Fast Lane. Its stream id and container extension go out as STR_ID and VOD_TYPE,
        // and the row index as POSITION.
        list.mChannelsRecycler.getChildAt(1).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(StreamingPage.class.getName(), started.getComponent().getClassName());
        assertEquals("203", started.getStringExtra("STR_ID"));
        assertEquals("mp4", started.getStringExtra("VOD_TYPE"));
        assertEquals(1, started.getIntExtra("POSITION", -1));
        assertEquals(1, started.getIntExtra("CAT_POS_ID", -1));
    }

    @Test
    public void vodTabWithoutMovieCategoriesShowsOnlyFavourites() throws Exception {
        MainPage page = openActivated(Host.USER);
        // As packages without movies leave it; the list reads them when it comes back from Settings
        Realm realm = RealmController.getInstance().getRealm();
        realm.beginTransaction();
        realm.where(Channels.class).equalTo("stream_type", "movie").findAll().deleteAllFromRealm();
        realm.commitTransaction();
        page.findViewById(R.id.settingImg).performClick();
        idle();
        page.findViewById(R.id.vidImg).performClick();
        idle();
        idle();
        // With no movie rows left, only the Favorites row remains and no channel is listed.
        assertEquals("Favorites\n", Host.texts(list(page).mPackageRecycler));
        assertEquals("", Host.texts(list(page).mChannelsRecycler));
    }

    @Test
    public void longPressTogglesAFavouriteOfTheCurrentMode() throws Exception {
        MainPage page = openActivated(Host.USER);
        MyFragment list = list(page);
        // Long-pressing row 1 of the live channels marks it as a favourite of live mode.
        list.mChannelsRecycler.getChildAt(1).performLongClick();
        assertEquals(page.getString(R.string.channelAdded), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmController.getInstance().getChannels(true).get(0).isFavorite());

        list.mPackageRecycler.getChildAt(0).performClick();
        idle();
        // Selecting Favorites lists only the marked channel.
        assertEquals("World News\n", Host.texts(list.mChannelsRecycler));
        assertTrue(RealmController.getInstance().getChannels(false).isEmpty());

        // A second long press on the same channel, now row 0 under Favorites, unmarks it.
        list.mChannelsRecycler.getChildAt(0).performLongClick();
        assertEquals(page.getString(R.string.channelRemoved), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmController.getInstance().getChannels(true).isEmpty());
    }

    private Intent nextLaunch(MainPage page) {
        Intent started = shadowOf(page).getNextStartedActivity();
        // A VPN start shows up as LaunchVPN being started.
        assertEquals(LaunchVPN.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Android's part: LaunchVPN runs and the service gets its start. */
    private void launch(Intent launch) {
        // LaunchVPN starts the service but Robolectric does not run it, so the last started intent
        // is handed to onStartCommand with start id 1.
        Robolectric.buildActivity(LaunchVPN.class, launch).setup();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        vpn.onStartCommand(started.get(started.size() - 1), 0, 1);
    }

    private static MainPage connectFromTheVpnTab() throws Exception {
        MainPage page = openActivated(Host.USER);
        page.findViewById(R.id.vpnImg).performClick();
        idle();
        // Connect fetches the profile from the panel server, and the answer arrives later on the
        // looper.
        Host.click(page, R.string.vpnConnect);
        return page;
    }

    @Test
    public void vpnConnectsWithTheServersProfileThenDisconnectsAndRemovesIt() throws Exception {
        MainPage page = connectFromTheVpnTab();
        // Waits for the profile fetch to end in a LaunchVPN start.
        Host.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent launch = nextLaunch(page);
        assertTrue(page.getVpnProfile().contains("BEGIN CERTIFICATE"));
        String uuid = ProfileManager.getInstance(page).getProfileByName(Constants.VPN_PROFILE_NAME).getUUID().toString();
        // The profile is saved in ProfileManager under VPN_PROFILE_NAME, and LaunchVPN receives
        // its UUID.
        assertEquals(uuid, launch.getStringExtra(LaunchVPN.EXTRA_KEY));
        launch(launch);
        // A non-null management object marks the started connection; disconnecting sets it back to
        // null further down.
        assertNotNull(vpn.getManagement());

        // Connecting again starts LaunchVPN once more; after the connection-change broadcast,
        // another LaunchVPN start follows and is run.
        Host.click(page, R.string.vpnConnect);
        nextLaunch(page);
        page.sendBroadcast(new Intent("com_openvpn_Durai_CONNECTION_CHANGE"));
        idle();
        launch(nextLaunch(page));

        Host.click(page, R.string.vpnDisconnect);
        assertEquals(page.getString(R.string.vpnStoped), ShadowToast.getTextOfLatestToast());
        assertNull(vpn.getManagement());

        Host.click(page, R.string.vpnRemove);
        // The removal toast is compared with its literal English text.
        assertEquals("The VPN Configuration is deleted", ShadowToast.getTextOfLatestToast());
        // Removing also clears the saved profile text.
        assertEquals("", page.getVpnProfile());
    }

    @Test
    public void vpnAnswerWithoutCertificateIsNeitherSavedNorStarted() throws Exception {
        MainPage page = connectFromTheVpnTab();
        VpnConfigFragment fragment = (VpnConfigFragment) page.getSupportFragmentManager().findFragmentById(R.id.mFrame);
        // An answer without a certificate block is handed straight to the fragment's callback.
        fragment.onResponse(null, Response.success(ResponseBody.create(MediaType.parse("text/plain"), "client\nremote vpn.example 1194\n")));
        assertEquals("", page.getVpnProfile());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void settingsShowTheAccountAndSaveRunAndLanguage() throws Exception {
        MainPage page = openActivated(Host.USER);
        page.findViewById(R.id.settingImg).performClick();
        idle();
        String screen = Host.texts(page.findViewById(R.id.mFrame));
        // Settings shows the version, the saved activation code and the expiry from the stored
        // activation, in that order.
        assertTrue(screen, screen.startsWith("Version: 1.0\nActivation code: CODE-1\nExpires: 2028-01-01\n"));

        // Flipping the switch turns isRun off before Save is pressed.
        page.findViewById(R.id.switchRun).performClick();
        assertFalse(page.isRun());
        Host.click(page, R.string.save);
        // After Save the language is "ar", and the page restarts LoginPage with exactly these
        // three flags, clearing the task, and then finishes.
        assertEquals("ar", page.getLanguage());
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                restart.getFlags());
        assertTrue(page.isFinishing());
    }

    @Test
    public void resetLogsOutButKeepsTheActivationCode() throws Exception {
        MainPage page = openActivated(Host.USER);
        page.findViewById(R.id.settingImg).performClick();
        idle();
        Host.click(page, R.string.reset);
        // Reset asks first. Accepting clears the user name and the stored packages but keeps
        // ACTIVE_KEY, then returns to LoginPage.
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("", page.getUserName());
        assertEquals("CODE-1", page.getActiveCode());
        assertNull(RealmController.getInstance().getPackages());
        assertEquals(LoginPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromVodReturnsToLiveThenExitStopsTheVpn() throws Exception {
        MainPage page = openActivated(Host.USER);
        // Called directly, this path starts the VPN even though the text has no certificate.
        page.configureAndStartVpn("client\nremote vpn.example 1194\n");
        launch(nextLaunch(page));
        page.findViewById(R.id.vidImg).performClick();
        idle();

        // The first back press from VOD only returns to live mode.
        page.onBackPressed();
        idle();
        assertEquals(page.getString(R.string.live), ((TextView) page.findViewById(R.id.txtType)).getText().toString());
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertEquals(page.getString(R.string.exitMsg), Host.dialog().getContentView().getText().toString());
        // Confirming the exit stops the VPN, shows the stopped toast and finishes the page.
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(vpn.getManagement());
        assertEquals(page.getString(R.string.vpnStoped), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
