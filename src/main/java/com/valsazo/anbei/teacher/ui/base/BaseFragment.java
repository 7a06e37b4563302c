package com.valsazo.anbei.teacher.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() and hands the root to init. activity is set before init.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);
        init(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void init(View rootView);

    /**
     * Searches the inflated root (getView() is still null during init).
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(int id) {
        return (V) rootView.findViewById(id);
    }
}
