/*
 * Gives fragments their context and the app's ApiController when they attach, and one inflated
 * layout as their root view. A subclass's onCreateView has to call super first, since that stores
 * the inflater and container, then call setContentView, then return mRootView. The base
 * onCreateView alone returns null. findViewById searches only that root, so it needs
 * setContentView to have run.
 */
package ultra.com.androidteam.ultraiptv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ultra.com.androidteam.ultraiptv.api.ApiController;

/**
 * Holds the fragment's root view, its context and the app's ApiController. setContentView inflates
 * into mRootView, which onCreateView returns.
 */
public class BaseFragment extends Fragment {
    protected View mRootView;
    protected Context mContext;
    protected ApiController api;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        api = ((MyApp) context.getApplicationContext()).requestInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        return mRootView;
    }

    /**
     * Inflates with attachToRoot false, so the container only supplies layout params and the
     * fragment manager adds the view itself.
     */
    protected void setContentView(int layout) {
        mRootView = mInflater.inflate(layout, mContainer, false);
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
