/*
 * Realm entry for one live category. Its id is a String, yet RealmControllerTest expects ids 1, 2
 * and 10 in that numeric order, so live ids are not compared as plain text.
 */
package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmObject;

public class Live extends RealmObject {

    private String category_name;
    private String category_id;
    private String parent_id;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
