/*
 * Settings screen that shows the version, activation code and expiry date, along with a switch for
 * the run setting and a language choice. All of these are read from and written back through the
 * hosting BaseActivity. The switch saves at once, while the language applies only when Save is
 * pressed, which restarts the app at LoginPage. Reset hands off to the activity's logout.
 */
package ultra.com.androidteam.ultraiptv.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import ultra.com.androidteam.ultraiptv.BaseActivity;
import ultra.com.androidteam.ultraiptv.BaseFragment;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.ApiController;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.ui.activities.LoginPage;

public class SettingsFragment extends BaseFragment {
    private TextView txtVersion, txtCode, txtExpire;
    private SwitchCompat switchCompat;
    private Spinner spinner;
    /**
     * The spinner row chosen, 0 for English and 1 for Arabic; Save reads it.
     */
    private int mPosition;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_settings);
        init();

        return mRootView;
    }

    /**
     * Assumes the host activity is a BaseActivity; each cast below throws ClassCastException
     * otherwise.
     */
    private void init() {
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtCode = (TextView) findViewById(R.id.txtCode);
        txtExpire = (TextView) findViewById(R.id.txtExpire);
        switchCompat = (SwitchCompat) findViewById(R.id.switchRun);
        spinner = (Spinner) findViewById(R.id.langSpinner);
        // The version text is the fixed APP_VERSION, not read from the package.
        txtVersion.setText(getString(R.string.version, ApiController.APP_VERSION));
        txtCode.setText(getString(R.string.code, ((BaseActivity) getActivity()).getActiveCode()));
        ActivateModel activateModel = RealmController.getInstance().getActivate();
        // If no activation record is stored, the exception is logged and the expiry text keeps its
        // layout value.
        try {
            txtExpire.setText(getString(R.string.expire, activateModel.getExp_date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchCompat.setChecked(((BaseActivity) getActivity()).isRun());

        // Each toggle is written to the activity straight away, without waiting for Save.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((BaseActivity) getActivity()).setRunApp(isChecked);
            }
        });

        String[] mArray = new String[]{getString(R.string.English), getString(R.string.Arabic)};
        // Any stored language other than "en" maps to row 1, Arabic.
        mPosition = ((BaseActivity) getActivity()).getLanguage().equals("en") ? 0 : 1;
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_text, mArray));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Uses the same mapping as mPosition above, so field and spinner agree before the user
        // picks anything.
        spinner.setSelection(!((BaseActivity) getActivity()).getLanguage().equals("en") ? 1 : 0);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 stores "en"; every other row stores "ar".
                if (mPosition == 0)
                    ((BaseActivity) getActivity()).setLanguage("en");
                else
                    ((BaseActivity) getActivity()).setLanguage("ar");

                // The three flags start LoginPage as the root of a fresh task and drop the
                // existing back stack. finish() also closes this activity, so the app starts over
                // from LoginPage after the language is saved.
                startActivity(new Intent(getContext(), LoginPage.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                getActivity().finish();
            }
        });
        // Reset delegates entirely to the activity's logoutBase.
        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).logoutBase();
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
