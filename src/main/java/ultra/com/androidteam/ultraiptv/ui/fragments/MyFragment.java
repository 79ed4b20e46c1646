/*
 * Shows two linked lists for live or movie content: categories on one side and the channels of the
 * chosen category on the other, both read through RealmController. init builds the views and calls
 * load, which fills the category list and, after a short delay, picks a category through
 * onCategoryClick. That method rebuilds the channel adapter and hands the same list to a hosting
 * StreamingPage. catPosition and mPosition are shared by these paths and by reload. A channel
 * click opens StreamingPage from MainPage or switches the channel inside it, and a long click
 * toggles a channel's favorite flag inside a Realm transaction.
 */
package ultra.com.androidteam.ultraiptv.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmResults;

import java.util.Collections;

import ultra.com.androidteam.ultraiptv.BaseFragment;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Categories;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.interfaces.AdapterEvents;
import ultra.com.androidteam.ultraiptv.ui.activities.MainPage;
import ultra.com.androidteam.ultraiptv.ui.activities.StreamingPage;
import ultra.com.androidteam.ultraiptv.ui.adapter.ChannelsAdapter;
import ultra.com.androidteam.ultraiptv.ui.adapter.PackagesList;

public class MyFragment extends BaseFragment implements AdapterEvents {
    private static final String POS_ID = "POSITION";
    private static final String CAT_POS_ID = "CAT_POS_ID";
    private static final String WHO_ID = "WHO";
    private static final String IS_LIVE = "IS_LIVE";
    private static final String VOD_TYPE = "VOD_TYPE";
    private static final String STR_ID = "STR_ID";
    public int mPosition;
    public RecyclerView mPackageRecycler, mChannelsRecycler;

    private int catPosition;
    private int mWho;
    boolean isLive = true;

    private Categories categories;
    private PackagesList packagesList;
    private ChannelsAdapter channelsAdapter;
    private RealmResults<Channels> channels;

    private String mChanID;

    private TextView txtType;

    /**
     * Packs every value that onCreate reads. catPosition and position are row indexes, and
     * category row 0 means favorites (see load).
     */
    public static MyFragment newInstance(int catPosition, int position, String strID, int who, boolean isLive) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_LIVE, isLive);
        args.putInt(POS_ID, position);
        args.putInt(CAT_POS_ID, catPosition);
        args.putString(STR_ID, strID);
        args.putInt(WHO_ID, who);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out the positions and the id, so onCreate falls back to channel row 0, category row 1
     * and a null channel id.
     */
    public static MyFragment newInstance(int who, boolean isLive) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putInt(WHO_ID, who);
        args.putBoolean(IS_LIVE, isLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The defaults apply only to absent keys. With no arguments at all, the field initialisers
        // stand and catPosition stays 0, which opens favorites.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(POS_ID, 0);
            catPosition = getArguments().getInt(CAT_POS_ID, 1);
            mWho = getArguments().getInt(WHO_ID, 0);
            isLive = getArguments().getBoolean(IS_LIVE, true);
            mChanID = getArguments().getString(STR_ID);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_my);

        init();
        return mRootView;
    }


    /**
     * Must run after setContentView, since findViewById and mRootView come from that layout. load
     * also needs categories and txtType to be set first.
     */
    private void init() {
        mContext = getActivity();
        mPackageRecycler = (RecyclerView) findViewById(R.id.mPackageRV);
        mChannelsRecycler = (RecyclerView) findViewById(R.id.mChannelsRV);
        txtType = (TextView) findViewById(R.id.txtType);

        mChannelsRecycler.setHasFixedSize(true);
        mPackageRecycler.setHasFixedSize(true);

        // categories may be null, in which case load does nothing and both lists stay empty.
        categories = RealmController.with(this).getAllCateg(isLive);


        // 1 selects live categories and 2 selects movie categories; load also rewrites isLive from
        // this value.
        load(isLive ? 1 : 2);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mPackageRecycler.setLayoutManager(layoutManager);

        // mWho 1 gives a three-column channel grid. Any other value gives a single column,
        // reweights both lists' parents 1.2 to 0.8 of the row width and paints them black. The
        // casts require each RecyclerView's parent to be a LinearLayout.
        if (mWho == 1) {
            mChannelsRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            mChannelsRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT, 1.2f);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
            ((LinearLayout) mChannelsRecycler.getParent()).setLayoutParams(param);
            ((LinearLayout) mPackageRecycler.getParent()).setLayoutParams(param2);
            ((LinearLayout) mPackageRecycler.getParent()).setBackgroundColor(Color.BLACK);
            ((LinearLayout) mChannelsRecycler.getParent()).setBackgroundColor(Color.BLACK);
        }


        // Removes itself after the first layout pass that gives the category list a nonzero size,
        // and changes nothing else. The SDK check picks the removal method that exists on the
        // running version.
        mPackageRecycler.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int w = mPackageRecycler.getWidth();
                        int h = mPackageRecycler.getHeight();
                        if (w > 0 && h > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mPackageRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mPackageRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });


    }


    /**
     * Marks chPost as the selected channel, scrolls both lists to the stored rows, then tries to
     * move focus to that channel's row view.
     */
    public void reload(int chPost) {
        mPosition = chPost;
        channelsAdapter.setSelectedPos(mPosition);
        channelsAdapter.notifyDataSetChanged();
        mPackageRecycler.getLayoutManager().scrollToPosition(catPosition);
        mChannelsRecycler.getLayoutManager().scrollToPosition(mPosition);


        try {
            mChannelsRecycler.requestFocus();
            // findViewByPosition returns null for a row that is not laid out yet, which throws
            // here and lands in the catch.
            mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).setFocusable(true);
            mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).requestFocus();
            Log.e("Success", " Success to layout");
            // This throw makes the catch run every time, so the one-second retry below repeats
            // focus and scrolling even after the first attempt worked.
            throw new IllegalArgumentException("");
        } catch (Exception e) {
            e.printStackTrace();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mChannelsRecycler.requestFocus();
                        mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).setFocusable(true);
                        mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).requestFocus();
                        mPackageRecycler.getLayoutManager().scrollToPosition(catPosition);
                        mChannelsRecycler.getLayoutManager().scrollToPosition(mPosition);
                        Log.e("Success", " Success to layout");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }


    /**
     * Loads the channels for a category row and rebuilds the channel adapter with the current mWho
     * and mPosition. rePosition true resets the channel selection to the first row. load passes
     * false, which keeps a position given through newInstance.
     */
    @Override
    public void onCategoryClick(int pos, String categoryID, String parentID, boolean rePosition) {
        catPosition = pos;
        if (rePosition)
            mPosition = 0;

        // The id "FAV", compared without case, selects the favorites for the current live or movie
        // mode instead of looking up a category.
        if (categoryID.equalsIgnoreCase("FAV")) {
            channels = RealmController.with(this).getChannels(isLive);
            try {
                // If reversing fails, the error is logged and the favorites keep the order Realm
                // returned.
                Collections.reverse(channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            channelsAdapter = new ChannelsAdapter(mContext, channels, this, mWho, mPosition);
            mChannelsRecycler.setAdapter(channelsAdapter);
            // A hosting StreamingPage receives the same list and positions, so its channel
            // switching works on the rows this fragment shows.
            if (getActivity() instanceof StreamingPage) {
                ((StreamingPage) getActivity()).setChannels(channels, catPosition, mPosition);
            }
        } else {
            channels = RealmController.with(this).getChannels(categoryID);
            channelsAdapter = new ChannelsAdapter(mContext, channels, this, mWho, mPosition);
            mChannelsRecycler.setAdapter(channelsAdapter);

            if (getActivity() instanceof StreamingPage) {
                ((StreamingPage) getActivity()).setChannels(channels, catPosition, mPosition);
            }

            // Scrolls before asking for the row view, so the row may already be laid out. If it is
            // not, the null view throws and the delayed retry takes over.
            try {
                mChannelsRecycler.requestFocus();
                mChannelsRecycler.getLayoutManager().scrollToPosition(mPosition);
                mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).setFocusable(true);
                mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).requestFocus();
                Log.e("Success", " Success to layout");
                // As in reload, this throw always reaches the catch, so the 1.5-second retry runs
                // on every call.
                throw new IllegalArgumentException("");
            } catch (Exception e) {
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).setFocusable(true);
                            mChannelsRecycler.getLayoutManager().findViewByPosition(mPosition).requestFocus();
                            mChannelsRecycler.getLayoutManager().scrollToPosition(mPosition);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, 1500);

            }

        }
    }

    /**
     * pos indexes the channels list now shown. From MainPage it opens StreamingPage with the
     * position, category row and stream id as extras, and for movies it adds the container
     * extension of that row. Inside StreamingPage it only switches the playing channel.
     */
    @Override
    public void onChannelClick(int pos, String strID) {

        if (getActivity() instanceof MainPage) {
            Intent intent = new Intent(mContext, StreamingPage.class);
            if (!isLive)
                intent.putExtra(VOD_TYPE, channels.get(pos).getContainer_extension());
            intent.putExtra(POS_ID, pos);
            intent.putExtra(CAT_POS_ID, catPosition);
            intent.putExtra(STR_ID, strID);
            startActivity(intent);
        } else if (getActivity() instanceof StreamingPage) {
            ((StreamingPage) getActivity()).changeChannel(strID, pos);
        }

    }


    /**
     * Flips the favorite flag and writes the current mode onto the channel in both branches. The
     * writes sit between beginTransaction and commitTransaction because Realm accepts changes to
     * managed objects only inside a transaction.
     */
    @Override
    public void onChannelLongClick(int pos, int who, Channels channel) {
        if (channel.isFavorite()) {
            RealmController.getInstance().getRealm().beginTransaction();
            channel.setIsLive(isLive);
            channel.setFavorite(false);
            RealmController.getInstance().getRealm().commitTransaction();
            Toast.makeText(mContext, R.string.channelRemoved, Toast.LENGTH_LONG).show();
        } else {
            RealmController.getInstance().getRealm().beginTransaction();
            channel.setIsLive(isLive);
            channel.setFavorite(true);
            RealmController.getInstance().getRealm().commitTransaction();
            Toast.makeText(mContext, R.string.channelAdded, Toast.LENGTH_LONG).show();

        }


    }

    /**
     * who 1 lists live categories and sets isLive true; any other value lists movie categories and
     * sets isLive false. The category adapter receives catPosition so it can mark the current row.
     */
    public void load(final int who) {
        if (categories != null) {
            if (who == 1) {
                isLive = true;
                txtType.setText(R.string.live);
                if (categories != null)
                    packagesList = new PackagesList(mContext, categories.getLive(), this, catPosition);

            } else {
                isLive = false;
                txtType.setText(R.string.vod);
                if (categories != null)
                    packagesList = new PackagesList(mContext, categories.getMovie(), this, catPosition);
            }
            mPackageRecycler.setAdapter(packagesList);

            // The category choice runs 100 ms later on the main thread. The callback reads
            // catPosition and categories at that time, not at the time it was posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (who == 1) {
                        // Position 0 is favorites. Real categories sit one place later in the
                        // list, hence the catPosition - 1 index. Without categories only favorites
                        // remain.
                        if (catPosition == 0 || categories.getLive().isEmpty()) {
                            onCategoryClick(catPosition, "FAV", "", false);
                        } else {

                            // Only a negative catPosition gets here with a value below one.
                            // Example: -2 becomes 0, get(-1) throws, and the catch falls back to
                            // get(0), the first real category.
                            if (catPosition <= 0)
                                catPosition = 0;

                            // Clamps to the last category's row before the lookup.
                            if (catPosition > categories.getLive().size())
                                catPosition = categories.getLive().size();
                            try {
                                // Example: with 5 live categories and catPosition 9, the clamp
                                // gives 5 and the lookup reads get(4), the last category.
                                // onCategoryClick still receives the clamped row number 5.
                                onCategoryClick(catPosition, categories.getLive().get(catPosition - 1).getCategory_id(), "", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the shifted lookup fails, this reads the category at
                                // catPosition itself.
                                onCategoryClick(catPosition, categories.getLive().get(catPosition).getCategory_id(), "", false);
                            }

                        }
                    } else {
                        // The movie branch mirrors the live one. Row 0 or an empty movie list
                        // opens favorites; otherwise the row is clamped and entry catPosition - 1
                        // is read, with the same fallback.
                        if (catPosition == 0 || categories.getMovie().isEmpty()) {
                            onCategoryClick(catPosition, "FAV", "", false);
                        } else {
                            if (catPosition <= 0)
                                catPosition = 0;
                            if (catPosition > categories.getMovie().size())
                                catPosition = categories.getMovie().size();
                            try {
                                onCategoryClick(catPosition, categories.getMovie().get(catPosition - 1).getCategory_id(), "", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onCategoryClick(catPosition, categories.getMovie().get(catPosition).getCategory_id(), "", false);
                            }
                        }
                    }
                }
            }, 100);
        }
    }
}
