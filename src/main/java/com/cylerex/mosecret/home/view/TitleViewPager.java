/*
 * Pages through a caller-supplied list of Fragments with a FragmentStatePagerAdapter, and offers a
 * delayed callback for ads. The adapter reads mList on every call. setDataList therefore swaps in
 * the caller's own list and notifies the adapter, and it must follow onFinishInflate, which
 * creates that adapter.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.mosecret.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class TitleViewPager extends ViewPager {
    private static final String TAG = "TitleViewPager";

    private Context context;
    private List<Fragment> mList;
    private TitleFragmentAdapter  mAdapter;
    OnAdLoadListener mLoadAdListener;

    public TitleViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public TitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mList = new ArrayList<>();
        // The pager must be inflated with a FragmentActivity context, or this cast throws
        // ClassCastException.
        mAdapter = new TitleFragmentAdapter(((FragmentActivity) context).getSupportFragmentManager());
        setAdapter(mAdapter);
    }

    public void setDataList(List<Fragment> list) {
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    public void setLoadAdListener(OnAdLoadListener listener) {
        mLoadAdListener = listener;
    }
   public  void loadAd() {
       // notify the listener after a delay
       ThreadManager.getMainHandler().postDelayed(new Runnable() {
           @Override
           public void run() {
               mLoadAdListener.onAdLoaded();
           }
       },2000);
    }

    public int getViewPagerItemCount() {
        return mList.size();
    }

    public interface OnAdLoadListener {
        void onAdLoaded();
    }

    public class TitleFragmentAdapter extends FragmentStatePagerAdapter {
        public TitleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
