/*
 * Declares accessors for a guide document held as an integer id plus two lists, one of channels
 * and one of programmes. Each programme names its channel only by a string field, not through a
 * link to a channel object.
 */
package io.realm;

import ultra.com.androidteam.ultraiptv.api.models.xml.ChannelsRealm;
import ultra.com.androidteam.ultraiptv.api.models.xml.ProgrammeRealm;

public interface XmlRealmRealmProxyInterface {
    public RealmList<ChannelsRealm> realmGet$mChanels();
    public void realmSet$mChanels(RealmList<ChannelsRealm> value);
    public RealmList<ProgrammeRealm> realmGet$mProgrammes();
    public void realmSet$mProgrammes(RealmList<ProgrammeRealm> value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
