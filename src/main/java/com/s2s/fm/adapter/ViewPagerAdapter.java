package com.s2s.fm.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager2, one fragment each, in the order they were added. The tab texts are set by
 * the screen's TabLayoutMediator, so the adapter shows no title of its own.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    private final FragmentManager mFragmentManager;

    public ViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
    }

    /**
     * The fragment of the page at that position, the same instance the pager shows. After a
     * rotation the pager shows the fragment it restored, which it tags "f" + item id, instead of
     * the one added here.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = mFragmentList.get(position);
        Fragment restored = fragment.isAdded() ? null : mFragmentManager.findFragmentByTag("f" + getItemId(position));
        return restored != null ? restored : fragment;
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
