/*
 * Realm-stored channel holding an id, a display name and an icon source.
 * RealmController.getChannelXml looks entries up by display_name, not by id, and clearXml and
 * clearUserData delete them all.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import io.realm.RealmObject;

public class ChannelsRealm extends RealmObject {

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    String display_name;
    String iconSrc;
}
