/*
 * Template for tab fragments whose view is built once and kept for the fragment's lifetime, so
 * returning to a tab does not run the hooks again or reload data. The loading-dialog methods
 * forward to the host activity when it is a BaseActivity and do nothing otherwise.
 */
package com.spark.tianjisudai.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the main tabs. The layout is inflated and bound once, then initViews, obtainData,
 * fillWidget and loadData run once; every later onCreateView call returns the same root view.
 * Subclasses may call super.onCreateView more than once and bind the result again: they get the
 * same views, so a second binding only sets the same fields again.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(setLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            obtainData();
            fillWidget();
            loadData();
        }
        return rootView;
    }

    protected abstract int setLayoutId();

    protected abstract void initViews();

    protected abstract void obtainData();

    protected abstract void fillWidget();

    protected abstract void loadData();

    /**
     * Shows the hosting activity's loading dialog.
     */
    public void displayLoadingPopup(String text) {
        // getActivity() is null while the fragment is detached; instanceof is then false, so the
        // call is dropped instead of throwing.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).displayLoadingPopup(text);
        }
    }

    /**
     * Dismisses the hosting activity's loading dialog.
     */
    public void hideLoadingPopup(boolean isChange) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingPopup(isChange);
        }
    }
}
