/*
 * Sets up Realm and builds the Retrofit ApiController, with Gson conversion, against
 * ApiController.BaseURL; BaseFragment picks it up when a fragment attaches.
 */
package ultra.com.androidteam.ultraiptv;

import android.app.Application;

import io.realm.Realm;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ultra.com.androidteam.ultraiptv.api.ApiController;

public class MyApp extends Application {

    public ApiController requestInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init has to run before any component opens Realm.
        Realm.init(this);
        requestInterface = new Retrofit.Builder()
                .baseUrl(ApiController.BaseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiController.class);
    }
}
