package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The activation server's answer. The key is always 0, so putActivate replaces the one stored row.
 */
public class ActivateModel extends RealmObject {

    @PrimaryKey
    private int id;
    private String message;
    private String status;
    private String username;
    private String password;
    private String host;
    private String exp_date;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getExp_date() {
        return exp_date;
    }
}
