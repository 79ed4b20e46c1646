/*
 * Checks parsing of the XML guide. The bundled sample yields its channels and programmes in
 * document order, and SerializationController turns any parse failure into the "Deserialization
 * error" string instead of throwing.
 */
package ultra.com.androidteam.ultraiptv.api.parser;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ultra.com.androidteam.ultraiptv.api.models.xml.ChannelXml;
import ultra.com.androidteam.ultraiptv.api.models.xml.Programme;
import ultra.com.androidteam.ultraiptv.api.models.xml.TvResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestParsingHelperTest {

    @Test
    public void sampleGuideGivesItsChannelsAndProgrammes() {
        TvResponse tv = RequestParsingHelper.parseResponse(RequestParsingHelper.xmlTst, TvResponse.class);
        assertEquals(5, tv.getmChanels().size());
        ChannelXml france = tv.getmChanels().get(2);
        assertEquals("France 2 [HD] FR", france.getId());
        assertEquals("Fr: France 2", france.getDisplay_name());
        assertEquals("http://203.0.113.12:8000/images/France2.jpg", france.getIconModel().getSrc());
        // The first channel has no icon element, so the optional mapping leaves it null.
        assertNull(tv.getmChanels().get(0).getIconModel());

        assertEquals(4, tv.getmProgrammes().size());
        Programme second = tv.getmProgrammes().get(1);
        // Times stay in the feed's text form, with the offset included.
        assertEquals("20180114063000 +0200", second.getStart());
        assertEquals("20180114070000 +0200", second.getStop());
        assertEquals("beIN Sports 2 HD ARB", second.getChannelName());
        assertEquals("EPL World 2017/2018 Ep.30", second.getTitle());
    }

    @Test
    public void typesWithoutRootOrUnreadableXmlGiveTheDeserializationError() {
        SerializationController controller = new SerializationController();
        // String has no @Root mapping, the second input stops partway through the document and the
        // third is null; all three give the same string.
        assertEquals("Deserialization error", controller.deserializeResponse(RequestParsingHelper.xmlTst, String.class));
        assertEquals("Deserialization error", controller.deserializeResponse("<tv><channels>", TvResponse.class));
        assertEquals("Deserialization error", controller.deserializeResponse(null, TvResponse.class));
    }
}
