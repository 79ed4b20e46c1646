/*
 * Lets the user connect, disconnect or remove a VPN profile while hosted in MainPage. Connect uses
 * the profile saved on the BaseActivity if there is one. Otherwise it requests one from the API
 * with the activation code, MAC address and serial number, with this fragment as the Retrofit
 * callback. A reply carrying a JSON link triggers a second download through the same callback, and
 * a reply that contains a certificate is saved and started. The progress dialog is shared by the
 * click handler and both callbacks.
 */
package ultra.com.androidteam.ultraiptv.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ultra.com.androidteam.ultraiptv.BaseActivity;
import ultra.com.androidteam.ultraiptv.BaseFragment;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.collextion.NDialog;
import ultra.com.androidteam.ultraiptv.collextion.Utils;
import ultra.com.androidteam.ultraiptv.ui.activities.MainPage;

public class VpnConfigFragment extends BaseFragment implements Callback<ResponseBody> {
    public static final String VPNLINK = "vpnlink";
    public static final String BEGIN_CERTIFICATE = "BEGIN CERTIFICATE";


    Button btnConnect, btnDisConnect, btnRemove;
    /**
     * Created only by the Connect click, yet both callbacks dismiss it. This works because every
     * request starts either from that click or from onResponse.
     */
    private ProgressDialog progress;

    public static VpnConfigFragment newInstance() {
        return new VpnConfigFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_vpn_config);
        init();

        return mRootView;
    }

    private void init() {
        mContext = getActivity();
        btnConnect = (Button) findViewById(R.id.btnConnectVPN);
        btnDisConnect = (Button) findViewById(R.id.btnDisconnectVPN);
        btnRemove = (Button) findViewById(R.id.btnRemoveVPNprofile);


        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vpnStr = ((BaseActivity) getActivity()).getVpnProfile();
                // An empty stored profile means none is saved yet. A non-empty one starts at once,
                // with no network call.
                if (vpnStr.isEmpty()) {
                    progress = NDialog.getInstance().getProgress(mContext);
                    progress.show();
                    api.getVpnProfile(getActiveCode(), Utils.getMacAddress(mContext),
                            Utils.getSerialNum(mContext)).enqueue(VpnConfigFragment.this);
                } else {
                    ((MainPage) getActivity()).configureAndStartVpn(vpnStr);
                }

            }
        });
        btnDisConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disconnect and remove buttons need MainPage as the host; the cast throws
                // otherwise.
                assert ((MainPage) getActivity()) != null;
                ((MainPage) getActivity()).stopVPN();
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assert ((MainPage) getActivity()) != null;
                ((MainPage) getActivity()).removeProfile();
            }
        });
    }

    private String getActiveCode() {
        return ((BaseActivity) getActivity()).getActiveCode();
    }

    /**
     * Handles both requests. The first reply may hold a "vpnlink" JSON field; the second reply,
     * the downloaded file, fails JSON parsing and goes to the certificate check.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (progress.isShowing())
            progress.dismiss();

        // Stays null if the body is missing or cannot be read.
        String responseStr = null;
        try {
            responseStr = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The response is either JSON with a download link or the VPN profile itself
            String url = new JSONObject(responseStr).getString(VPNLINK);
            // Shows the same dialog again for the follow-up download, which comes back into
            // onResponse.
            progress.show();
            api.vpnProfile(url).enqueue(this);
        } catch (Exception e) {
            // Example: a null body leaves responseStr null, so parsing and then contains both
            // throw, and the user sees "Not Allowed". A text without the certificate marker is
            // ignored, with only the parse error logged.
            try {
                if (responseStr.contains(BEGIN_CERTIFICATE)) {
                    ((BaseActivity) getActivity()).setVPN_ProfileTxt(responseStr);
                    ((MainPage) getActivity()).configureAndStartVpn(responseStr);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(mContext, "Not Allowed", Toast.LENGTH_LONG).show();
            }

            e.printStackTrace();
        }
    }

    /**
     * A network failure only closes the dialog and writes a log entry; the user is shown nothing.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (progress.isShowing())
            progress.dismiss();
        try {

            // If the message is null, Log.d throws, and the catch logs that instead.
            Log.d("Resp", t.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
