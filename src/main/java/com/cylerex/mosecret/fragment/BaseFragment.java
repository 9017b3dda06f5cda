/*
 * Base for fragments whose whole layout is one resource: onCreateView inflates the subclass's
 * layout, keeps the root, then calls initViews, so subclasses can look up views there through
 * findViewById.
 */
package com.cylerex.mosecret.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    /**
     * Only usable once onCreateView has stored rootView; before that rootView is still null.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
