/*
 * Supplies fragments to a ViewPager from a list given through setFragments. That call must come
 * before the pager queries the adapter, because getCount reads the list directly. Returning
 * POSITION_NONE makes each refresh instantiate the pages again.
 */
package com.jalsaria.hardware.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter { 
	private List<Fragment> fragments;
    @Override
    public Fragment getItem(int position) {
		return fragments.get(position);
    }
 
    @Override
    public int getCount() {
        return fragments.size();
    }
 
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面不销毁
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }
 
	public ViewPageAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
