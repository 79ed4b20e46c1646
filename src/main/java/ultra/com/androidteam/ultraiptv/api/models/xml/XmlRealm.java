/*
 * Realm record that bundles the stored channel and programme lists, written by
 * RealmController.putEpg and removed by clearXml.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class XmlRealm extends RealmObject {

    /**
     * The primary key defaults to 0, so each putEpg insertOrUpdate with an unchanged id replaces
     * the one existing record instead of adding another.
     */
    @PrimaryKey
    int id = 0;

    public RealmList<ChannelsRealm> getmChanels() {
        return mChanels;
    }

    public void setmChanels(RealmList<ChannelsRealm> mChanels) {
        this.mChanels = mChanels;
    }

    public RealmList<ProgrammeRealm> getmProgrammes() {
        return mProgrammes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setmProgrammes(RealmList<ProgrammeRealm> mProgrammes) {
        this.mProgrammes = mProgrammes;
    }

    RealmList<ChannelsRealm> mChanels;
    RealmList<ProgrammeRealm> mProgrammes;
}
