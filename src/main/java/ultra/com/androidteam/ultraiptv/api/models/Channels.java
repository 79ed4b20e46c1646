/*
 * Realm row for one live channel or movie from the panel's channel list, filled by Gson from JSON
 * keys named like its fields.
 */
package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmObject;

/**
 * A channel of the panel's available_channels. isFavorite and isLive are the app's own marks: the
 * panel never sends them.
 */
public class Channels extends RealmObject {

    private String epg_channel_id;
    private String tv_archive;
    private String stream_type;
    private String stream_icon;
    private String custom_sid;
    private String direct_source;
    private String stream_id;
    private String category_name;
    private String added;
    private boolean isFavorite;
    /**
     * Kept as a String; RealmControllerTest shows that "null", empty and missing values leave a
     * channel out of the category lists.
     */
    private String category_id;
    private String series_no;
    private String live;
    private String tv_archive_duration;
    private String name;
    private String container_extension;
    /**
     * RealmControllerTest lists a category's channels in num order: channels with nums 3, 1 and 2
     * come out as 1, 2, 3.
     */
    private int num;
    private boolean isLive;

    public String getStream_type() {
        return stream_type;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * On a managed row this has to run inside a Realm write transaction, as RealmControllerTest
     * does; the row it marks there survives a panel refresh.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }
}
