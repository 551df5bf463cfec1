package com.s2s.fm.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager2, one fragment each, in the order they were added. The tab texts are set by
 * the screen's TabLayoutMediator, so the adapter shows no title of its own.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
    }

    /**
     * The fragment of the page at that position, the same instance the pager shows.
     */
    public Fragment getFragment(int position) {
        return mFragmentList.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragmentList.size();
    }
}
