/*
 * Declares accessors for a package record that groups one user info object, one server info
 * object, a list of available channels and one categories object under an integer id. Each of
 * these fields is typed to another model class rather than to plain values.
 */
package io.realm;

import ultra.com.androidteam.ultraiptv.api.models.Categories;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.api.models.ServerInfo;
import ultra.com.androidteam.ultraiptv.api.models.UserInfo;

public interface PackagesItemsRealmProxyInterface {
    public UserInfo realmGet$user_info();
    public void realmSet$user_info(UserInfo value);
    public ServerInfo realmGet$server_info();
    public void realmSet$server_info(ServerInfo value);
    public RealmList<Channels> realmGet$available_channels();
    public void realmSet$available_channels(RealmList<Channels> value);
    public Categories realmGet$categories();
    public void realmSet$categories(Categories value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
