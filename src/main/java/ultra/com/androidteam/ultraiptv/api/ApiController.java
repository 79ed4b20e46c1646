/*
 * Declares the Retrofit endpoints, resolved against the build's base URL: device activation,
 * package and guide downloads by username and password, and VPN profile lookup.
 */
package ultra.com.androidteam.ultraiptv.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ultra.com.androidteam.ultraiptv.BuildConfig;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;

public interface ApiController {

    String BaseURL = BuildConfig.URL_BASE;
    String ACTIVATE_URL = "apkactivation.php";
    String PACKAGES_URL = "apkapi.php";
    String VPN_URL = "Vpn.php";
    String APP_VERSION = "1.0";

    @GET(ACTIVATE_URL)
    Call<ActivateModel> goActivate(@Query("ac") String activationCode, @Query("ma") String macAdd, @Query("sn") String serialNum);

    @GET("panel_api.php")
    Call<ResponseBody> getPackages(@Query("username") String userName, @Query("password") String pass);

    @GET("xmltv.php")
    Call<ResponseBody> getEPG(@Query("username") String userName, @Query("password") String pass);

    /**
     * Reuses the ac and ma parameter names from activation, but its third sn value is called type
     * here.
     */
    @GET(VPN_URL)
    Call<ResponseBody> getVpnProfile(@Query("ac") String activationCode, @Query("ma") String macAdd, @Query("sn") String type);

    /**
     * Takes a full or relative URL at call time, so the request target is not fixed by an
     * annotation.
     */
    @GET
    Call<ResponseBody> vpnProfile(@Url String urlParts );
}
