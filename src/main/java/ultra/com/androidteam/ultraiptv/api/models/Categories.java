/*
 * Realm object grouping category entries into a live list and a movie list; RealmControllerTest
 * gets one from getAllCateg and expects each category id only once.
 */
package ultra.com.androidteam.ultraiptv.api.models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Categories extends RealmObject {

    private RealmList<Live> live;
    private RealmList<Movie> movie;

    public RealmList<Live> getLive() {
        return live;
    }

    public void setLive(RealmList<Live> live) {
        this.live = live;
    }

    public RealmList<Movie> getMovie() {
        return movie;
    }

    public void setMovie(RealmList<Movie> movie) {
        this.movie = movie;
    }
}
