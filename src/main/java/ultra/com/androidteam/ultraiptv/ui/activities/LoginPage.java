/*
 * Activation screen. The entered code is sent with the identifiers from Utils, and an accepted
 * reply stores the returned credentials and code before MainPage opens. The activity is itself the
 * Retrofit callback, so onResponse or onFailure runs after Activate enqueues the request. A stored
 * user name skips the form and goes straight to MainPage.
 */
package ultra.com.androidteam.ultraiptv.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ultra.com.androidteam.ultraiptv.BaseActivity;
import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.ActivateModel;
import ultra.com.androidteam.ultraiptv.collextion.NDialog;
import ultra.com.androidteam.ultraiptv.collextion.RealmController;
import ultra.com.androidteam.ultraiptv.collextion.Utils;

public class LoginPage extends BaseActivity implements Callback<ActivateModel> {

    private EditText edtCode;
    private TextView txtState;
    private String actCode;
    private ProgressDialog progressDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_page);
    mContext=LoginPage.this;
    edtCode= (EditText) findViewById(R.id.edtCode);
    txtState= (TextView) findViewById(R.id.txtState);
    // finish() does not end onCreate, so the rest of the setup below still runs before the
    // activity closes.
    if(!getUserName().isEmpty()){
      finish();
      start(MainPage.class);
    }
    progressDialog = NDialog.getInstance().getProgress(mContext);
    // The code saved by an earlier successful activation is put back into the field.
    if (!getActiveCode().isEmpty())
      edtCode.setText(getActiveCode());
  }

  /**
   * A blank or whitespace-only code only marks the field with an error. Otherwise the untrimmed
   * text is sent, and the progress dialog stays up until one of the callbacks dismisses it.
   */
  public void Activate(View view) {
    actCode = edtCode.getText().toString();
    if(actCode.trim().isEmpty()) {
      edtCode.setError(getString(R.string.enterCode));
    }else {
      progressDialog.show();
      api.goActivate(actCode,Utils.getMacAddress(mContext),Utils.getSerialNum(mContext)).enqueue(LoginPage.this);
    }
  }

  @Override
  public void onResponse(Call<ActivateModel> call, Response<ActivateModel> response) {
    // Stored user data is cleared before the reply is checked. Any reply, even a rejected one,
    // therefore leaves no stored user until a success writes fresh values.
    RealmController.with(this).clearUserData();
    if (progressDialog.isShowing())
      progressDialog.dismiss();
    try {
      if (response.isSuccessful()) {
        ActivateModel activateModel = response.body();
        // Both status "1" and "0" count as accepted. Any other status only shows the server's
        // message in the state label.
        if (activateModel.getStatus().equals("1") || activateModel.getStatus().equals("0")) {
          RealmController.with(this).putActivate(activateModel);
          setUserName(activateModel.getUsername());
          setPassword(activateModel.getPassword());
          // Saving the code lets onCreate prefill it later and lets MainPage resend it on each
          // start.
          setActiveCode(edtCode.getText().toString());
          NDialog.getInstance().show(mContext, getString(R.string.welcome),
              getString(R.string.welcMsg,activateModel.getExp_date()), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
              super.onPositive(dialog);
              // The positive button closes login and opens MainPage, while the negative button
              // only closes this screen.
              LoginPage.this.finish();
              start(MainPage.class);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
              super.onNegative(dialog);
              LoginPage.this.finish();
            }
          });
        } else {
          txtState.setText(activateModel.getMessage());
        }
      } else {
        txtState.setText(R.string.errorLoginRetrieveٌ);
        // Reading the error body can throw IOException, which the catch below turns into an error
        // dialog and label.
        NDialog.getInstance().show(mContext, "Error", response.errorBody().string());
      }
    } catch (Exception e) {
      e.printStackTrace();
      NDialog.getInstance().show(mContext, "Error", String.valueOf(e.getCause()));
      txtState.setText(R.string.errorLogin);
    }
  }

  @Override
  public void onFailure(Call<ActivateModel> call, Throwable t) {
    if (progressDialog.isShowing())
      progressDialog.dismiss();
    txtState.setText(R.string.errorLoginUnkown);
  }
}
