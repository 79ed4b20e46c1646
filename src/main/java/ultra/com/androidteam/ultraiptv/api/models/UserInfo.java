/*
 * Realm row for the panel's user_info; auth is the only int, while dates, counts and flags stay
 * strings.
 */
package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmObject;

public class UserInfo extends RealmObject {

    private int auth;
    private String status;
    private String exp_date;
    private String is_trial;
    private String active_cons;
    private String created_at;
    private String max_connections;
    private String username;
    private String password;
}
