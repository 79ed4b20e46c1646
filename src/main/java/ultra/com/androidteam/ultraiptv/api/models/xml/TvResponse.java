/*
 * Root model for the tv document, read by SerializationController. Its two lists expect wrapper
 * elements named channels and programmes, which RequestParsingHelper.fixResponse inserts.
 * strict=false lets other elements be ignored, and a missing wrapper leaves that list null.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tv", strict = false)
public class TvResponse {

    public List<ChannelXml> getmChanels() {
        return mChanels;
    }

    public void setmChanels(List<ChannelXml> mChanels) {
        this.mChanels = mChanels;
    }

    public List<Programme> getmProgrammes() {
        return mProgrammes;
    }

    public void setmProgrammes(List<Programme> mProgrammes) {
        this.mProgrammes = mProgrammes;
    }

    @ElementList(entry = "channel", name = "channels", required = false)
    List<ChannelXml> mChanels;

    @ElementList(entry = "programme", name = "programmes", required = false)
    List<Programme> mProgrammes;
}
