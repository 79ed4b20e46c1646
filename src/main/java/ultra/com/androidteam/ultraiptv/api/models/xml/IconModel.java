/*
 * Maps the optional src attribute of an icon element; when it is absent, src stays null.
 */
package ultra.com.androidteam.ultraiptv.api.models.xml;

import org.simpleframework.xml.Attribute;

public class IconModel {
    @Attribute(name="src",required = false)
    String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
