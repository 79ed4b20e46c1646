/*
 * Main screen that hosts the content fragment, a tab row (live, video, VPN, settings) and control
 * of an OpenVPN profile. On creation it resends the stored activation code. If the code is
 * accepted, it shows the fragment from cached packages or downloads the packages first, reshaping
 * the JSON before storing it through RealmController. It binds to OpenVPNService so stopVPN can
 * reach the running tunnel. A registered receiver restarts the VPN on every connection-change
 * broadcast, and onDestroy releases both the receiver and the binding.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.GsonBuilder;
import com.openvpn.Durai.Constants;
import com.openvpn.Durai.LaunchVPN;
import com.openvpn.Durai.VpnProfile;
import com.openvpn.Durai.core.ConfigParser;
import com.openvpn.Durai.core.OpenVPNService;
import com.openvpn.Durai.core.ProfileManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ultra.com.androidteam.ultraiptv.BaseActivity;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.api.models.PackagesItems;
import ultra.com.androidteam.ultraiptv.collextion.NDialog;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.collextion.Utils;
import ultra.com.androidteam.ultraiptv.ui.fragments.MyFragment;
import ultra.com.androidteam.ultraiptv.ui.fragments.SettingsFragment;
import ultra.com.androidteam.ultraiptv.ui.fragments.VpnConfigFragment;

public class MainPage extends BaseActivity implements Callback<ResponseBody>, View.OnClickListener {

  /**
   * Created once in init and reused. The live and video tabs both reload this same instance, with
   * load(1) or load(2).
   */
  private MyFragment mFragment;
  private ProgressDialog progressDialog;
  private ImageView liveImg, vidImg, settingImg;
  private View vpnImg;

  private RealmController realmController;
  /**
   * True while the video tab is selected. onBackPressed uses it to switch back to live instead of
   * offering to exit.
   */
  private boolean isVod;
  /**
   * Set only between onServiceConnected and onServiceDisconnected, and null before the binding
   * completes.
   */
  protected OpenVPNService mService;
  private boolean mBound = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_page);
    mContext = MainPage.this;
    init();
    // When offline, only a status message is shown. No activation check runs and no fragment is
    // added.
    if (!isNetworkConnected()) {
      ((TextView) findViewById(R.id.txtStatus)).setText(R.string.no_internet);
      ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.RED);
    } else {
      // progressDialog is assigned only on this connected path. The package callbacks that use it
      // can only run after requests started from here.
      progressDialog = NDialog.getInstance().getProgress(mContext);
      progressDialog.show();
      api.goActivate(getActiveCode(), Utils.getMacAddress(mContext), Utils.getSerialNum(mContext)).enqueue(new Callback<ActivateModel>() {
        @Override
        public void onResponse(Call<ActivateModel> call, Response<ActivateModel> response) {
          try {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            if (response.isSuccessful()) {
              ActivateModel activateModel = response.body();
              if (activateModel != null) {
                if (activateModel.getStatus().equals("1") || activateModel.getStatus().equals("0")) {
                  // Packages are downloaded with the stored credentials only when none are cached.
                  // This activity receives that reply in its own onResponse, which then adds the
                  // fragment.
                  if (realmController.getPackages() == null) {
                    if (!progressDialog.isShowing())
                      progressDialog.show();
                    api.getPackages(getUserName(), getPassword()).enqueue(MainPage.this);
                  } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The back stack entry is named after the fragment class, matching the names
                    // used by the tab transactions.
                    transaction.add(R.id.mFrame, mFragment).addToBackStack(mFragment.getClass().getName());
                    transaction.commit();
                  }
                } else {
                  // Any other status shows an expiry dialog, and every button on it logs the user
                  // out.
                  NDialog.getInstance().show(mContext, R.string.error, R.string.expireCode, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                      super.onAny(dialog);
                      logoutBase();
                    }
                  });
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(Call<ActivateModel> call, Throwable t) {
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      });
    }
  }

  private void init() {
    realmController = RealmController.with(this);
    liveImg = (ImageView) findViewById(R.id.liveImg);
    vidImg = (ImageView) findViewById(R.id.vidImg);
    vpnImg = findViewById(R.id.vpnImg);
    settingImg = (ImageView) findViewById(R.id.settingImg);

    liveImg.setOnClickListener(this);
    vidImg.setOnClickListener(this);
    vpnImg.setOnClickListener(this);
    settingImg.setOnClickListener(this);
    mFragment = MyFragment.newInstance(1, true);


    // BIND_AUTO_CREATE creates the service if it is not running. The connection callbacks then
    // fill mService.
    Intent intent = new Intent(getBaseContext(), OpenVPNService.class);
    intent.setAction("com.openvpn.Durai.START_SERVICE");
    if (!mBound)
      bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    // Paired with unregisterReceiver in onDestroy. Registering twice without unregistering would
    // leak the receiver.
    registerReceiver(broadcastReceiver, new IntentFilter("com_openvpn_Durai_CONNECTION_CHANGE"));

  }

  /**
   * Turns the available_channels object into an array of its values before Gson maps the body to
   * PackagesItems. For example, {"available_channels":{"12":{..},"7":{..}}} becomes
   * {"available_channels":[{..},{..}]}.
   */
  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

    try {
      String resp = response.body().string();
      JSONObject allObj = new JSONObject(resp);
      // toJSONArray returns the value for each key in the order names() lists them. The original
      // keys are dropped.
      JSONArray jsonArray = allObj.getJSONObject("available_channels").toJSONArray(allObj.getJSONObject("available_channels").names());
      allObj.remove("available_channels");
      allObj.put("available_channels", jsonArray);
      // Clearing runs only after the JSON reshaping succeeded, so a body that fails there leaves
      // stored data untouched.
      RealmController.with(this).clearAllDataUnlessUser();
      PackagesItems packagesItems = new GsonBuilder().create().fromJson(allObj.toString(), PackagesItems.class);
      RealmController.with(this).putPackages(packagesItems);
      Log.d("", "");
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.mFrame, mFragment).addToBackStack(mFragment.getClass().getName());
      transaction.commit();

    } catch (IOException e) {
      e.printStackTrace();
      NDialog.getInstance().show(mContext, R.string.error, R.string.connection_error);
    } catch (Exception e) {
      NDialog.getInstance().show(mContext, getString(R.string.error), response.raw().message());
    }
    // Runs after either outcome, so the dialog shown before the packages request is always closed.
    try {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }

    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    NDialog.getInstance().show(mContext, getString(R.string.error), t.getMessage());
    Log.d("", "");
  }

  @Override
  public void onClick(View v) {
    // Tabs do nothing while offline: no highlight change and no fragment change.
    if (isNetworkConnected()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      Fragment current = null;
      try {
        // Takes the last entry of the fragment list. An empty list throws, and the catch leaves
        // current null, so the tab replaces the frame content.
        current = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
      LinearLayout mlin = (LinearLayout) findViewById(R.id.linOption);
      for (int i = 0; i < mlin.getChildCount(); i++) {
        // Highlights the tab whose id matches the clicked view and resets all other children of
        // the row.
        if (mlin.getChildAt(i).getId() == v.getId()) {
          mlin.getChildAt(i).setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.btn_tab_selected));
        } else {
          mlin.getChildAt(i).setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector));
        }
      }
      switch (v.getId()) {
        case R.id.liveImg:
          isVod = false;
          if (current instanceof MyFragment) {
            mFragment.load(1);
          } else {
            // commit() only schedules the transaction, so load is posted 100 ms later to give the
            // reattach time to run first.
            transaction.replace(R.id.mFrame, mFragment).addToBackStack(mFragment.getClass().getName());
            transaction.commit();
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                mFragment.load(1);
              }
            }, 100);
          }

          break;
        case R.id.vidImg:
          isVod = true;
          if (current instanceof MyFragment) {
            mFragment.load(2);
          } else {
            transaction.replace(R.id.mFrame, mFragment).addToBackStack(mFragment.getClass().getName());
            transaction.commit();
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                mFragment.load(2);
              }
            }, 100);
          }
          break;
        case R.id.vpnImg:
          // The VPN and settings tabs always put a fresh fragment on the back stack, with no check
          // of what is showing.
          transaction.replace(R.id.mFrame, VpnConfigFragment.newInstance()).addToBackStack(VpnConfigFragment.class.getName());
          transaction.commit();
          break;
        case R.id.settingImg:
          transaction.replace(R.id.mFrame, SettingsFragment.newInstance()).addToBackStack(SettingsFragment.class.getName());
          transaction.commit();
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // With a single fragment, the video tab falls back to live in place. Otherwise the user is
    // asked to confirm exit, and confirming stops the VPN before finishing.
    if (getSupportFragmentManager().getFragments().size() == 1) {
      if (isVod) {
        returnToFirst();
        isVod = false;
        mFragment.load(1);
      } else
        NDialog.getInstance().show(mContext, R.string.state_exiting, R.string.exitMsg, new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            stopVPN();
            finish();
          }
        });
    } else {
      // Pops the back stack first, then restores the live tab highlight and reloads live content.
      super.onBackPressed();
      returnToFirst();
      mFragment.load(1);
      isVod = false;
    }
  }

  /**
   * Treats the first child of the tab row as the live tab: only it gets the selected background.
   */
  private void returnToFirst() {
    LinearLayout mlin = (LinearLayout) findViewById(R.id.linOption);
    mlin.getChildAt(0).setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.btn_tab_selected));
    for (int i = 1; i < mlin.getChildCount(); i++) {
      mlin.getChildAt(i).setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector));
    }
  }

  /**
   * Stops any running tunnel before deleting the profile found by the fixed name. It then removes
   * the VPN_PROFILE key through the inherited editor.
   */
  public void removeProfile() {
    ProfileManager pm = ProfileManager.getInstance(this);
    VpnProfile profile = pm.getProfileByName(Constants.VPN_PROFILE_NAME);
    if (profile != null) {
      stopVPN();
      pm.removeProfile(getApplicationContext(), profile);
      int duration = Toast.LENGTH_SHORT;
      Toast toast = Toast.makeText(this, "The VPN Configuration is deleted", duration);
      toast.show();
      editor.remove(VPN_PROFILE).apply();
    } else {
      int duration = Toast.LENGTH_LONG;
      Toast toast = Toast.makeText(this, "There are no VPN Configurations to delete", duration);
      toast.show();
    }
  }

  /**
   * Marks the connected profile as disconnected before asking the management interface to stop.
   * The toast shows only when stopVPN returns true. Every exception is swallowed, including the
   * one raised when mService is still null.
   */
  public void stopVPN() {
    try {
      ProfileManager.setConntectedVpnProfileDisconnected(this);
      if (mService.getManagement() != null) {
        if (mService.getManagement().stopVPN())
          Toast.makeText(this, R.string.vpnStoped, Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {

    }

  }

  /**
   * Non-blank text is parsed as an OpenVPN config, saved, and launched. Null or blank text
   * relaunches the stored profile. A parse failure makes saveProfile return null, so only the
   * connecting toast appears.
   */
  public void configureAndStartVpn(String vpnStr) {
    try {

      Toast.makeText(mContext, R.string.state_connecting, Toast.LENGTH_LONG).show();
      if (vpnStr != null && vpnStr.trim().length() > 0) {
        // getBytes and the InputStreamReader in saveProfile both use the platform default charset,
        // so the text round-trips unchanged.
        byte[] buffer = vpnStr.getBytes();
        VpnProfile vp = saveProfile(buffer);
        if (vp != null) {
          startVPN(vp);
        }
      } else {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(this, "Connecting using the last vpn configuration", duration);
        toast.show();
        startVPN();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the profile under Constants.VPN_PROFILE_NAME, which is the name startVPN() and
   * removeProfile look it up by. Any parse or save error returns null instead of throwing.
   */
  private VpnProfile saveProfile(byte[] data) {
    ConfigParser cp = new ConfigParser();
    VpnProfile profile;
    try {
      InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
      cp.parseConfig(isr);
      profile = cp.convertProfile();
      ProfileManager vpl = ProfileManager.getInstance(this);
      profile.mName = Constants.VPN_PROFILE_NAME;
      vpl.addProfile(profile);
      vpl.saveProfile(this, profile);
      vpl.saveProfileList(this);
    } catch (Exception e) {
      return null;
    }
    return profile;
  }

  /**
   * The tunnel is started by the LaunchVPN activity, which receives the profile's UUID as its
   * extra.
   */
  public void startVPN(VpnProfile vp) {
    Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
    intent.putExtra(LaunchVPN.EXTRA_KEY, vp.getUUID().toString());
    intent.setAction(Intent.ACTION_MAIN);
    startActivity(intent);
  }

  /**
   * Looks up the profile saved under the fixed name and only shows a toast when none exists.
   */
  private void startVPN() {
    ProfileManager pm = ProfileManager.getInstance(this);
    VpnProfile profile = pm.getProfileByName(Constants.VPN_PROFILE_NAME);
    if (profile == null) {
      int duration = Toast.LENGTH_LONG;
      Toast toast = Toast.makeText(this, "There are no VPN Configurations.So paste the .OVPN and try", duration);
      toast.show();
    } else {
      Intent intent = new Intent(this, LaunchVPN.class);
      intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
      intent.setAction(Intent.ACTION_MAIN);
      startActivity(intent);
    }

  }

  /**
   * Lets stopVPN reach the service's management interface through mService.
   */
  private ServiceConnection mConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
      // Bound to OpenVPNService, cast the IBinder and get the service instance
      OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
      // The binder is cast to the service's LocalBinder to get the service object directly.
      mService = binder.getService();
      mBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      mService = null;
      mBound = false;
    }
  };

  /**
   * On every connection-change broadcast, stops the tunnel and relaunches the saved profile. If no
   * profile is saved, only a toast appears.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      stopVPN();
      startVPN();

    }
  };

  /**
   * Releases the receiver and binding set up in init. unregisterReceiver throws if the receiver
   * was not registered.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(broadcastReceiver);
    unbindService(mConnection);
  }
}
