/*
 * Declares accessors for two list-valued fields, live categories and movie categories, each held
 * as a RealmList of model objects.
 */
package io.realm;

import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;

public interface CategoriesRealmProxyInterface {
    public RealmList<Live> realmGet$live();
    public void realmSet$live(RealmList<Live> value);
    public RealmList<Movie> realmGet$movie();
    public void realmSet$movie(RealmList<Movie> value);
}
