/*
 * Turns a raw XMLTV-style string into a model object. fixResponse first rewrites the text so its
 * channel and programme elements sit inside the wrapper elements that TvResponse maps.
 * SerializationController then tries each given type in order. Debug builds log the rewritten
 * text.
 */
package ultra.com.androidteam.ultraiptv.api.parser;

import android.util.Log;

import java.util.regex.Pattern;

import ultra.com.androidteam.ultraiptv.BuildConfig;

public class RequestParsingHelper {

   /**
    * Sample document in the same flat layout that fixResponse expects, with all channel elements
    * before the first programme element.
    */
   static final public String xmlTst = "<tv generator-info-name=\"Ultra IPTV\" generator-info-url=\"http://tvguide.example:8000/\">\n" +
            "<channel id=\"TVRRennes35.fr\">\n" +
            "<display-name>It: Cielo</display-name>\n" +
            "</channel>\n" +
            "<channel id=\"Yesterday.uk\">\n" +
            "<display-name>Uk: Yesterday</display-name>\n" +
            "</channel>\n" +
            "<channel id=\"France 2 [HD] FR\">\n" +
            "<display-name>Fr: France 2</display-name>\n" +
            "<icon src=\"http://203.0.113.12:8000/images/France2.jpg\"/>\n" +
            "</channel>\n" +
            "<channel id=\"6TER FR\">\n" +
            "<display-name>Fr: 6 Ter</display-name>\n" +
            "</channel>\n" +
            "<channel id=\"MBC3.ae\">\n" +
            "<display-name>Ar: Mbc3</display-name>\n" +
            "<icon src=\"http://tvguide.example:8000/images/Mbc3.jpg\"/>\n" +
            "</channel><programme start=\"20180114040000 +0200\" stop=\"20180114063000 +0200\" channel=\"beIN Sports 2 HD ARB\">\n" +
            "<title>\n" +
            "Tottenham Hotspur vs Everton - English Premier League 2017/2018 Week 23\n" +
            "</title>\n" +
            "<desc/>\n" +
            "</programme>\n" +
            "<programme start=\"20180114063000 +0200\" stop=\"20180114070000 +0200\" channel=\"beIN Sports 2 HD ARB\">\n" +
            "<title>EPL World 2017/2018 Ep.30</title>\n" +
            "<desc/>\n" +
            "</programme>\n" +
            "<programme start=\"20180114070000 +0200\" stop=\"20180114084500 +0200\" channel=\"beIN Sports 2 HD ARB\">\n" +
            "<title>\n" +
            "Chelsea vs Leicester City - English Premier League 2017/2018 Week 23\n" +
            "</title>\n" +
            "<desc/>\n" +
            "</programme>\n" +
            "<programme start=\"20180114084500 +0200\" stop=\"20180114103000 +0200\" channel=\"beIN Sports 2 HD ARB\">\n" +
            "<title>\n" +
            "Tottenham Hotspur vs Everton - English Premier League 2017/2018 Week 23\n" +
            "</title>\n" +
            "<desc/>\n" +
            "</programme></tv>";
    private static final String TAG = RequestParsingHelper.class.getSimpleName();

    /**
     * Parses the response into the first given model type annotated with @Root.
     *
     * @param response  raw XML response
     * @param modelName candidate model types
     * @return <T>
     */
    public static <T> T parseResponse(String response, Class<T>... modelName) {
        String s = fixResponse(response);
        SerializationController serializationController = new SerializationController();
        // The cast is unchecked: when no type deserializes, deserializeResponse returns the String
        // "Deserialization error", and that value is what comes back here.
        return (T) serializationController.deserializeResponse(s, modelName);
    }




    /**
     * Each replaceFirst acts on the first match only. The first channel gets an opening channels
     * tag, the first programme is preceded by a closing channels and an opening programmes tag,
     * and the closing tv tag gets a closing programmes tag before it. The exact XML declaration
     * text and the DOCTYPE are removed. The tags balance only when at least one channel and one
     * programme exist and every channel precedes every programme. Example: <tv><channel
     * id="a">…</channel><programme …>…</programme></tv> becomes <tv><channels> <channel
     * id="a">…</channel></channels> <programmes> <programme …>…</programme></programmes> </tv>.
     */
    private static String fixResponse(String response) {
        String s = response.replaceFirst("<channel id=", "<channels> <channel id=")
                .replaceFirst("<programme", "</channels> <programmes> <programme")
                .replaceFirst("</tv>", "</programmes> </tv>")
                .replaceFirst(Pattern.quote("<?xml version=\"1.0\" encoding=\"utf-8\" ?>"),"")
                .replaceFirst("<!DOCTYPE tv SYSTEM \"xmltv.dtd\">","");

        if (BuildConfig.DEBUG)
            Log.d(TAG, "fixResponse: " + s);
        return s;
    }
}
