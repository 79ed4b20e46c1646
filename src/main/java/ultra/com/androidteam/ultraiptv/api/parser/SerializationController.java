/*
 * Deserializes XML strings with Simple XML. A Persister using AnnotationStrategy, so @Convert
 * converters on models apply, tries each candidate type in turn, and the first successful read
 * wins.
 */
package ultra.com.androidteam.ultraiptv.api.parser;

import android.util.Log;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import ultra.com.androidteam.ultraiptv.BuildConfig;

/*
 * Simple XML to Model parser via the Simple XML framework
 */
@SuppressWarnings({"unchecked", "unused"})
public class SerializationController {

    private static final String TAG = SerializationController.class.getSimpleName();
    private Serializer serializer;

    public SerializationController() {
        this(new Persister(new AnnotationStrategy()));
    }

    public SerializationController(Serializer serializer) {
        this.serializer = serializer;
    }

    public Object deserializeResponse(String response, Class<?>... types) {
        if (null != response) {
            // Types without @Root are skipped, and a read that throws is logged before the next
            // type is tried. The false argument reads non-strictly, so unmapped elements and
            // attributes are ignored.
            for (Class<?> type : types) {
                if (type.isAnnotationPresent(Root.class)) {
                    try {
                        return serializer.read(type, response, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (BuildConfig.DEBUG)
                            Log.e(TAG, "deserializeResponse: ", e);
                    }
                }
            }
        }

        // Reached for a null response, when no type carries @Root, or when every read fails.
        return "Deserialization error";
    }

}
