/*
 * Realm row for the panel's server_info, with url and port kept as strings.
 */
package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmObject;

public class ServerInfo extends RealmObject {

    private String url;
    private String port;
}
