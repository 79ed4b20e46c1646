package ultra.com.androidteam.ultraiptv.collextion;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import ultra.com.androidteam.ultraiptv.R;

/**
 * Class to handle all dialogs
 */
public class NDialog {

    /**
     * Created lazily without synchronization. The object keeps no state, so every call builds a
     * fresh dialog.
     */
    private static NDialog nDialog = null;

    public static NDialog getInstance() {
        if (null == nDialog) {
            nDialog = new NDialog();
        }

        return nDialog;
    }

    /**
     * Simple information Dialog with ok button
     *
     * @param context -Context
     * @param title   -String
     * @param msg     -String
     */
    public void show(Context context, String title, String msg) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.gen_ok)
                .show();

    }

    /**
     * Simple information Dialog with ok button
     *
     * @param context -Context
     * @param title   (int resource id)
     * @param msg     (int resource id)
     */
    public void show(Context context, int title, int msg) {
        // title and msg are string resource ids and must resolve, or the lookup throws.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.gen_ok)
                .show();

    }

    /**
     * Dialog with buttonCallback handling
     *
     * @param context  -Context
     * @param title    (resource id)
     * @param msg      (resource id)
     * @param callback - MaterialDialog.ButtonCallback
     */
    public void show(Context context, int title, int msg, MaterialDialog.ButtonCallback callback) {
        // Both the OK and Cancel buttons report to callback.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();

    }

    /**
     * Dialog with buttonCallback handling
     *
     * @param context      -Context
     * @param title        -String
     * @param msg (String)
     * @param callback     - MaterialDialog.ButtonCallback
     */
    public void show(Context context, String title, String msg, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();

    }

    /**
     * Show Custom MaterialDialog  return the inflated _View
     *
     * @param context   -Context
     * @param layout   -@LayoutRes int
     * @param title    -(int resource)
     * @param callback - MaterialDialog.ButtonCallback
     * @return -View
     */
    public View showCustomView(Context context, @LayoutRes int layout, int title, MaterialDialog.ButtonCallback callback) {
        // Inflated with no parent, so the root's layout_* params are ignored. The returned view
        // lets the caller read its inputs after the dialog is shown.
        View mView = LayoutInflater.from(context).inflate(layout, null, false);
        // The true argument wraps the custom view in a scroll view.
        new MaterialDialog.Builder(context)
                .title(title)
                .customView(mView, true)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();

        return mView;
    }

    /**
     * Show Custom MaterialDialog  return the inflated _View
     *
     * @param context  -Context
     * @param layout   - @LayoutRes int
     * @param title    - String
     * @param callback - MaterialDialog.ButtonCallback
     * @return - View
     */
    public View showCustomView(Context context, @LayoutRes int layout, String title, MaterialDialog.ButtonCallback callback) {
        View mView = LayoutInflater.from(context).inflate(layout, null, false);
        new MaterialDialog.Builder(context)
                .title(title)
                .customView(mView, true)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();

        return mView;
    }

    /**
     * @param context  - Context
     * @param layout   - @LayoutRes int
     * @param title    - String
     * @param callback -  MaterialDialog.ButtonCallback
     * @return MaterialDialog
     */
    public MaterialDialog showCustomDialog(Context context, @LayoutRes int layout, String title, MaterialDialog.ButtonCallback callback) {
        View mView = LayoutInflater.from(context).inflate(layout, null, false);
        // Returns the dialog already shown, so the caller can dismiss it or look up views in it.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(mView, true)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();
        return dialog;

    }

    /**
     * @param context  -Context
     * @param layout   -@LayoutRes int
     * @param title    -(int resource id)
     * @param callback -  MaterialDialog.ButtonCallback
     * @return -MaterialDialog
     */
    public MaterialDialog showCustomDialog(Context context, @LayoutRes int layout, int title, MaterialDialog.ButtonCallback callback) {
        View mView = LayoutInflater.from(context).inflate(layout, null, false);
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(mView, true)
                .positiveText(R.string.gen_ok)
                .negativeText(R.string.gen_Cancel)
                .callback(callback)
                .show();
        return dialog;

    }


    /**
     * Progress Dialog
     *
     * @param context -Context
     * @return ProgressDialog
     */
    public ProgressDialog getProgress(Context context) {
        // Not cancelable: back press and outside taps do not close it, so the caller must dismiss
        // it. It is not shown yet, so the caller must call show().
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressMsg));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Progress Dialog
     *
     * @param context -Context
     * @param msg     - String
     * @return -ProgressDialog
     */
    public ProgressDialog getProgress(Context context, String msg) {
        // Unlike the one-argument variant, this one stays cancelable. It is not shown yet.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

}
