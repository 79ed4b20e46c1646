/*
 * Simple XML mapping of one guide channel: the id attribute, a required display name and an
 * optional icon.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A channel entry of the XMLTV guide. Other XMLTV elements are skipped.
 */
@Root(name = "channel", strict = false)
public class ChannelXml {

    @Attribute(name = "id")
    String id;

    @Element(name = "display-name")
    String display_name;

    /**
     * When the feed has no icon element, getIconModel returns null, as the sample guide's first
     * channel shows.
     */
    @Element(name = "icon", required = false)
    IconModel iconModel;

    public String getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public IconModel getIconModel() {
        return iconModel;
    }
}
