/*
 * Full-screen landscape player that plays one stream and lets the user move through the other
 * streams of its category. onCreate calls init, which reads the stream id, type and list positions
 * from the intent, decides between live and on-demand from the type, loads the category's channels
 * through RealmController, places MyFragment as the channel list and starts playback. The fields
 * position, strID and channels are shared state: changeChannel, the DPAD keys, setChannels and the
 * guide lookup all read or update them. Key handling branches on whether the channel list is
 * showing, and back presses close the guide panel first, then the list, then the screen.
 * getEPG_Info downloads the programme guide, stores it through RealmController and shows the entry
 * for the channel at position.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;
import io.realm.RealmResults;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ultra.com.androidteam.ultraiptv.BaseActivity;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;
import ultra.com.androidteam.ultraiptv.api.models.xml.ChannelXml;
import ultra.com.androidteam.ultraiptv.api.models.xml.ChannelsRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.Programme;
import ultra.com.androidteam.ultraiptv.api.models.xml.ProgrammeRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.TvResponse;
import ultra.com.androidteam.ultraiptv.api.models.xml.XmlRealm;
import ultra.com.androidteam.ultraiptv.api.parser.RequestParsingHelper;
import ultra.com.androidteam.ultraiptv.collextion.MyVideoView;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.ui.fragments.MyFragment;

/**
 * Relies on BaseActivity for mContext, api, getUserName and getPassword, which are used here but
 * set or defined there.
 */
public class StreamingPage extends BaseActivity {

    /**
     * Intent extra keys read in init; whatever starts this screen must put its values under these
     * same keys.
     */
    private static final String STR_ID = "STR_ID";
    private static final String VOD_TYPE = "VOD_TYPE";
    private static final String POSITION = "POSITION";
    private static final String CAT_POS_ID = "CAT_POS_ID";

    /**
     * Stream type from the intent; for on-demand streams it is used unchanged as the file
     * extension of the stream address.
     */
    private String vidType;
    private String strID;
    private ProgressBar progressBar;
    private MyVideoView videoView;
    /**
     * Channels of the current category; position indexes into this list for DPAD switching and for
     * the guide lookup.
     */
    private RealmResults<Channels> channels;
    /**
     * Index into channels of the stream now playing; it is kept in step by changeChannel, the DPAD
     * keys and setChannels.
     */
    int position;
    /**
     * Category index from the intent, raised to 0 if negative; it selects which category's
     * channels are loaded.
     */
    int catPosition;
    /**
     * Decided once in init from vidType; it picks the address form and blocks seeking and stop for
     * live streams.
     */
    private boolean isLive;

    /**
     * Container for the channel list over the video; its visibility decides which branch of
     * dispatchKeyEvent handles keys.
     */
    private View listChannelsView;

    /**
     * Guide panel and its loading overlay, filled in by getEPG_Info.
     */
    private View EPgView, EPgProgress;
    private TextView txtName, txtDesc, txtStart;
    private ImageView imgChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Full screen and landscape are requested before the layout is inflated below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_streaming_page);
        // init needs the layout in place, since it looks up the views by id.
        init();
    }

    private void init() {
        // A missing POSITION or CAT_POS_ID extra defaults to 0.
        vidType = getIntent().getStringExtra(VOD_TYPE);
        strID = getIntent().getStringExtra(STR_ID);
        position = getIntent().getIntExtra(POSITION, 0);
        catPosition = getIntent().getIntExtra(CAT_POS_ID, 0);
        if (catPosition < 0) catPosition = 0;
        // A missing, empty, "ts" or literal "null" type means a live stream; any other value is
        // taken as an on-demand file extension.
        if (vidType == null || vidType.isEmpty() || vidType.equals("ts") || vidType.equals("null"))
            isLive = true;
        else isLive = false;

        Object categories;
        // The category list index is tried as catPosition - 1 first; if that lookup throws, for
        // instance when catPosition is 0 and the index would be -1, the catch reads index
        // catPosition instead. So catPosition 3 reads index 2, and catPosition 0 falls back to
        // index 0.
        if (isLive) {
            try {
                categories = RealmController.with(this).getAllCateg(isLive).getLive().get(catPosition - 1);
            } catch (Exception e) {
                categories = RealmController.with(this).getAllCateg(isLive).getLive().get(catPosition);
            }
        } else {
            try {
                categories = RealmController.with(this).getAllCateg(isLive).getMovie().get(catPosition - 1);
            } catch (Exception e) {
                categories = RealmController.with(this).getAllCateg(isLive).getMovie().get(catPosition);
            }
        }

        // Live lists yield a Live and movie lists a Movie; either way only its category id is used
        // to load the channels.
        if (categories instanceof Live) {
            channels = RealmController.with(this).getChannels(((Live) categories).getCategory_id());
        } else {
            channels = RealmController.with(this).getChannels(((Movie) categories).getCategory_id());
        }

        videoView = (MyVideoView) findViewById(R.id.video_view);
        listChannelsView = findViewById(R.id.linChannels);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        EPgProgress = findViewById(R.id.rl_Progress);
        EPgView = findViewById(R.id.EPgView);
        txtName = (TextView) findViewById(R.id.txtName);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtStart = (TextView) findViewById(R.id.txtStartEnd);
        imgChannel = (ImageView) findViewById(R.id.imageView3);


        // With an empty id only a toast is shown: no list fragment is added, no address is set and
        // no listeners are attached.
        if (strID.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.noStrID, Toast.LENGTH_LONG).show();
        } else {
            // MyFragment shows the category and channel lists inside frameChannels, starting from
            // the positions read from the intent.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameChannels, MyFragment.newInstance(catPosition, position, strID, 2, isLive)).commit();

            if (isLive) {
                // The address is built from getUserName(), getPassword() and the stream id; live
                // addresses end in .ts, while on-demand ones use vidType, so id 42 with type mkv
                // ends in 42.mkv. Only on-demand playback gets the mobile controls.
                videoView.setVideoURI(Uri.parse("http://streams.example/live/" + getUserName() + "/" + getPassword() + "/" + strID + ".ts"));
            } else {
                videoView.setVideoURI(Uri.parse("http://streams.example/movie/" + getUserName() + "/" + getPassword() + "/" + strID + "." + vidType));
                videoView.setControls(new VideoControlsMobile(mContext));
            }

            videoView.start();

            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Preparation finishes loading, so the spinner is hidden and the video is
                    // scaled to fit inside the view.
                    progressBar.setVisibility(View.GONE);
                    videoView.setScaleType(ScaleType.CENTER_INSIDE);
                }
            });

            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    // Playback errors hide the spinner and report failure with a long toast.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.errorPlay, Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Completing while still loading means the stream could not be played
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.errorPlay, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Only the finger-up action toggles the list, so one tap toggles it once rather than
            // on every move event.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            onVideoTouch();
                            break;
                    }
                    // Returning true consumes every touch event on the video.
                    return true;
                }
            });
        }
    }

    /**
     * Lets a caller replace the channel list and both positions that later DPAD switching and
     * guide lookups read; it does not change what is playing.
     */
    public void setChannels(RealmResults<Channels> channel, int catPosition, int positionCom) {
        this.position = positionCom;
        this.catPosition = catPosition;
        this.channels = channel;
    }

    /**
     * Switches playback to another stream of the same kind, live or on-demand, with the same
     * address form as init, then closes the list and records the new position.
     */
    public void changeChannel(String stream_id, int channelPosition) {
        // Picking the stream that is already playing only closes the list instead of restarting
        // it.
        if (stream_id.equals(strID)) {
            hideList();
        } else {
            // The spinner is shown again until the new stream's prepared or error listener hides
            // it.
            progressBar.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
            if (isLive) {
                videoView.setVideoURI(Uri.parse("http://streams.example/live/" + getUserName() + "/" + getPassword() + "/" + stream_id + ".ts"));
            } else {
                videoView.setVideoURI(Uri.parse("http://streams.example/movie/" + getUserName() + "/" + getPassword() + "/" + stream_id + "." + vidType));
                videoView.setControls(new VideoControlsMobile(mContext));
            }
            // strID must be updated so a later pick of the same stream is caught by the check
            // above.
            strID = stream_id;
            videoView.start();
            hideList();

            Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            if (fragment instanceof MyFragment) {
            }

            position = channelPosition;
        }
    }

    /**
     * Toggles the channel list: hides it if showing, otherwise moves focus from the video to the
     * list and reloads the first fragment at the current position.
     */
    private void onVideoTouch() {
        if (listChannelsView.getVisibility() == View.VISIBLE) {
            hideList();
        } else {
            videoView.clearFocus();
            listChannelsView.setVisibility(View.VISIBLE);
            listChannelsView.requestFocus();

            // Uses the first fragment in the manager, which is taken to be the MyFragment placed
            // in init; any other fragment is ignored.
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment instanceof MyFragment) {
                ((MyFragment) fragment).reload(position);
            }
        }
    }

    private void hideList() {
        // The list is disabled and made INVISIBLE, so it keeps its layout space, and focus goes
        // back to the video.
        listChannelsView.setEnabled(false);
        listChannelsView.setVisibility(View.INVISIBLE);
        requestForVideo();
    }

    /**
     * Makes the video focusable and asks for focus in several ways, so focus leaves the hidden
     * list.
     */
    private void requestForVideo() {
        videoView.findFocus();
        videoView.setFocusable(true);
        videoView.requestFocusFromTouch();
        videoView.requestFocus();
    }

    /**
     * While the list is showing, only PAGE_UP and PAGE_DOWN get custom handling; otherwise DPAD
     * and media keys control channel switching, playback and the guide.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (listChannelsView.getVisibility() == View.VISIBLE) {

            // Custom actions run only on key release; every event, press or release, is still
            // passed on to super below.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_PAGE_UP:
                        // Move focus ten items ahead of the focused one in whichever list holds the
                        // focus. The list scrolls there first, so that the item is laid out when focused
                        try {
                            final Fragment fragment = getSupportFragmentManager().getFragments().get(0);
                            if (fragment instanceof MyFragment) {
                                // List items are direct children of a RecyclerView, so comparing
                                // the focused view's parent id with each recycler's id tells which
                                // list holds the focus.
                                final View parentFocus = (View) getCurrentFocus().getParent();

                                if (parentFocus == null) {
                                    Toast.makeText(mContext, "null", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                final RecyclerView recyclerPackage = ((MyFragment) fragment).mPackageRecycler;
                                final RecyclerView recyclerChannel = ((MyFragment) fragment).mChannelsRecycler;

                                if (recyclerPackage.getId() == parentFocus.getId()) {
                                    try {
                                        // If the focused item is at adapter position 7, target is
                                        // 17.
                                        final int target = recyclerPackage.getChildAdapterPosition(getCurrentFocus()) + 10;
                                        recyclerPackage.getLayoutManager().scrollToPosition(target);
                                        // The 200 delay gives the scroll time to lay out the
                                        // target item; if findViewByPosition still returns
                                        // nothing, the call on it throws and is only printed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    recyclerPackage.getLayoutManager().findViewByPosition(target).setFocusable(true);
                                                    recyclerPackage.getLayoutManager().findViewByPosition(target).requestFocus();
                                                    recyclerPackage.getLayoutManager().scrollToPosition(target);
                                                    recyclerPackage.getLayoutManager().scrollToPosition(target);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                    }
                                }

                                if (recyclerChannel.getId() == parentFocus.getId()) {
                                    try {
                                        // Same steps as for the package list, applied to the
                                        // channel list.
                                        final int target = recyclerChannel.getChildAdapterPosition(getCurrentFocus()) + 10;
                                        recyclerChannel.getLayoutManager().scrollToPosition(target);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    recyclerChannel.getLayoutManager().findViewByPosition(target).setFocusable(true);
                                                    recyclerChannel.getLayoutManager().findViewByPosition(target).requestFocus();
                                                    recyclerChannel.getLayoutManager().scrollToPosition(target);
                                                    recyclerChannel.getLayoutManager().scrollToPosition(target);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                        // Move focus ten items back from the focused one in whichever list holds the
                        // focus. The list scrolls there first, so that the item is laid out when focused
                        try {
                            final Fragment fragment = getSupportFragmentManager().getFragments().get(0);
                            if (fragment instanceof MyFragment) {
                                View parentFocus = (View) getCurrentFocus().getParent();
                                final RecyclerView recyclerPackage = ((MyFragment) fragment).mPackageRecycler;
                                final RecyclerView recyclerChannel = ((MyFragment) fragment).mChannelsRecycler;

                                if (recyclerPackage.getId() == parentFocus.getId()) {
                                    try {
                                        // If the focused item is at adapter position 15, target is
                                        // 5.
                                        final int target = recyclerPackage.getChildAdapterPosition(getCurrentFocus()) - 10;
                                        recyclerPackage.getLayoutManager().scrollToPosition(target);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    recyclerPackage.getLayoutManager().findViewByPosition(target).setFocusable(true);
                                                    recyclerPackage.getLayoutManager().findViewByPosition(target).requestFocus();
                                                    recyclerPackage.getLayoutManager().scrollToPosition(target);
                                                    recyclerPackage.getLayoutManager().scrollToPosition(target);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                    }
                                }
                                if (recyclerChannel.getId() == parentFocus.getId()) {
                                    try {
                                        // Same steps as for the package list, applied to the
                                        // channel list, ten items back.
                                        final int target = recyclerChannel.getChildAdapterPosition(getCurrentFocus()) - 10;
                                        recyclerChannel.getLayoutManager().scrollToPosition(target);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    recyclerChannel.getLayoutManager().findViewByPosition(target).setFocusable(true);
                                                    recyclerChannel.getLayoutManager().findViewByPosition(target).requestFocus();
                                                    recyclerChannel.getLayoutManager().scrollToPosition(target);
                                                    recyclerChannel.getLayoutManager().scrollToPosition(target);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // The event also goes to super, so the framework's own key handling, such as focus
            // movement inside the lists, runs too.
            return super.dispatchKeyEvent(event);
        } else {

            if (event.getAction() == KeyEvent.ACTION_UP) {

                switch (event.getKeyCode()) {

                    // DPAD_UP steps forward through channels and wraps: with 5 channels, position
                    // 4 becomes 0, and position 2 becomes 3.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (position == channels.size() - 1) {
                            position = 0;
                            changeChannel(channels.get(position).getStream_id(), position);
                        } else {
                            position = position + 1;
                            changeChannel(channels.get(position).getStream_id(), position);
                        }
                        break;
                    // DPAD_DOWN steps backward and wraps: position 0 becomes size - 1, so with 5
                    // channels it becomes 4.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (position == 0) {
                            position = channels.size() - 1;
                            changeChannel(channels.get(position).getStream_id(), position);
                        } else {
                            position = position - 1;
                            changeChannel(channels.get(position).getStream_id(), position);
                        }
                        break;
                    // Toggles between pause and play based on the current playing state.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (videoView.isPlaying())
                            videoView.pause();
                        else videoView.start();
                        break;
                    // The centre key toggles the list, just like a tap on the video.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        onVideoTouch();
                        break;
                    // The info key opens the guide panel and fetches the guide.
                    case KeyEvent.KEYCODE_INFO:
                        getEPG_Info();
                        break;
                    // Stop is ignored for live streams.
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        if (!isLive)
                            videoView.stopPlayback();
                        break;
                    // Seeks back by 10000, clamped at 0; from 6000 the result -4000 becomes 0.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!isLive) {
                            long currentPosition = videoView.getCurrentPosition();
                            currentPosition -= 10000;
                            if (currentPosition < 0)
                                currentPosition = 0;
                            videoView.seekTo(currentPosition);
                        }
                        break;
                    // Seeks forward by 10000, clamped just below the duration; with duration 60000
                    // and position 55000 the result 65000 becomes 59999.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!isLive) {
                            long currentPosition = videoView.getCurrentPosition();
                            currentPosition += 10000;
                            if (currentPosition >= videoView.getDuration())
                                currentPosition = videoView.getDuration() - 1;
                            videoView.seekTo(currentPosition);
                        }
                        break;
                    // Rewind behaves exactly like DPAD_LEFT.
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        if (!isLive) {
                            long currentPosition = videoView.getCurrentPosition();
                            currentPosition -= 10000;
                            if (currentPosition < 0)
                                currentPosition = 0;
                            videoView.seekTo(currentPosition);
                        }
                        break;
                    // Fast forward behaves exactly like DPAD_RIGHT.
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        if (!isLive) {
                            long currentPosition = videoView.getCurrentPosition();
                            currentPosition += 10000;
                            if (currentPosition >= videoView.getDuration())
                                currentPosition = videoView.getDuration() - 1;
                            videoView.seekTo(currentPosition);
                        }
                        break;
                    case KeyEvent.KEYCODE_PAGE_UP: {
                        if (!isLive && isLive)
                            break;
                        // When the focused view is one of the fragment's lists itself, a short
                        // toast names the list and that list scrolls to catPosition + 10; failures
                        // are caught.
                        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
                        if (fragment instanceof MyFragment) {
                            View currentFocus = getCurrentFocus();
                            View recyclerPackage = ((MyFragment) fragment).mPackageRecycler;
                            View recyclerChannel = ((MyFragment) fragment).mChannelsRecycler;
                            if (recyclerPackage.equals(currentFocus)) {
                                Toast.makeText(mContext, "Package", Toast.LENGTH_SHORT).show();
                                try {
                                    ((RecyclerView) currentFocus).scrollToPosition(catPosition + 10);
                                } catch (Exception e) {
                                }
                            }
                            if (recyclerChannel.equals(currentFocus)) {
                                Toast.makeText(mContext, "Channel", Toast.LENGTH_SHORT).show();
                                try {
                                    ((RecyclerView) currentFocus).scrollToPosition(catPosition + 10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_PAGE_DOWN: {
                        if (!isLive && isLive)
                            break;
                        // Mirror of PAGE_UP above, scrolling the focused list to catPosition - 10.
                        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
                        if (fragment instanceof MyFragment) {
                            View currentFocus = getCurrentFocus();
                            View recyclerPackage = ((MyFragment) fragment).mPackageRecycler;
                            View recyclerChannel = ((MyFragment) fragment).mChannelsRecycler;
                            if (recyclerPackage.equals(currentFocus)) {
                                Toast.makeText(mContext, "Package", Toast.LENGTH_SHORT).show();
                                try {
                                    ((RecyclerView) currentFocus).scrollToPosition(catPosition - 10);
                                } catch (Exception e) {
                                }
                            }
                            if (recyclerChannel.equals(currentFocus)) {
                                Toast.makeText(mContext, "Channel", Toast.LENGTH_SHORT).show();
                                try {
                                    ((RecyclerView) currentFocus).scrollToPosition(catPosition - 10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Opens the guide panel with its loading overlay, then fetches the guide for the current
     * account and fills the panel for the channel at position.
     */
    private void getEPG_Info() {
        showEPG(true);
        EPgProgress.setVisibility(View.VISIBLE);
        epgProgress(true);

        // The result comes back through the callback; Retrofit on Android delivers it on the main
        // thread, which lets the callback update views directly.
        api.getEPG(getUserName(), getPassword())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            RealmController realmController = RealmController.with(StreamingPage.this);
                            // The stored guide data is cleared before the body is read, so an
                            // empty, failed or unparsable response still leaves nothing stored.
                            realmController.clearXml();

                            // The body can only be read once; an empty body hides the panel and
                            // stores nothing.
                            String body = response.body().string();
                            if (body.isEmpty()) {
                                showEPG(false);
                                return;
                            }
                            // The raw text is parsed into a TvResponse; a null result returns
                            // early and leaves the panel and its overlay as they are.
                            TvResponse tvResponse = RequestParsingHelper.parseResponse(body, TvResponse.class);
                            XmlRealm xmlRealm = new XmlRealm();
                            if (tvResponse == null)
                                return;
                            RealmList<ChannelsRealm> mChannelList = new RealmList<ChannelsRealm>();

                            ChannelsRealm mRealmChannel;
                            // Each parsed channel is copied into a ChannelsRealm; the icon address
                            // is copied only when an icon is present.
                            for (ChannelXml mChannelXml : tvResponse.getmChanels()) {
                                mRealmChannel = new ChannelsRealm();
                                mRealmChannel.setDisplay_name(mChannelXml.getDisplay_name());
                                if (mChannelXml.getIconModel() != null)
                                    mRealmChannel.setIconSrc(mChannelXml.getIconModel().getSrc());
                                mRealmChannel.setId(mChannelXml.getId());
                                mChannelList.add(mRealmChannel);
                            }
                            xmlRealm.setmChanels(mChannelList);

                            RealmList<ProgrammeRealm> mProgrammeList = new RealmList<ProgrammeRealm>();
                            ProgrammeRealm mProgrammeRealm;
                            // Each programme is copied into a ProgrammeRealm with its channel
                            // name, description, trimmed start and stop times and title.
                            for (Programme mProgramme : tvResponse.getmProgrammes()) {
                                mProgrammeRealm = new ProgrammeRealm();
                                mProgrammeRealm.setChannelName(mProgramme.getChannelName());
                                mProgrammeRealm.setDesc(mProgramme.getDesc());
                                // Keep only the time part before the zone offset
                                try {
                                    // If getStart() is null the split throws, and the raw value is
                                    // stored instead.
                                    mProgrammeRealm.setStart(mProgramme.getStart().split(" ")[0]);
                                } catch (Exception e) {
                                    mProgrammeRealm.setStart(mProgramme.getStart());
                                }
                                try {
                                    // A failed trim of the stop time leaves stop unset on that
                                    // entry.
                                    mProgrammeRealm.setStop(mProgramme.getStop().split(" ")[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mProgrammeRealm.setTitle(mProgramme.getTitle());
                                mProgrammeList.add(mProgrammeRealm);
                            }
                            xmlRealm.setmProgrammes(mProgrammeList);

                            // Both lists are stored together as one XmlRealm record.
                            realmController.putEpg(xmlRealm);

                            // The guide channel is looked up by the name of the channel at
                            // position; if none matches, the overlay switches to its second child
                            // and the method returns.
                            ChannelsRealm channelXml = realmController.getChannelXml(channels.get(StreamingPage.this.position).getName());
                            if (channelXml == null) {
                                epgProgress(false);
                                return;
                            }
                            // The programme is looked up by the matched guide channel's id.
                            ProgrammeRealm programmeXml = realmController.getProgrammeXml(channelXml.getId());
                            EPgProgress.setVisibility(View.GONE);
                            txtName.setText(channelXml.getDisplay_name());
                            // A failure setting the description is only printed, so the times and
                            // icon are still filled in.
                            try {
                                txtDesc.setText(programmeXml.getDesc());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If no programme was found, this line throws and the catch below
                            // hides the panel.
                            txtStart.setText(getString(R.string.startTime) + programmeXml.getStart() + " - " + getString(R.string.stopTime) + programmeXml.getStop());


                            // The icon loads only for a non-empty address, with the app icon as
                            // placeholder and as error image.
                            if (channelXml.getIconSrc() != null && !channelXml.getIconSrc().isEmpty()) {
                                Picasso.with(mContext)
                                        .load(channelXml.getIconSrc())
                                        .placeholder(R.mipmap.ic_launcher_main)
                                        .error(R.mipmap.ic_launcher_main)
                                        .into(imgChannel);
                            }
                        } catch (Exception e) {
                            // Any failure while storing or displaying hides the guide panel.
                            e.printStackTrace();
                            showEPG(false);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure hides the guide panel.
                        showEPG(false);
                    }
                });
    }

    /**
     * Switches the overlay between loading and result states: true gives a translucent background
     * with the first child shown and the second hidden, and false gives an opaque black background
     * with the roles swapped.
     */
    private void epgProgress(boolean isShowProgress) {
        if (isShowProgress) {
            EPgProgress.setBackgroundColor(Color.parseColor("#c1000000"));
            ((RelativeLayout) EPgProgress).getChildAt(0).setVisibility(View.VISIBLE);
            ((RelativeLayout) EPgProgress).getChildAt(1).setVisibility(View.GONE);
        } else {
            EPgProgress.setBackgroundColor(Color.parseColor("#000000"));
            ((RelativeLayout) EPgProgress).getChildAt(0).setVisibility(View.GONE);
            ((RelativeLayout) EPgProgress).getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back closes the guide panel first, then the channel list; only when neither is showing does
     * it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (EPgView.getVisibility() == View.VISIBLE)
            showEPG(false);
        else if (listChannelsView.getVisibility() == View.VISIBLE)
            hideList();
        else super.onBackPressed();
    }

    private void showEPG(boolean visible) {
        // GONE, unlike INVISIBLE, frees the panel's layout space while it is hidden.
        EPgView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
