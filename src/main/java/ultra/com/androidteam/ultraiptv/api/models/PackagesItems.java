package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The panel's answer for one account. The key is always 0, so putPackages replaces the one stored
 * row.
 */
public class PackagesItems extends RealmObject {

    @PrimaryKey
    private int id;
    private UserInfo user_info;
    private ServerInfo server_info;
    private RealmList<Channels> available_channels;
    private Categories categories;
}
