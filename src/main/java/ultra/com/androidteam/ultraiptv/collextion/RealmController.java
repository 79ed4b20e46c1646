/*
 * Wraps one Realm instance with transactional writes and with queries for packages, activation,
 * EPG channels and programmes, and categories and channels. The static with methods share a lazily
 * created instance, so its Realm comes from the thread that first calls them. withNew hands out a
 * separate controller instead. Every write method opens and commits its own transaction, so none
 * may be called while another transaction is open on the same Realm.
 */
package ultra.com.androidteam.ultraiptv.collextion;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.api.models.Categories;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;
import ultra.com.androidteam.ultraiptv.api.models.PackagesItems;
import ultra.com.androidteam.ultraiptv.api.models.ServerInfo;
import ultra.com.androidteam.ultraiptv.api.models.xml.ChannelsRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.ProgrammeRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.XmlRealm;

/**
 * Realm helper Singleton
 */
public class RealmController {

    /**
     * Shared controller set by the first with call. It is null until then, and that null is what
     * getInstance returns before any with call.
     */
    private static RealmController instance;
    private final Realm realm;

    public RealmController(Application application) {
        // Realm.getDefaultInstance requires Realm to have been initialized earlier.
        realm = Realm.getDefaultInstance();
    }

    /**
     * Whichever with overload runs first decides the instance. Later calls return it unchanged,
     * whatever fragment, activity or application they pass. The fragment must be attached, since
     * getActivity is dereferenced.
     */
    public static RealmController with(Fragment fragment) {

        if (instance == null) {
            instance = new RealmController(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static RealmController with(Activity activity) {
        if (instance == null) {
            instance = new RealmController(activity.getApplication());
        }
        return instance;
    }

    /**
     * Builds a fresh controller with its own Realm reference and leaves the shared instance
     * untouched.
     */
    public static RealmController withNew(Activity activity) {
        return new RealmController(activity.getApplication());
    }

    public static RealmController with(Application application) {

        if (instance == null) {
            instance = new RealmController(application);
        }
        return instance;
    }

    public static RealmController getInstance() {

        return instance;
    }

    public Realm getRealm() {

        return realm;
    }

    public void refresh() {

        realm.refresh();
    }

    public void putPackages(PackagesItems packagesItems) {
        realm.beginTransaction();
        // insertOrUpdate overwrites a stored object that has the same primary key rather than
        // adding a duplicate; the same holds for putEpg and putActivate.
        realm.insertOrUpdate(packagesItems);
        realm.commitTransaction();
    }

    public void putEpg(XmlRealm xmlRealm) {
        realm.beginTransaction();
        realm.insertOrUpdate(xmlRealm);
        realm.commitTransaction();
    }

    public void putActivate(ActivateModel activateModel) {

        realm.beginTransaction();
        realm.insertOrUpdate(activateModel);
        realm.commitTransaction();
    }

    public ChannelsRealm getChannelXml(String idChannel) {
        // Matches on display_name, not on the id field, and returns the first hit or null.
        return realm.where(ChannelsRealm.class).equalTo("display_name", idChannel).findFirst();
    }

    /**
     * Picks the programme airing now by turning the current local time into a yyyyMMddHHmmss
     * number and comparing it with each stored start and stop. Example: at 06:45:00 the number
     * ends in 064500, which falls inside a programme whose start ends in 063000 and whose stop
     * ends in 070000 on that day. Both bounds are inclusive, so at an exact handover the earlier
     * entry in result order wins. No match gives null, and a non-digit start or stop throws
     * NumberFormatException.
     */
    public ProgrammeRealm getProgrammeXml(String channelName) {
        // The stored start/stop values are local times as yyyyMMddHHmmss digits
        long time = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        RealmResults<ProgrammeRealm> list = realm.where(ProgrammeRealm.class).equalTo("channelName", channelName).findAll();
        for (ProgrammeRealm programme: list) {
          long start = Long.parseLong(programme.getStart());
            long end = Long.parseLong(programme.getStop());
            if (time >= start && time <= end){
            return programme;
            }
        }
        return null;
    }

    /**
     * Removes all EPG data of the three XML Realm classes in one transaction.
     */
    public void clearXml() {
        realm.beginTransaction();
        realm.delete(XmlRealm.class);
        realm.delete(ChannelsRealm.class);
        realm.delete(ProgrammeRealm.class);
        realm.commitTransaction();
    }

    /**
     * Keeps ActivateModel records and favorite Channels. Non-favorite Channels are deleted
     * together with the listed classes in the same transaction.
     */
    public void clearAllDataUnlessUser() {

        realm.beginTransaction();
        realm.delete(PackagesItems.class);
        realm.delete(Categories.class);
        realm.delete(ServerInfo.class);
        realm.delete(Live.class);
        realm.delete(Movie.class);
        realm.where(Channels.class).equalTo("isFavorite", false).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Deletes packages, categories, server info and all EPG data, but leaves ActivateModel, Live,
     * Movie and Channels records in place.
     */
    public void clearUserData() {

        realm.beginTransaction();
        realm.delete(PackagesItems.class);
        realm.delete(Categories.class);
        realm.delete(ServerInfo.class);
        realm.delete(ChannelsRealm.class);
        realm.delete(ProgrammeRealm.class);
        realm.delete(XmlRealm.class);
        realm.commitTransaction();
    }

    public PackagesItems getPackages() {
        return realm.where(PackagesItems.class).findFirst();
    }

    public ActivateModel getActivate() {
        return realm.where(ActivateModel.class).findFirst();
    }


    /**
     * Get the first stored Categories
     *
     * @return - Categories
     */
    public Categories getAllCateg() {
        return realm.where(Categories.class).findFirst();
    }

    /**
     * Get All Distinct Categories
     *
     * @param isLive -boolean
     * @return -Categories
     */
    public Categories getAllCateg(boolean isLive) {
        // Builds new, unmanaged Live and Movie entries, one per distinct category from
        // getAllChannelsDistinct. Channels whose category id is null, empty or the text "null" are
        // skipped. Stream type "live" goes to the live list and any other value goes to the movie
        // list. The result is not written to Realm.
        final RealmResults<Channels> realmResult = getAllChannelsDistinct();
        Categories categories = new Categories();
        RealmList<Movie> movieList = new RealmList<>();
        RealmList<Live> liveList = new RealmList<>();

        for (Channels channels : realmResult) {
            Live live = new Live();
            Movie movie = new Movie();
            if (null != channels.getCategory_id() && !channels.getCategory_id().isEmpty() && !channels.getCategory_id().equals("null")) {

                if (channels.getStream_type().equals("live")) {
                    live.setCategory_id(channels.getCategory_id());
                    live.setCategory_name(channels.getCategory_name());
                    live.setParent_id("");
                    liveList.add(live);
                } else {
                    movie.setCategory_id(channels.getCategory_id());
                    movie.setCategory_name(channels.getCategory_name());
                    movie.setParent_id("");
                    movieList.add(movie);
                }
            }
        }
        realm.beginTransaction();
        // Live entries are sorted numerically by category id, so "9" precedes "10". The movie list
        // is not re-sorted, and a non-numeric id throws NumberFormatException.
        Collections.sort(liveList,new Comparator<Live>() {
            @Override
            public int compare(Live o1, Live o2) {
                return Integer.parseInt(o1.getCategory_id()) - Integer.parseInt(o2.getCategory_id());
            }
        });
        realm.commitTransaction();
        categories.setLive(liveList);
        categories.setMovie(movieList);

        return categories;
    }

    public RealmResults<Channels> getChannels(String id) {
        // Channels in one category, ordered by their num field.
        return realm.where(Channels.class).equalTo("category_id", id).findAllSorted("num");
    }

    public RealmResults<Channels> getChannels(boolean isLive) {


        // Favorite channels only, filtered by the isLive flag.
        return realm.where(Channels.class).equalTo("isFavorite", true).equalTo("isLive", isLive).findAll();
    }

    public RealmResults<Channels> getAllChannelsDistinct() {
        // One Channels row per distinct category_id, taken from a query sorted by category_id.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                ? realm.where(Channels.class).findAllSorted("category_id").distinct("category_id")
                : realm.where(Channels.class).findAllSorted("category_id").distinct("category_id");
    }

    public PackagesItems getPackages(String id) {

        return realm.where(PackagesItems.class).equalTo("id", id).findFirst();
    }

    public RealmResults<PackagesItems> queryedPackages(String column, String value) {
        // column is a field name supplied by the caller, and contains performs a substring match
        // on it.
        return realm.where(PackagesItems.class).contains(column, value).findAll();
    }

}
