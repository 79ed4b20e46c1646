/*
 * Checks RealmController's queries on channels stored the way MainPage stores the panel's answer.
 * putChannels turns short specs into a PackagesItems through Gson after clearing old data. The
 * tests then read back category lists, channel order, favourites that survive a refresh, and the
 * programme currently on air in a guide stored with putEpg.
 */
package ultra.com.androidteam.ultraiptv.collextion;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ultra.com.androidteam.ultraiptv.api.models.Categories;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;
import ultra.com.androidteam.ultraiptv.api.models.PackagesItems;
import ultra.com.androidteam.ultraiptv.api.models.xml.ProgrammeRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.XmlRealm;

@RunWith(RobolectricTestRunner.class)
public class RealmControllerTest {
    private final RealmController realm = RealmController.with(RuntimeEnvironment.getApplication());

    /** Stores channels given as "stream_id:stream_type:category_id:num" the way MainPage does. */
    private void putChannels(String... channels) {
        // Example: "a:live:10:1" becomes
        // {stream_id:'a',name:'a',stream_type:'live',category_id:'10',category_name:'c10',num:1};
        // Gson's lenient reading accepts bare keys and single quotes.
        StringBuilder json = new StringBuilder("{available_channels:[");
        for (String channel : channels) {
            String[] field = channel.split(":", -1);
            // A comma is added only after a previous object's closing brace. A category of "none"
            // writes a JSON null, and an empty one writes ''.
            json.append(json.charAt(json.length() - 1) == '}' ? "," : "").append("{stream_id:'").append(field[0]).append("',name:'").append(field[0])
                    .append("',stream_type:'").append(field[1]).append("',category_id:")
                    .append(field[2].equals("none") ? "null" : "'" + field[2] + "'")
                    .append(",category_name:'c").append(field[2]).append("',num:").append(field[3]).append("}");
        }
        // Clearing first means each call replaces the stored channels, apart from whatever
        // clearAllDataUnlessUser keeps.
        realm.clearAllDataUnlessUser();
        realm.putPackages(new Gson().fromJson(json.append("]}").toString(), PackagesItems.class));
    }

    private static List<String> ids(RealmList<?> categories) {
        List<String> ids = new ArrayList<>();
        for (Object category : categories) {
            ids.add(category instanceof Live ? ((Live) category).getCategory_id() : ((Movie) category).getCategory_id());
        }
        return ids;
    }

    private static List<String> streams(List<Channels> channels) {
        List<String> ids = new ArrayList<>();
        for (Channels channel : channels) ids.add(channel.getStream_id());
        return ids;
    }

    @Test
    public void categoriesSplitLiveFromMoviesSkipEmptyOnesAndSortLiveByNumber() {
        // Channels c and d share category 1, which must appear only once. Channels e, f and g
        // carry "null", empty and missing ids, and none of them yields a category.
        putChannels("a:live:10:1", "b:live:2:2", "c:live:1:3", "d:live:1:4", "e:live:null:5", "f:live::6",
                "g:live:none:7", "h:movie:4:8", "i:movie:30:9");
        Categories categories = realm.getAllCateg(true);
        // Category 10 holds the lowest num yet comes last, so live categories are ordered by their
        // id as a number, not by channel number.
        assertEquals(List.of("1", "2", "10"), ids(categories.getLive()));
        assertEquals(List.of("30", "4"), ids(categories.getMovie()));
        assertEquals("c1", categories.getLive().get(0).getCategory_name());
    }

    @Test
    public void channelsOfACategoryComeByNumberAndRefreshKeepsFavourites() {
        putChannels("a:live:1:3", "b:live:1:1", "c:live:1:2", "d:live:2:4");
        // Within category 1, nums 3, 1 and 2 give the order b, c, a.
        assertEquals(List.of("b", "c", "a"), streams(realm.getChannels("1")));

        Channels favourite = realm.getChannels("2").get(0);
        realm.getRealm().beginTransaction();
        favourite.setIsLive(true);
        favourite.setFavorite(true);
        realm.getRealm().commitTransaction();
        putChannels("e:live:2:5");

        // The refresh held only e, yet the marked d is still stored, while the unmarked a, b and c
        // are gone.
        assertEquals(List.of("d", "e"), streams(realm.getChannels("2")));
        assertEquals(List.of("d"), streams(realm.getChannels(true)));
        assertTrue(realm.getChannels("1").isEmpty());
        assertNotNull(realm.getPackages());
    }

    private static ProgrammeRealm programme(String channel, String title, long start, long stop) {
        ProgrammeRealm programme = new ProgrammeRealm();
        programme.setChannelName(channel);
        programme.setTitle(title);
        programme.setStart(String.valueOf(start));
        programme.setStop(String.valueOf(stop));
        return programme;
    }

    @Test
    public void programmeOnNowIsTheFirstWhoseBoundsHoldTheLocalTime() {
        // The current local time as a yyyyMMddHHmmss number with seconds set to zero. At 14:30 it
        // ends in 143000, so minus 10000 is an hour earlier and minus 100 is a minute earlier.
        long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date())) * 100;
        XmlRealm guide = new XmlRealm();
        guide.setmProgrammes(new RealmList<>());
        guide.getmProgrammes().add(programme("one", "earlier", now - 20000, now - 10000));
        guide.getmProgrammes().add(programme("one", "on now", now - 10000, now + 10000));
        guide.getmProgrammes().add(programme("one", "also on", now - 100, now + 20000));
        guide.getmProgrammes().add(programme("two", "earlier", now - 20000, now - 10000));
        realm.clearXml();
        realm.putEpg(guide);

        // Both "on now" and "also on" span the present, and the one stored first wins; channel two
        // has only a finished programme.
        assertEquals("on now", realm.getProgrammeXml("one").getTitle());
        assertNull(realm.getProgrammeXml("two"));
    }
}
