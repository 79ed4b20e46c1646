/*
 * Realm-stored programme entry with start and stop times, channel name, title and description, all
 * as strings. RealmController.getProgrammeXml selects entries by exact channelName and runs
 * Long.parseLong on start and stop, so those two must hold only digits in yyyyMMddHHmmss form.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import io.realm.RealmObject;

public class ProgrammeRealm extends RealmObject {

    String start;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    String stop;

    String channelName;
    String title;
    String desc;
}
