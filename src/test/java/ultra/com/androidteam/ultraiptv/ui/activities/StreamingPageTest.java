/*
 * Robolectric tests of the StreamingPage player screen. Each test opens the page with the extras
 * that play builds. It then checks the stream URI, play state and position through the shadow of
 * the platform VideoView inside the page's video view. Remote keys go through press, which sets
 * the shadow activity's focus, sends the key and then calls MainPageTest.idle, so assertions see
 * the page after the key's work. The tests cover how URIs are built for live channels and movies,
 * the failure toasts, zapping and the channel list, page keys, seeking and the programme guide.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import io.realm.Realm;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import ultra.com.androidteam.ultraiptv.Host;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.collextion.MyVideoView;
import ultra.com.androidteam.ultraiptv.ui.fragments.MyFragment;

@RunWith(RobolectricTestRunner.class)
public class StreamingPageTest {
    /**
     * Prefix of every live stream URI; a live channel's URI is this plus its stream id and ".ts".
     */
    private static final String LIVE = "http://streams.example/live/viewer/viewer-pass/";
    private StreamingPage page;
    private MyVideoView video;
    /**
     * Shadow of the platform VideoView that the page plays through; it records the URI, listeners,
     * duration and state the tests read.
     */
    private ShadowVideoView player;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Runs before each test, so every test opens the page as Host.USER.
        MainPageTest.openActivated(Host.USER);
    }

    /** Opens the channel as MyFragment's click does: its category row, its place in the list, its id. */
    private void play(int category, int position, String id, String extension) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingPage.class)
                .putExtra("CAT_POS_ID", category).putExtra("POSITION", position).putExtra("STR_ID", id)
                .putExtra("VOD_TYPE", extension);
        // setup() takes the activity through create, start and resume before any of its views are
        // read.
        page = Robolectric.buildActivity(StreamingPage.class, intent).setup().get();
        MainPageTest.idle();
        video = page.findViewById(R.id.video_view);
        // Reads from video's first child, cast to the platform VideoView, because its shadow holds
        // the URI and the listeners the page set.
        player = shadowOf((VideoView) video.getChildAt(0));
    }

    private void press(int keyCode) {
        // Robolectric's getCurrentFocus answers only what it is told: tell it the window's focus.
        shadowOf(page).setCurrentFocus(page.getWindow().getDecorView().findFocus());
        // Only ACTION_UP is dispatched, so the page must act on key release for these tests to
        // pass.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        MainPageTest.idle();
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private String text(int id) {
        // The id is looked up inside the EPgView panel, so only the guide's own text views are
        // read.
        return ((TextView) page.findViewById(R.id.EPgView).findViewById(id)).getText().toString();
    }

    @Test
    public void liveChannelPlaysItsStreamAndPreparedHidesTheProgress() {
        play(1, 1, "101", null);
        // Stream id 101 with no VOD_TYPE gives LIVE + "101.ts".
        assertEquals(LIVE + "101.ts", player.getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.progressBar));

        // The test fires the page's prepared listener itself, with a null player, which must hide
        // the progress bar.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, visibility(R.id.progressBar));
    }

    @Test
    public void movieAddsItsExtension() {
        play(1, 0, "201", "mp4");
        // A movie takes the movie path and the "mp4" from VOD_TYPE in place of ".ts".
        assertEquals("http://streams.example/movie/viewer/viewer-pass/201.mp4", player.getVideoURIString());
    }

    @Test
    public void earlyEndOrErrorSaysTheChannelCantPlay() {
        play(1, 1, "101", null);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, visibility(R.id.progressBar));
        assertEquals(page.getString(R.string.errorPlay), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // After the reset, a second completion must raise no new toast, while a later error still
        // shows errorPlay.
        player.getOnCompletionListener().onCompletion(null);
        assertNull(ShadowToast.getLatestToast());
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(page.getString(R.string.errorPlay), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyStreamIdSaysThereIsNoStream() {
        play(1, 0, "", null);
        assertEquals(page.getString(R.string.noStrID), ShadowToast.getTextOfLatestToast());
        // An empty stream id shows noStrID and sets no URI at all.
        assertNull(player.getVideoURIString());
    }

    @Test
    public void remoteZapsAroundTheCategoryAndOpensTheChannelList() {
        play(1, 1, "101", null);
        // Up moves from 101 to 102 in the same category, and Down goes back to 101.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(LIVE + "102.ts", player.getVideoURIString());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "101.ts", player.getVideoURIString());

        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(video.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(video.isPlaying());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, visibility(R.id.linChannels));
        MyFragment list = (MyFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameChannels);
        // The list opened by the centre key shows the category's two channels in this order.
        assertEquals("Business Today\nWorld News\n", Host.texts(list.mChannelsRecycler));
        list.mChannelsRecycler.getChildAt(0).performClick();
        assertEquals(LIVE + "102.ts", player.getVideoURIString());
        // Clicking the first row plays 102 and closes the list.
        assertNotEquals(View.VISIBLE, visibility(R.id.linChannels));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // With the list open, back only closes the list and does not finish the activity.
        page.onBackPressed();
        assertNotEquals(View.VISIBLE, visibility(R.id.linChannels));
        assertFalse(page.isFinishing());
    }

    @Test
    public void lastCategoryZapsWithinItself() {
        play(3, 0, "104", null);
        press(KeyEvent.KEYCODE_DPAD_UP);
        // From 104 in category 3, Up plays 104 again, so zapping does not leave that category.
        assertEquals(LIVE + "104.ts", player.getVideoURIString());
    }

    private int focusedRow(RecyclerView list) {
        return list.getChildAdapterPosition(page.getWindow().getDecorView().findFocus());
    }

    @Test
    public void pageKeysMoveTheFocusTenRowsFromTheFocusedOne() {
        // More channels in News, and more categories, than the lists show at once
        Realm realm = RealmController.getInstance().getRealm();
        realm.beginTransaction();
        for (int i = 0; i < 12; i++) {
            // Each i adds one channel to category "1" and one to a new category "30+i". This gives
            // 12 more News channels and 12 more categories, with ids such as "1-0" and "31-1".
            for (String category : new String[]{"1", String.valueOf(30 + i)}) {
                realm.insertOrUpdate(new Gson().fromJson("{stream_id:'" + category + "-" + i + "',num:" + (10 + i)
                        + ",name:'Extra',stream_type:'live',category_id:'" + category + "'}", Channels.class));
            }
        }
        realm.commitTransaction();
        play(1, 2, "1-0", null);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Advances the main looper's clock by two seconds so delayed tasks run before the focused
        // row is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MyFragment list = (MyFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameChannels);
        assertEquals(2, focusedRow(list.mChannelsRecycler));

        press(KeyEvent.KEYCODE_PAGE_UP);
        // Page Up from row 2 lands on row 12, ten rows on from the focused one.
        assertEquals(12, focusedRow(list.mChannelsRecycler));

        list.mPackageRecycler.getChildAt(1).requestFocus();
        press(KeyEvent.KEYCODE_PAGE_UP);
        // In the category list, Page Up from row 1 gives 11, and Page Down from 11 gives 1.
        assertEquals(11, focusedRow(list.mPackageRecycler));
        press(KeyEvent.KEYCODE_PAGE_DOWN);
        assertEquals(1, focusedRow(list.mPackageRecycler));
    }

    @Test
    public void seekingMovesTenSecondsInMoviesOnly() {
        play(1, 0, "201", "mp4");
        // With a 60000 ms duration, each key moves ten seconds. 30000 becomes 20000, then 30000
        // again; 55000 stops at 59999 rather than 65000; 4000 stops at 0.
        player.setDuration(60000);
        video.seekTo(30000);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(20000, video.getCurrentPosition());
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(30000, video.getCurrentPosition());
        video.seekTo(55000);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(59999, video.getCurrentPosition());
        video.seekTo(4000);
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(0, video.getCurrentPosition());
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        // The stop key leaves the shadow in its STOP state.
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());

        play(1, 1, "101", null);
        video.seekTo(30000);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        // On a live channel, the left and stop keys change nothing: the position stays 30000 and
        // playback goes on.
        assertEquals(30000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void infoKeyShowsTheProgrammeOnNowAndBackHidesIt() throws Exception {
        play(1, 1, "101", null);
        press(KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, visibility(R.id.EPgView));
        Host.waitUntil(() -> text(R.id.txtName).length() > 0);

        // Slot is the six-hour block of the current hour, 0 to 3. At 14:00 it is 2, so the text is
        // "The news at noon." and the times run from day + "120000" to day + "180000".
        int slot = LocalTime.now().getHour() / 6;
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("World News", text(R.id.txtName));
        assertEquals(new String[]{"The night's headlines.", "News and weather to start the day.", "The news at noon.",
                "The day's main stories."}[slot], text(R.id.txtDesc));
        // For slot 3 the end hour formats as 24; the replace turns it into the next day's
        // "000000".
        assertEquals(String.format("Start: %s%02d0000 - End: %s%02d0000", day, slot * 6, day, slot * 6 + 6)
                .replace(day + "240000", LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "000000"),
                text(R.id.txtStartEnd));
        // The guide's progress indicator is gone once the programme is shown.
        assertEquals(View.GONE, visibility(R.id.rl_Progress));

        page.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.EPgView));
    }

    @Test
    public void guideHidesWhenTheAccountHasNone() throws Exception {
        // Changing USER_NAME in MY_PREF to "stranger" before the page opens gives the account the
        // test expects to have no guide, so the panel must end up GONE.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0).edit().putString("USER_NAME", "stranger").commit();
        play(1, 1, "101", null);
        press(KeyEvent.KEYCODE_INFO);
        Host.waitUntil(() -> visibility(R.id.EPgView) == View.GONE);
    }
}
