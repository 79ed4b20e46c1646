/*
 * Simple XML mapping of one guide programme; in XMLTV its channel attribute holds the id of the
 * ChannelXml it belongs to.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A programme entry of the XMLTV guide. start and stop keep the feed's "yyyyMMddHHmmss +ZZZZ" form.
 */
@Root(name = "programme", strict = false)
public class Programme {

    @Attribute(name = "start")
    String start;

    @Attribute(name = "stop")
    String stop;

    @Attribute(name = "channel")
    String channelName;

    /**
     * Title is required, so a programme without one fails the whole parse; desc may be missing and
     * then stays null.
     */
    @Element(name = "title")
    String title;

    @Element(name = "desc", required = false)
    String desc;

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
