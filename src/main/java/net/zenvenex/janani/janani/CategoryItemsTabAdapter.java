/*
 * Pager adapter that keeps pages and their tab titles in two parallel lists, which addFragment
 * keeps aligned by index. getItemPosition returns POSITION_NONE, so every page is rebuilt whenever
 * the data changes. saveState returns null, so no page state is kept. finishUpdate catches
 * IllegalStateException and NullPointerException from the base class and prints a message instead
 * of crashing.
 */
package net.zenvenex.janani.janani;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CategoryItemsTabAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> tabTitles;

    public CategoryItemsTabAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentArrayList = new ArrayList<>();
        this.tabTitles = new ArrayList<>();
    }

    /**
     * Appends to both lists together, so the fragment and title at the same index always belong to
     * the same tab.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragmentArrayList.add(fragment);
        this.tabTitles.add(title);
    }

    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException | NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    public int getCount() {
        return this.fragmentArrayList.size();
    }

    public Fragment getItem(int position) {
        return this.fragmentArrayList.get(position);
    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public CharSequence getPageTitle(int position) {
        return this.tabTitles.get(position);
    }

    /**
     * With no saved state, the pager has no earlier page state to restore.
     */
    public Parcelable saveState() {
        return null;
    }
}
