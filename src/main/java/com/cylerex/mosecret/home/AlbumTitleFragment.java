/*
 * Builds one title page from a string kept in the fragment's arguments, so the title survives
 * recreation of the fragment by the fragment manager.
 */
package com.cylerex.mosecret.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylerex.mosecret.R;

/** A page of the home's title pager: the name of one vault album. */
public class AlbumTitleFragment extends Fragment {

    private static final String KEY_TITLE = "title";

    /**
     * The factory that supplies the arguments onCreateView reads; the title may be the display
     * name the caller chose, not the stored one.
     */
    public static AlbumTitleFragment newInstance(String title) {
        AlbumTitleFragment fragment = new AlbumTitleFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be a TextView for this cast to hold.
        TextView view = (TextView) inflater.inflate(R.layout.home_title_page, container, false);
        view.setText(getArguments().getString(KEY_TITLE));
        return view;
    }
}
