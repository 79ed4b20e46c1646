package ultra.com.androidteam.ultraiptv;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ultra.com.androidteam.ultraiptv";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "product2";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String URL_BASE = "http://media-panel.example/";
}
